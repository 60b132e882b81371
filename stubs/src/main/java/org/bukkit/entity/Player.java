// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements Entity, CommandSender {
     private final String name;
     private final List<String> permissions;
     private Inventory openInventory;
     public Player(String name, List<String> permissions) {
          this.name = name;
          this.permissions = permissions;
     }
     public boolean isOp() {
          return permissions.contains("op");
     }
     public boolean hasPermission(String permission) {
          return isOp() || permissions.contains(permission);
     }
     public void sendMessage(String message) {
          System.out.println("[" + name + "] " + message);
     }
     public void openInventory(Inventory inventory) {
          openInventory = inventory;
          System.out.println("[" + name + "] opened " + inventory);
     }
     /**
      * Gives the Inventory itself, where Bukkit returns an InventoryView.
      */
     public Inventory getOpenInventory() {
          return openInventory;
     }
}
