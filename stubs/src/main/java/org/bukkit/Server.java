// Stand-in for a Minecraft server, not the real one: it runs one plugin and a console to drive it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server{
	final Map<String, Player> players = new LinkedHashMap<String, Player>();
	public final List<BukkitRunnable> tasks = new ArrayList<BukkitRunnable>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final CommandSender console = new CommandSender("CONSOLE", null);
	private final File pluginsFolder;
	private JavaPlugin plugin;
	private Map<?, ?> commands;

	public Server(File pluginsFolder){
		this.pluginsFolder = pluginsFolder;
		Bukkit.server = this;
	}

	public void load(ClassLoader loader) throws ReflectiveOperationException{
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		commands = (Map<?, ?>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.init(new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}

	/**
	 * Returns the server itself, where Bukkit's getPluginManager returns a separate PluginManager.
	 */
	public Server getPluginManager(){
		return this;
	}

	/**
	 * The plugin argument is ignored here; Bukkit ties each listener to the plugin that registered
	 * it.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin){
		listeners.add(listener);
	}

	public Player getPlayer(String name){
		return players.get(name);
	}

	/**
	 * Every player gets the message here and nothing is returned; Bukkit sends it only to holders
	 * of bukkit.broadcast.user and returns their count.
	 */
	public void broadcastMessage(String message){
		for(Player player : players.values()){
			player.sendMessage(message);
		}
		console.sendMessage(message);
	}

	public Player join(String name, String... permissions){
		Player player = new Player(name, List.of(permissions));
		players.put(name, player);
		return player;
	}

	public void command(CommandSender sender, String line){
		String[] words = line.split(" ");
		if(commands.containsKey(words[0])){
			plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	public void chat(Player player, String text) throws ReflectiveOperationException{
		if(text.startsWith("/")){
			command(player, text.substring(1));
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		for(Listener listener : listeners){
			for(Method method : listener.getClass().getMethods()){
				// Handlers run in the order getMethods gives, with no EventPriority ordering,
				// unlike Bukkit.
				if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)){
					method.invoke(listener, event);
				}
			}
		}
		if(!event.isCancelled()){
			broadcastMessage("<" + player.getName() + "> " + text);
		}
	}

	public void tick(){
		for(BukkitRunnable task : new ArrayList<BukkitRunnable>(tasks)){
			task.tick();
		}
	}

	/** A console line, as the README tells. */
	public void line(String line) throws ReflectiveOperationException{
		String[] words = line.split(" ");
		if(words[0].equals("join")){
			join(words[1], Arrays.copyOfRange(words, 2, words.length));
		}else if(players.containsKey(words[0]) && words.length > 1){
			chat(players.get(words[0]), line.substring(words[0].length() + 1));
		}else{
			command(console, line);
		}
	}

	public static void main(String[] args) throws Exception{
		Server server = new Server(new File("plugins"));
		server.load(new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		while(true){
			while(in.ready()){
				try{
					server.line(in.readLine());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			server.tick();
			Thread.sleep(50);
		}
	}
}
