// Stand-in for the Bukkit API: the static door to the running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public class Bukkit{
	static Server server;

	public static Server getServer(){
		return server;
	}

	public static void broadcastMessage(String message){
		server.broadcastMessage(message);
	}

	public static Collection<Player> getOnlinePlayers(){
		return server.players.values();
	}
}
