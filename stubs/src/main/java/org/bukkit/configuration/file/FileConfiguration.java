// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
     private final File file;
     private final Map<String, Object> values;
     private final Map<String, Object> defaults;
     public FileConfiguration(File file, InputStream packed) {
          this.file = file;
          try (InputStream in = file.exists() ? new FileInputStream(file) : null; InputStream packedIn = packed) {
               values = read(in);
               defaults = read(packedIn);
          } catch (IOException e) {
               throw new UncheckedIOException(e);
          }
     }
     private static Map<String, Object> read(InputStream in) {
          Map<String, Object> map = in == null ? null : new Yaml().load(in);
          return map == null ? new LinkedHashMap<>() : map;
     }
     /**
      * Returns the configuration itself, where Bukkit returns a separate options object.
      */
     public FileConfiguration options() {
          return this;
     }
     public void copyDefaults(boolean copy) {
          if (copy) {
               defaults.forEach(values::putIfAbsent);
          }
     }
     public boolean getBoolean(String key) {
          return Boolean.TRUE.equals(values.containsKey(key) ? values.get(key) : defaults.get(key));
     }
     /**
      * Bukkit's FileConfiguration has no argument-free save; it saves to a given File.
      */
     public void save() {
          DumperOptions options = new DumperOptions();
          options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
          file.getParentFile().mkdirs();
          try (FileWriter out = new FileWriter(file)) {
               new Yaml(options).dump(values, out);
          } catch (IOException e) {
               throw new UncheckedIOException(e);
          }
     }
}
