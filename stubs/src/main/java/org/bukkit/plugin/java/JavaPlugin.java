// Stand-in for the Bukkit API: the base of a plugin, given its server and data folder by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin{
	private File dataFolder;
	private FileConfiguration config;

	public void init(File dataFolder){
		this.dataFolder = dataFolder;
	}

	public Server getServer(){
		return Bukkit.getServer();
	}

	public File getDataFolder(){
		return dataFolder;
	}

	public FileConfiguration getConfig(){
		if(config == null){
			reloadConfig();
		}
		return config;
	}

	public void saveConfig(){
		getConfig().save();
	}

	public void reloadConfig(){
		config = new FileConfiguration(new File(dataFolder, "config.yml"));
	}

	public abstract void onEnable();

	public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
