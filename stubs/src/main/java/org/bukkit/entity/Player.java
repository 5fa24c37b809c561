// Stand-in for the Bukkit API: a player online on the stand-in server.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender{
	public Player(String name, Collection<String> permissions){
		super(name, permissions);
	}

	public Server getServer(){
		return Bukkit.getServer();
	}
}
