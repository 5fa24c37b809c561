/*
 * Drives the ChatManager plugin through the org.bukkit Server class from the stubs, using a fresh
 * temporary plugins folder for each test. Each test calls start to load the plugin named in
 * plugin.yml, then joins players with chosen permissions. It then feeds lines through Server.line
 * and checks what each player received. A line such as "Guest hi" is chat or a slash command by
 * that player, while a line with no player name first, such as "cc", runs as a console command.
 */
package org.meltatia.chatmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatManagerTest{
	@TempDir
	File plugins;
	Server server;

	/**
	 * Each call builds a new Server, which replaces Bukkit's static server, and loads and enables
	 * the plugin again; it returns the path where the plugin keeps its config.
	 */
	Path start() throws Exception{
		server = new Server(plugins);
		server.load(getClass().getClassLoader());
		return new File(plugins, "ChatManager/config.yml").toPath();
	}

	void type(String... lines) throws Exception{
		for(String line : lines){
			server.line(line);
		}
	}

	/**
	 * Joining with bars keeps empty messages visible: for example, 100 blank lines read as 100
	 * bars.
	 */
	static String read(Player player){
		return String.join("|", player.messages);
	}

	@Test
	void startWritesDefaultsOnlyWithoutConfig() throws Exception{
		Path config = start();
		String written = Files.readString(config);
		assertTrue(written.startsWith("# ChatManagerPlus") && written.contains("\nreport-format:"), written);
		// The test expects that a config which already exists survives a second start unchanged.
		Files.writeString(config, "a: b\n");
		start();
		assertEquals("a: b\n", Files.readString(config));
	}

	@Test
	void muteCancelsChatWithoutBypass() throws Exception{
		start();
		server.join("Admin", "mc.use", "mc.bypass");
		Player guest = server.join("Guest");
		// While chat is muted, only Admin's line passes, because Admin holds mc.bypass; Guest's
		// /mc fails for lack of mc.use.
		type("Guest /mc", "Admin /mc", "Guest hi", "Admin hello", "Admin /mc", "Guest back");
		assertEquals("§4No permission|§aChat has been muted|§aChat is currently muted, your message was cancelled!|<Admin> hello|§aChat has been unmuted|<Guest> back", read(guest));
	}

	@Test
	void clearChatSparesBypass() throws Exception{
		start();
		Player staff = server.join("Staff", "cc.bypass");
		Player guest = server.join("Guest");
		server.line("cc");
		assertEquals("§aChat was cleared, but your rank still allows you to see it|§aChat has been cleared!", read(staff));
		// Clearing chat sends Guest 100 empty messages before the notice, while Staff, who holds
		// cc.bypass, gets the bypass note instead.
		assertEquals("|".repeat(100) + "§aChat has been cleared!", read(guest));
	}

	@Test
	void broadcastJoinsWords() throws Exception{
		start();
		Player admin = server.join("Admin", "bc.use");
		type("broadcast Hi all", "Admin /broadcast");
		// The console's words are joined with spaces and padded with a space on each side; Admin's
		// /broadcast with no words gets the usage message.
		assertEquals("§6[Broadcast] §a Hi all |§cUsage: /broadcast <message>", read(admin));
	}

	@Test
	void reloadReadsEditedConfig() throws Exception{
		Path config = start();
		Player guest = server.join("Guest");
		// The edit only takes effect after cmreload, which makes the plugin read the file again.
		Files.writeString(config, Files.readString(config).replace("[Broadcast]", "[News]"));
		type("cmreload", "broadcast Hi");
		assertEquals("§6[News] §a Hi ", read(guest));
	}

	@Test
	void reportReachesStaffWithCooldown() throws Exception{
		start();
		Player mod = server.join("Mod", "report.see");
		Player guest = server.join("Guest", "report.use");
		type("Guest /report Mod &cspam", "Guest /report Mod spam");
		// The second report at tick 0 is refused with 60 seconds left; after 1199 ticks, 1 second
		// is left. The tick at 1200, that is 60 seconds at 20 ticks a second, ends the cooldown.
		// Because the cooldown message comes before the usage message, the cooldown is checked
		// before the arguments are.
		for(int i = 0; i < 1199; i++){
			server.tick();
		}
		server.line("Guest /report");
		server.tick();
		type("Guest /report", "Guest /report Nobody spam", "report Mod spam");
		// Mod sees only Guest's first report, with the reason's ampersand left as typed; the
		// console's report reaches no one.
		assertEquals("§7[§6Report§7] §6Guest §7has reported §6Mod §7for §c&cspam §7!", read(mod));
		assertEquals("§cCannot report another player yet! Please wait 60 more seconds!|§cCannot report another player yet! Please wait 1 more seconds!|§cUsage: /report <name> <reason>|§cThat players is not online!", read(guest));
	}

	@Test
	void staffChatReachesStaffOnly() throws Exception{
		start();
		Player staff = server.join("Staff", "sc.use");
		Player guest = server.join("Guest");
		// Each /sc toggles staff chat, so only "secret" goes to staff-chat holders and "open" is
		// public again.
		type("Staff /sc", "Staff secret", "Staff /sc", "Staff open");
		assertEquals("§bEnabled staff chat|§7[§bStaffChat§7] §3Staff: §bsecret|§bDisabled staff chat!|<Staff> open", read(staff));
		assertEquals("<Staff> open", read(guest));
	}
}
