package org.bukkit.entity;

import java.util.UUID;

/** Stand-in for the Bukkit API: the entity that the inventory events hand out. */
public interface HumanEntity {
  UUID getUniqueId();
}
