/*
 * Loads a plugin from the test class path into the stub Server, feeds it scripted lines and checks
 * what it prints and what it writes to its config file. JUnit builds a fresh test object for each
 * test, so every test gets its own Server and temporary folder. start() joins three players before
 * each test: Alice as op, Bob with killentity.use and killentity.on, and Dave with no permissions.
 * run() captures System.out while lines are handled, so each assertion sees exactly the chat,
 * damage and click lines they caused.
 */
package me.selsaren.killentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
     @Rule
     public TemporaryFolder folder = new TemporaryFolder();
     /**
      * The constructor also points the static Bukkit server at this instance, so each test
      * replaces the previous one.
      */
     private Server server = new Server();
     private Path config;

     @Before
     public void start() throws Exception {
          server.load(getClass().getClassLoader(), folder.getRoot());
          // load names the data folder after plugin.yml's name entry, so this path only matches
          // while that name is KillEntity.
          config = folder.getRoot().toPath().resolve("KillEntity/config.yml");
          run("join Alice op", "join Bob killentity.use killentity.on", "join Dave");
     }

     private String run(String... lines) throws Exception {
          PrintStream out = System.out;
          ByteArrayOutputStream printed = new ByteArrayOutputStream();
          // Captured as UTF-8 so the § colour codes compare intact.
          System.setOut(new PrintStream(printed, true, "UTF-8"));
          for (String line : lines) {
               server.handle(line);
          }
          System.setOut(out);
          return printed.toString("UTF-8");
     }

     @Test
     public void enableWritesTheDefaults() throws Exception {
          // Expects onEnable to have saved the packed defaults, in their order, into the empty
          // data folder.
          assertEquals("Include-Players: true\nInclude-Withers: true\nInclude-Enderdragons: true\nAuto-Kill-Entity: false\n", new String(Files.readAllBytes(config)));
     }

     @Test
     public void toggleKillsOnlyWhileOn() throws Exception {
          // While toggled on, a hit of 5 comes out as 10000000; after off, the raw 5 comes back.
          assertEquals("[Alice] §4Instant kill is now toggled on!\ndamage 10000000\n", run("Alice /killentity on", "Alice hit zombie 5"));
          assertEquals("[Alice] §aInstant kill is now toggled off!\ndamage 5\n", run("Alice /killentity off", "Alice hit zombie 5"));
     }

     @Test
     public void excludedTargetsKeepTheirDamageAfterReload() throws Exception {
          // Writing the file alone changes nothing until a reload reads it.
          Files.write(config, "Include-Players: false\nInclude-Withers: false\nInclude-Enderdragons: false\n".getBytes());
          run("Alice /killentity on");
          // Bob's reload prints nothing and the wither is still boosted, so his reload had no
          // effect.
          assertEquals("damage 10000000\n", run("Bob /killentity reload", "Alice hit wither 5"));
          // Once Alice reloads, Bob, the wither and the dragon keep 5, while a zombie is still
          // boosted.
          assertEquals("[Alice] KillEntity config reloaded!\ndamage 5\ndamage 5\ndamage 5\ndamage 10000000\n", run("Alice /killentity reload", "Alice hit Bob 5", "Alice hit wither 5", "Alice hit dragon 5", "Alice hit zombie 5"));
     }

     @Test
     public void autoKillNeedsThePermission() throws Exception {
          // The other keys are absent, so getBoolean falls back to the packed defaults for them.
          Files.write(config, "Auto-Kill-Entity: true\n".getBytes());
          run("Alice /killentity reload");
          // Bob never toggled on but gets 100000000 from auto kill; Dave, with no permissions,
          // keeps 5.
          assertEquals("damage 100000000\ndamage 5\n", run("Bob hit zombie 5", "Dave hit zombie 5"));
     }

     @Test
     public void menuSwitchesTheStateBothWays() throws Exception {
          assertTrue(run("Alice /killentity gui").startsWith("[Alice] opened §5§lKillEntity Menu | 13: §c§lToggled off\n"));
          // Every click is cancelled, and clicking slot 13 switches the item to on along with the
          // boost.
          assertTrue(run("Alice click 13", "Alice hit zombie 5").endsWith("cancelled true, slot 13 holds §a§lToggled on\ndamage 10000000\n"));
          // Slot 0 is empty, so getCurrentItem gives null and the line reads "nothing".
          assertTrue(run("Alice click 13", "Alice hit zombie 5", "Alice click 0").endsWith("holds §c§lToggled off\ndamage 5\ncancelled true, slot 0 holds nothing\n"));
          run("Alice /killentity on", "Alice /killentity gui", "Bob /killentity gui");
          // Bob's menu must not affect Alice's: she opened hers while on, so her click turns it
          // off.
          assertTrue(run("Alice click 13").endsWith("cancelled true, slot 13 holds §c§lToggled off\n"));
     }

     @Test
     public void wrongUseIsRefused() throws Exception {
          // The console is no Player, so the command is refused.
          assertEquals("[console] You cannot use this command!\n", run("console /killentity on"));
          String usage = "[Alice] §cUsage: /killentity on/off/gui\n";
          // No argument, two arguments and an unknown word each print the usage once.
          assertEquals(usage + usage + usage, run("Alice /killentity", "Alice /killentity on off", "Alice /killentity foo"));
          // Without permission the command prints nothing and the hit stays at 5.
          assertEquals("damage 5\n", run("Dave /killentity on", "Dave hit zombie 5"));
     }
}
