/*
 * Runs the plugin end to end against the console-driven Server. A test may write its own
 * config.yml into a fresh temporary folder, then starts a server with or without an economy and
 * feeds it lines such as join, kill, as and balance. run clears the shared output buffer first, so
 * each assertion sees only what its own lines printed. Calling start again builds a new server and
 * bank over the same folder, so the next plugin reads the config.yml left there.
 */
package me.valbero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plugin through the stand-in server's console lines, as the README does. */
class PlayerKillMoneyTest {
	/**
	 * Two groups, with vip written before member; used as the whole config, it has no default
	 * group.
	 */
	private static final String GROUPS = "groups:\n  vip:\n    amount: 50\n    permission: pkm.vip\n  member:\n    amount: 5\n    permission: pkm.member\n";
	private static final String PREFIX = "§6[§4PKM§6]§r ";
	private static final String USAGE = "/pkm [info|commands|permissions|reload]\n";
	private static final String NO_PERMISSION = "[bob] §4You do not have permission to use this command!\n";

	@TempDir
	Path folder;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	private Path config() {
		return folder.resolve("plugins/PlayerKillMoney/config.yml");
	}

	private void start(boolean economy, String config) throws Exception {
		if (config != null) {
			Files.createDirectories(config().getParent());
			Files.writeString(config(), config);
		}
		// The field is static and outlives each server, so it is emptied before the next plugin
		// starts.
		PlayerKillMoney.economy = null;
		// Autoflush puts each println in the buffer at once; the flag decides whether a bank is
		// registered as the Economy service.
		server = new Server(folder.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8), economy);
		server.load(getClass().getClassLoader());
	}

	private String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.line(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void startWritesDefaultsKeepsOwnGroupsAndNeedsAnEconomy() throws Exception {
		start(true, null);
		String written = Files.readString(config());
		for (String line : new String[] { "enable-prefix: true", "prefix: '&6[&4PKM&6]&r'", "no-permission: '&4You do not have permission to use this command!'",
				"kill-message: '&aYou killed <victim> and received $<reward-money>'", "amount: 20", "permission: pkm.groups.default" }) {
			assertTrue(written.contains(line), line);
		}
		// Own groups must keep their order and get no default group added, while missing options
		// such as kill-message are still written.
		start(true, GROUPS);
		written = Files.readString(config());
		assertTrue(written.contains("kill-message") && written.indexOf("vip:") < written.indexOf("member:"));
		assertFalse(written.contains("default"));
		// Without an economy the plugin ends up disabled: the server refuses pkm and the kill pays
		// nothing.
		start(false, GROUPS);
		assertEquals("Cannot execute command 'pkm' in plugin PlayerKillMoney - plugin is disabled.\n", run("join alice pkm.vip", "join bob", "pkm", "kill alice bob"));
		assertEquals("alice: 0.0\n", run("balance alice"));
	}

	@Test
	void killerIsPaidByHisFirstGroupAndToldSo() throws Exception {
		start(true, GROUPS);
		// alice is in both groups and gets vip's 50, not member's 5, since vip comes first in the
		// config.
		assertEquals("[alice] " + PREFIX + "§aYou killed bob and received $50\n", run("join alice pkm.member pkm.vip", "join bob pkm.member", "kill alice bob"));
		assertEquals("", run("join carol", "kill carol bob", "kill bob bob"));
		assertEquals("alice: 50.0\ncarol: 0.0\nbob: 0.0\n", run("balance alice", "balance carol", "balance bob"));
		// Only enable-prefix is set, so the default group (amount 20) applies and the message has
		// no prefix.
		start(true, "options:\n  enable-prefix: false\n");
		assertEquals("[alice] §aYou killed bob and received $20\n", run("join alice pkm.groups.default", "join bob", "kill alice bob"));
	}

	@Test
	void pkmAnswersTheConsoleAndPlayersWithItsPermission() throws Exception {
		start(true, null);
		String[][] replies = { { "", "pkm.pkm", "§eBasic Commands:" }, { " info", "pkm.info", "§7-----" }, { " commands", "pkm.commands", "§eCommands:" },
				{ " permissions", "pkm.permissions", "§ePermissions:" } };
		run("join bob");
		for (String[] reply : replies) {
			String console = run("pkm" + reply[0]);
			assertTrue(console.startsWith(reply[2]) && !console.contains(USAGE), console);
			run("join alice " + reply[1]);
			String player = run("as alice pkm" + reply[0]);
			assertTrue(player.startsWith("[alice] " + reply[2]) && !player.contains(USAGE), player);
			assertEquals(NO_PERMISSION, run("as bob pkm" + reply[0]));
		}
		assertEquals("§cInvalid arguments.\n" + USAGE, run("pkm foo"));
		assertEquals("§cInvalid arguments.\n" + USAGE, run("pkm a b"));
	}

	@Test
	void reloadUsesEditedAmountsFromThenOnAndNeedsPermission() throws Exception {
		start(true, null);
		// This edits the file on disk only: the running plugin keeps paying the 20 it loaded until
		// a reload.
		Files.writeString(config(), Files.readString(config()).replace("amount: 20", "amount: 35"));
		run("join alice pkm.groups.default pkm.reload", "join bob", "kill alice bob");
		assertEquals(NO_PERMISSION, run("as bob pkm reload"));
		run("kill alice bob");
		assertEquals("alice: 40.0\n", run("balance alice"));
		assertEquals("[alice] §aThe plugin has been reloaded!\n", run("as alice pkm reload"));
		Files.writeString(config(), Files.readString(config()).replace("amount: 35", "amount: 1"));
		run("kill alice bob");
		assertEquals("§aThe plugin has been reloaded!\n", run("pkm reload"));
		run("kill alice bob");
		// 20 + 20 before any reload, then 35 after alice's reload (the later edit to 1 is still
		// unread), then 1 after the console reload: 40 + 35 + 1 = 76.
		assertEquals("alice: 76.0\n", run("balance alice"));
	}

	@Test
	void isIntAcceptsOnlyASignedNumberInIntRange() {
		// Integer.MIN_VALUE passes and one past Integer.MAX_VALUE fails, so the check goes by int
		// range, not by digits alone.
		assertTrue(PlayerKillMoney.isInt("-2147483648"));
		assertTrue(PlayerKillMoney.isInt("+42"));
		assertFalse(PlayerKillMoney.isInt(""));
		assertFalse(PlayerKillMoney.isInt("2147483648"));
		assertFalse(PlayerKillMoney.isInt("12a"));
	}
}
