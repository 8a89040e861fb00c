// Stand-in for Bukkit's ChatColor, written for the PlayerKillMoney stand-in server; not part of the plugin.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	YELLOW('e'), GREEN('a'), RED('c'), GRAY('7');

	private static final String CODES = "[0-9a-fk-orA-FK-OR]";
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "(" + CODES + ")").matcher(textToTranslate)
				.replaceAll(match -> "\u00a7" + match.group(1).toLowerCase());
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
