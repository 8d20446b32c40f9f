package org.bukkit.inventory;

/** Stand-in for the Bukkit API: the hand an interaction used. */
public enum EquipmentSlot { HAND, OFF_HAND }
