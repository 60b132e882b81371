// Stand-in for a Minecraft server and the Bukkit API's Server.
package org.bukkit;

import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
     private final PluginManager pluginManager = new PluginManager();
     private final List<JavaPlugin> plugins = new ArrayList<>();
     private final Map<String, JavaPlugin> commands = new HashMap<>();
     private final Map<String, CommandSender> senders = new HashMap<>();

     public Server() {
          // Each new Server simply replaces the static one here, whereas Bukkit.setServer refuses
          // to redefine the singleton once it is set.
          Bukkit.server = this;
          senders.put("console", message -> System.out.println("[console] " + message));
     }
     public static void main(String[] args) throws Exception {
          Server server = new Server();
          for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
               server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()), new File("plugins"));
          }
          Scanner in = new Scanner(System.in);
          for (String line; in.hasNextLine() && !(line = in.nextLine()).trim().equals("stop");) {
               server.handle(line);
          }
          for (JavaPlugin plugin : server.plugins) {
               plugin.onDisable();
          }
     }
     public void load(ClassLoader loader, File folder) throws Exception {
          Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
          JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
          plugin.setDataFolder(new File(folder, (String) description.get("name")));
          for (String label : ((Map<String, Object>) description.get("commands")).keySet()) {
               commands.put(label.toLowerCase(), plugin);
          }
          plugins.add(plugin);
          plugin.onEnable();
     }
     public void handle(String line) {
          String[] words = line.trim().split("\\s+");
          CommandSender sender = senders.get(words[0]);
          if (words[0].equals("join")) {
               senders.put(words[1], new Player(words[1], Arrays.asList(words).subList(2, words.length)));
          } else if (words[1].startsWith("/")) {
               String label = words[1].substring(1);
               JavaPlugin plugin = commands.get(label.toLowerCase());
               if (plugin == null) {
                    sender.sendMessage("Unknown command");
               } else {
                    plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 2, words.length));
               }
          } else if (words[1].equals("hit")) {
               Entity target = senders.get(words[2]) instanceof Player ? (Player) senders.get(words[2]) : words[2].equals("wither") ? new Wither() {} : words[2].equals("dragon") ? new EnderDragon() {} : new Entity() {};
               EntityDamageByEntityEvent event = new EntityDamageByEntityEvent((Player) sender, target, words.length > 3 ? Double.parseDouble(words[3]) : 1);
               pluginManager.callEvent(event);
               System.out.println("damage " + BigDecimal.valueOf(event.getDamage()).stripTrailingZeros().toPlainString());
          } else if (words[1].equals("click")) {
               InventoryClickEvent event = new InventoryClickEvent((Player) sender, ((Player) sender).getOpenInventory(), Integer.parseInt(words[2]));
               pluginManager.callEvent(event);
               ItemStack item = event.getCurrentItem();
               System.out.println("cancelled " + event.isCancelled() + ", slot " + words[2] + " holds " + (item == null ? "nothing" : item.getItemMeta().getDisplayName()));
          }
     }
     public PluginManager getPluginManager() {
          return pluginManager;
     }
     /**
      * The owner is ignored and any size is accepted here; Bukkit keeps the owner as the
      * inventory's holder and rejects chest sizes that are not a multiple of 9.
      */
     public Inventory createInventory(Object owner, int size, String title) {
          return new Inventory(size, title);
     }
}
