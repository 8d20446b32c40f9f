package org.bukkit.enchantments;

/** Stand-in for the Bukkit API: the enchantments the plug-in names. */
public enum Enchantment { SILK_TOUCH }
