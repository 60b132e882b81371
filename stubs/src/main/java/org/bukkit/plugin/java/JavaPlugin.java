// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
     private File dataFolder;
     private FileConfiguration config;
     public void setDataFolder(File dataFolder) {
          this.dataFolder = dataFolder;
          // Loads the config as soon as the folder is set; Bukkit loads it on the first getConfig
          // call.
          reloadConfig();
     }
     public void onEnable() {
     }
     public void onDisable() {
     }
     public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
          return false;
     }
     public FileConfiguration getConfig() {
          return config;
     }
     public void reloadConfig() {
          config = new FileConfiguration(new File(dataFolder, "config.yml"), getClass().getResourceAsStream("/config.yml"));
     }
     public void saveConfig() {
          getConfig().save();
     }
}
