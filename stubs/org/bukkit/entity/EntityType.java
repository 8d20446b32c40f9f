package org.bukkit.entity;

/** Stand-in for the Bukkit API: the mob types the plug-in names. */
public enum EntityType { ZOMBIE, SKELETON, SPIDER, CAVE_SPIDER, SILVERFISH, BLAZE, MAGMA_CUBE }
