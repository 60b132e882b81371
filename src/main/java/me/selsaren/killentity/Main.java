/*
 * Lets players switch an instant-kill mode on or off, either with the killentity command or
 * through a one-slot wool toggle in a chest-style menu. Players in the hitentity list, and players
 * with killentity.on while Auto-Kill-Entity is set, have the damage they deal raised to a huge
 * value. Players, withers and ender dragons are only hit this way when their Include-* flag is
 * true. The command, the damage listener and the menu click handler all read and change the same
 * hitentity list. The click handler places the toggledon and toggledoff items, so createInventory
 * must have run first to build them.
 */
package me.selsaren.killentity;

import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wither;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.Wool;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
     public void onEnable() {
          System.out.println("KillEntity is now enabled!");
          PluginManager pm = Bukkit.getServer().getPluginManager();
          pm.registerEvents(this, this);
          // With copyDefaults set, saveConfig writes any default keys missing from the stored
          // config, so later getBoolean calls find them.
          getConfig().options().copyDefaults(true);
          saveConfig();
          reloadConfig();
     }
     public void onDisable() {
          System.out.println("KillEntity is now disabled!");
     }
     /**
      * Players who turned instant kill on; held only in memory, so it empties when the plugin is
      * reloaded or the server restarts.
      */
     private ArrayList<Player> hitentity = new ArrayList();
     private ItemStack toggledon;
     private ItemStack toggledoff;
     /**
      * Only the label killentity, in any case, is handled; players without killentity.use or op
      * get no reply, and returning true always keeps Bukkit from printing its own usage text.
      */
     public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
          if (!(sender instanceof Player)) {
               sender.sendMessage("You cannot use this command!");
               return true;
          }
          if (commandLabel.equalsIgnoreCase("killentity")) {
               Player p = (Player) sender;
               if (p.hasPermission("killentity.use") || p.isOp()) {
                    if (args.length == 1) {
                         // Substring tests, so "off" is checked before "on": "toggleoff" turns it
                         // off, while any other argument containing "on", such as "moon", turns it
                         // on.
                         if (args[0].contains("off")) {
                              hitentity.remove(p);
                              p.sendMessage(ChatColor.GREEN + "Instant kill is now toggled off!");
                         } else if (args[0].contains("on")) {
                              // Removing before adding keeps at most one entry per player, however
                              // often it is toggled on.
                              hitentity.remove(p);
                              p.sendMessage(ChatColor.DARK_RED + "Instant kill is now toggled on!");
                              hitentity.add(p);
                         }
                         else if (args[0].equals("reload")) {
                              // Players without killentity.reload or op get no message at all.
                              if (p.hasPermission("killentity.reload") || p.isOp()) {
                                   reloadConfig();
                                   p.sendMessage("KillEntity config reloaded!");
                              }
                         }
                         else if (args[0].equals("gui")) {
                              if (p.hasPermission("killentity.use") || p.isOp()) {
                                   createInventory(p);
                                   p.sendMessage(ChatColor.GOLD + "Opened KillEntity GUI");
                              }
                         }
                         else {
                              p.sendMessage(ChatColor.RED + "Usage: /killentity on/off/gui");
                         }
                    } else if (args.length > 1) {
                         p.sendMessage(ChatColor.RED + "Usage: /killentity on/off/gui");
                    } else {
                         p.sendMessage(ChatColor.RED + "Usage: /killentity on/off/gui");
                    }
               }
          }
          return true;
     }

     @EventHandler
     public void onEntityDamage(EntityDamageByEntityEvent e) {
          Entity en = e.getEntity();
          // Only a damager that is itself a Player is handled; a projectile is the damager of its
          // own hit, so shots are left alone.
          Entity player = e.getDamager();
          if (player instanceof Player) {
               if (en instanceof Player) {
                    if (!getConfig().getBoolean("Include-Players")) {
                         // Setting the damage to its current value leaves it unchanged.
                         e.setDamage(e.getDamage());
                    }
                    else if (getConfig().getBoolean("Include-Players")) {
                         // The toggle gives 10000000, and the permission check below runs
                         // afterwards, so with both true the damage ends at 100000000.
                         if (hitentity.contains(player)) {
                              e.setDamage(10000000);
                         }
                         if (((Player) player).hasPermission("killentity.on") && getConfig().getBoolean("Auto-Kill-Entity")) {
                              e.setDamage(100000000);
                         }
                    }
               }
               else if (en instanceof Wither) {
                    if (!getConfig().getBoolean("Include-Withers")) {
                         e.setDamage(e.getDamage());
                    }
                    else if (getConfig().getBoolean("Include-Withers")) {
                         if (hitentity.contains(player)) {
                              e.setDamage(10000000);
                         }
                         if (((Player) player).hasPermission("killentity.on") && getConfig().getBoolean("Auto-Kill-Entity")) {
                              e.setDamage(100000000);
                         }
                    }
               }
               else if (en instanceof EnderDragon) {
                    if (!getConfig().getBoolean("Include-Enderdragons")) {
                         e.setDamage(e.getDamage());
                    }
                    else if (getConfig().getBoolean("Include-Enderdragons")) {
                         if (hitentity.contains(player)) {
                              e.setDamage(10000000);
                         }
                         if (((Player) player).hasPermission("killentity.on") && getConfig().getBoolean("Auto-Kill-Entity")) {
                              e.setDamage(100000000);
                         }
                    }
               }
               else {
                    // Every other entity type has no config flag and is always affected.
                    if (hitentity.contains(player)) {
                         e.setDamage(10000000);
                    }
                    if (((Player)player).hasPermission("killentity.on") && getConfig().getBoolean("Auto-Kill-Entity")) {
                         e.setDamage(100000000);
                    }
               }
          }
     }
     /**
      * Builds a single legacy Wool stack of the given color whose display name carries the text
      * the click handler later matches.
      */
     private ItemStack createItem(DyeColor dc, String name) {
          ItemStack i = new Wool(dc).toItemStack(1);
          ItemMeta im = i.getItemMeta();
          im.setDisplayName(name);
          i.setItemMeta(im);
          return i;
     }
     private Wool toggledonwool = new Wool(DyeColor.GREEN);
     private Wool toggledoffwool = new Wool(DyeColor.RED);
     /**
      * Replaced on each createInventory call, so it holds only the most recently opened menu.
      */
     private Inventory KillEntityMenu;

     /**
      * Slot 13 is the centre of the 27-slot, three-row grid; it shows green "on" if the player is
      * in hitentity, otherwise red "off".
      */
     public void createInventory(Player player) {
          toggledon = createItem(DyeColor.GREEN, "§a§lToggled on");
          toggledoff = createItem(DyeColor.RED, "§c§lToggled off");
          if (hitentity.contains(player)) {
               KillEntityMenu = Bukkit.getServer().createInventory(null, 27, "§5§lKillEntity Menu");
               KillEntityMenu.setItem(13, toggledon);
               player.openInventory(KillEntityMenu);
          }else if (!hitentity.contains(player)) {
               KillEntityMenu = Bukkit.getServer().createInventory(null, 27, "§5§lKillEntity Menu");
               KillEntityMenu.setItem(13, toggledoff);
               player.openInventory(KillEntityMenu);
          }
     }

     @EventHandler

     public void onInvClick(InventoryClickEvent e) {
          // The cast takes the clicker to be a Player.
          Player p = (Player) e.getWhoClicked();
          // The menu is recognised by its title, so this text must stay the same as in
          // createInventory.
          if (e.getInventory().getName().contains("§5§lKillEntity Menu")) {
               // Returning here avoids calling getType on a null item.
               if (e.getCurrentItem() == null) {
                    e.setCancelled(true);
                    return;
               }
               if (e.getCurrentItem().getType().equals(Material.AIR)) {
                    e.setCancelled(true);
               }
               //Toggled on -> off
               else if (String.valueOf(e.getCurrentItem().getItemMeta().getDisplayName()).contains("§a§lToggled on")) {
                    // Each branch cancels the click, so no item can be taken from or put into the
                    // menu.
                    e.setCancelled(true);
                    hitentity.remove(p);
                    // Reuses the item built in createInventory and swaps it in the same slot 13,
                    // so the menu shows the new state without being reopened.
                    e.getInventory().setItem(13, toggledoff);
                    p.sendMessage(ChatColor.GREEN + "Instant kill is now toggled off!");
               }
               //Toggled off -> on
               else if (String.valueOf(e.getCurrentItem().getItemMeta().getDisplayName()).contains("§c§lToggled off")) {
                    e.setCancelled(true);
                    // Removing first keeps the player listed only once.
                    hitentity.remove(p);
                    hitentity.add(p);
                    e.getInventory().setItem(13, toggledon);
                    p.sendMessage(ChatColor.DARK_RED + "Instant kill is now toggled on!");
               } else {
                    e.setCancelled(true);
               }
          }
     }
}
