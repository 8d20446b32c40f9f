package org.bukkit.event;

/** Stand-in for the Bukkit API: a class with {@link EventHandler} methods. */
public interface Listener {}
