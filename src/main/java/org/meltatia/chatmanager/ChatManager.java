/*
 * Adds chat moderation commands to a Bukkit server: a chat mute toggle, chat clearing, broadcasts,
 * config reload, player reports with a per-player cooldown, and a staff chat toggle. Commands
 * arrive through onCommand, which picks a branch by command name, while onChat handles every chat
 * message. The isMuted flag and inSC list are set by commands and read by the chat listener. Every
 * user-facing text comes from config.yml, which defaults are written into on first enable, and
 * passes through color before sending.
 */
package org.meltatia.chatmanager;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ChatManager extends JavaPlugin implements Listener{
	
	/**
	 * Flipped by /mc and read by onChat to cancel messages from players without mc.bypass.
	 */
	private boolean isMuted = false;
	
	/**
	 * A copy-on-write list lets the chat listener, which may run off the main thread, read names
	 * while /sc adds or removes them.
	 */
	private CopyOnWriteArrayList<String> inSC = new CopyOnWriteArrayList<String>(); //Make a variable containing all the players with SC enabled
	
	/**
	 * Maps a reporter's name to the seconds left before they may report again; having a key at all
	 * is what blocks /report.
	 */
	HashMap<String, Integer> reportCooldowns = new HashMap<String, Integer>();
	
	public void onEnable(){
		getServer().getPluginManager().registerEvents(this, this);
		
		// Defaults are written only when the file is missing, so an existing config.yml is never
		// overwritten here.
		if(!new File(getDataFolder(), "config.yml").exists()){ //Generate config
			getConfig().options().header("ChatManagerPlus Configuration - Made by PluginAuthor - http://author.example\nThanks for downloading my free plugin! If you like my work please leave a nice comment, thanks!\n");
			getConfig().set("no-permission-message", "&4No permission");
			getConfig().set("chat-mute-message", "&aChat has been muted");
			getConfig().set("chat-unmute-message", "&aChat has been unmuted");
			getConfig().set("chat-muted-message", "&aChat is currently muted, your message was cancelled!");
			getConfig().set("staff-chat-cleared-message", "&aChat was cleared, but your rank still allows you to see it");
			getConfig().set("chat-cleared-message", "&aChat has been cleared!");
			getConfig().set("broadcast-prefix", "&6[Broadcast] &a");
			getConfig().set("staff-chat-enabled", "&bEnabled staff chat");
			getConfig().set("staff-chat-disabled", "&bDisabled staff chat!");
			getConfig().set("staff-chat-format", "&7[&bStaffChat&7] &3{player}: &b{message}");
			getConfig().set("report-format", "&7[&6Report&7] &6{reporter} &7has reported &6{reported} &7for &c{reason}&7!");
			getConfig().set("report-cooldown-message", "&cCannot report another player yet! Please wait {seconds} more seconds!");
			saveConfig();
		}
		

	}
	
	/**
	 * The mc, cc, broadcast and cmreload branches work for any sender, including the console;
	 * report and sc need a Player, and other senders stop at the instanceof check. Every path
	 * returns true, so Bukkit never prints the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		
		if(command.getName().equalsIgnoreCase("mc")){
			if(!sender.hasPermission("mc.use")){
				sender.sendMessage(color(getConfig().getString("no-permission-message")));
				return true;
			}
			
			if(isMuted){
				isMuted = false;
				Bukkit.broadcastMessage(color(getConfig().getString("chat-unmute-message")));
				return true;
			}else{
				isMuted = true;
				Bukkit.broadcastMessage(color(getConfig().getString("chat-mute-message")));
				return true;
			}
			
		}else if(command.getName().equalsIgnoreCase("cc")){
			if(!sender.hasPermission("cc.use")){
				sender.sendMessage(color(getConfig().getString("no-permission-message")));
				return true;
			}
			
			//Clear chat for all players without the bypass permission
			for(Player player : Bukkit.getOnlinePlayers()){
				
				if(!player.hasPermission("cc.bypass")){
					// One hundred empty lines push earlier messages out of view in the client's
					// chat window.
					for(int i = 0; i < 100; i++){
						player.sendMessage("");
					}
				}else{
					player.sendMessage(color(getConfig().getString("staff-chat-cleared-message")));
				}
			}
			// Sent to everyone, so bypass holders get this as well as the staff notice above.
			Bukkit.broadcastMessage(color(getConfig().getString("chat-cleared-message")));
			return true;
			
			//Start of BroadCast command
		}else if (command.getName().equalsIgnoreCase("broadcast")){
			if(!sender.hasPermission("bc.use")){
				sender.sendMessage(color(getConfig().getString("no-permission-message")));
				return true;
			}
			String msg = "";
			// Each argument gets a trailing space, so ["Hello", "world"] becomes "Hello world ".
			for(int i = 0; i < args.length; i++){
				msg += args[i] + " ";
			}
			if(args.length > 0){
				// With the default prefix this sends "[Broadcast] " in gold, then a space and the
				// message in green, because the prefix ends with &a.
				Bukkit.broadcastMessage(color(getConfig().getString("broadcast-prefix")) + " " + color(msg));
				return true;
			}else{
				sender.sendMessage(color("&cUsage: /broadcast <message>"));
				return true;
			}
			
			//Start of ChatManagerReload command
		}else if(command.getName().equalsIgnoreCase("cmreload")){
			if(!sender.hasPermission("cmreload.use")){
				sender.sendMessage(color(getConfig().getString("no-permission-message")));
				return true;
			}
			// Reads config.yml from disk again, replacing the values held in memory.
			reloadConfig(); //Reload the config.yml file
			saveConfig();
			sender.sendMessage(color("&aConfiguration for  &6ChatManager  &ahas been reloaded!"));
			return true;
		}else if(!(sender instanceof Player)){
			return true;
		}

		final Player p = (Player) sender;

		if(command.getName().equalsIgnoreCase("report")){
			if(!p.hasPermission("report.use")){
				p.sendMessage(color(getConfig().getString("no-permission-message")));
				return true;
			}
			// Checked before the argument count, so a player on cooldown sees the wait message
			// even for a malformed command.
			if(reportCooldowns.containsKey(p.getName())){
				p.sendMessage(color(getConfig().getString("report-cooldown-message").replace("{seconds}", String.valueOf(reportCooldowns.get(p.getName())))));
				return true;
			}
			if(!(args.length >= 2)){
				p.sendMessage(color("&cUsage: /report <name> <reason>"));
				return true;
			}else{
				Player target = p.getServer().getPlayer(args[0]);
				if(target == null){
					p.sendMessage(color("&cThat players is not online!"));
					return true;
				}else{
					String msg = "";
					// Starts at 1 because args[0] is the reported player's name.
					for(int i = 1; i < args.length; i++){
						msg += args[i] + " ";
					}
					// The entry exists before the timer starts, so the first tick's get finds a
					// value.
					reportCooldowns.put(p.getName(), 60);
					for(Player player : Bukkit.getOnlinePlayers()){
						if(player.hasPermission("report.see")){
							player.sendMessage(color(getConfig().getString("report-format").replace("{reporter}", p.getName()).replace("{reported}", target.getName())).replace("{reason}", msg));
						}
					}
					//Count the cooldown down once per second and drop it when it runs out
					new BukkitRunnable(){
						// Runs every 20 ticks after a 20-tick delay. Starting at 60, the value
						// drops by one per run, and on the 60th run remaining hits 0, so the entry
						// is removed and the task stops.
						public void run(){
							int remaining = reportCooldowns.get(p.getName()) - 1;
							if(remaining <= 0){
								reportCooldowns.remove(p.getName());
								cancel();
							}else{
								reportCooldowns.put(p.getName(), remaining);
							}
						}
					}.runTaskTimer(this, 20, 20);
					return true;
				}

			}
		}else if(command.getName().equalsIgnoreCase("sc")){
			if(!p.hasPermission("sc.use")){
				p.sendMessage(color(getConfig().getString("no-permission-message")));
				return true;
			}
			// The same command toggles membership: add if absent, remove if present.
			if(!inSC.contains(p.getName())){
				inSC.add(p.getName());
				p.sendMessage(color(getConfig().getString("staff-chat-enabled")));
				return true;
			}else{
				inSC.remove(p.getName());
				p.sendMessage(color(getConfig().getString("staff-chat-disabled")));
				return true;
			}

		}else{
			return true;
		}
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		Player p = e.getPlayer();
		// The message is cancelled from public chat and sent only to players holding sc.use,
		// formatted with their name and text.
		if(inSC.contains(p.getName())){ //Check if the player is in the inSC arraylist
			e.setCancelled(true);
			for(Player player : Bukkit.getOnlinePlayers()){
				if(player.hasPermission("sc.use")){
					player.sendMessage(color(getConfig().getString("staff-chat-format")).replace("{player}", p.getName()).replace("{message}", e.getMessage()));
				}
			}
		}
		// Checked separately from staff chat, so it applies to any player without mc.bypass while
		// the mute is on.
		if(isMuted){
			if(!p.hasPermission("mc.bypass")){
				e.setCancelled(true);
				p.sendMessage(color(getConfig().getString("chat-muted-message")));
			}

		}
	}


	//Convert & to Color Codes
	public String color(String msg){
		// Turns '&' followed by a color code character into a Minecraft color code, so "&4No
		// permission" shows in dark red.
		return ChatColor.translateAlternateColorCodes('&', msg);
	}

}
