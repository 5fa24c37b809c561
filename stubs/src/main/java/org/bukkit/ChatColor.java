// Stand-in for the Bukkit API: colour and format codes in chat text.
package org.bukkit;

import java.util.regex.Pattern;

public class ChatColor{
	/** The alternate character before a code becomes the section sign. */
	public static String translateAlternateColorCodes(char altColorChar, String text){
		return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00A7");
	}
}
