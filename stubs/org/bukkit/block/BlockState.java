package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

/** Stand-in for the Bukkit API: a snapshot of a block. */
public class BlockState {
  final Block block; private final Material type;
  BlockState(Block b){ block=b; type=b.getType(); }
  public Location getLocation(){ return block.getLocation(); }
  /** Writes the snapshot back; without force only while the block still has the snapshot's type. */
  public boolean update(boolean force,boolean physics){ if(block.getType()==type) return true; if(force) block.setType(type,physics); return force; }
}
