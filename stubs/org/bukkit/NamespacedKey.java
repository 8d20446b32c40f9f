package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Bukkit API: a key in a plug-in's namespace. */
public record NamespacedKey(String namespace,String key) {
  public NamespacedKey(JavaPlugin plugin,String key){ this(plugin.getName().toLowerCase(Locale.ROOT),key); }
}
