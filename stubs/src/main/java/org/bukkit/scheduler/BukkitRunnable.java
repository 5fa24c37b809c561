// Stand-in for the Bukkit API: a task that the stand-in server runs on its ticks.
package org.bukkit.scheduler;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable{
	private List<BukkitRunnable> tasks;
	private long wait;
	private long period;

	/** First after delay ticks, then every period ticks. */
	public void runTaskTimer(JavaPlugin plugin, long delay, long period){
		this.tasks = plugin.getServer().tasks;
		this.wait = delay;
		this.period = period;
		tasks.add(this);
	}

	public void cancel(){
		tasks.remove(this);
	}

	public void tick(){
		if(--wait <= 0){
			wait = period;
			run();
		}
	}
}
