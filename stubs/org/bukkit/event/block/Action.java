package org.bukkit.event.block;

/** Stand-in for the Bukkit API: what a player did in a PlayerInteractEvent. */
public enum Action { RIGHT_CLICK_BLOCK }
