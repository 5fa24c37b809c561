// Stand-in for the Bukkit API: whoever runs commands and receives messages, a player or the console.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommandSender{
	private final String name;
	private final Collection<String> permissions;
	public final List<String> messages = new ArrayList<String>();

	/** Null permissions: all, as the console has. */
	public CommandSender(String name, Collection<String> permissions){
		this.name = name;
		this.permissions = permissions;
	}

	public String getName(){
		return name;
	}

	public boolean hasPermission(String permission){
		return permissions == null || permissions.contains(permission);
	}

	public void sendMessage(String message){
		System.out.println(name + ": " + message);
		messages.add(message);
	}
}
