package org.bukkit.block;

import org.bukkit.entity.EntityType;

/** Stand-in for the Bukkit API: the state of a SPAWNER block, with a vanilla spawner's default settings. */
public class CreatureSpawner extends BlockState {
  private EntityType spawnedType; private int delay=20,minSpawnDelay=200,maxSpawnDelay=800,requiredPlayerRange=16;
  CreatureSpawner(Block b,CreatureSpawner from){ super(b); if(from!=null){ spawnedType=from.spawnedType; delay=from.delay; minSpawnDelay=from.minSpawnDelay; maxSpawnDelay=from.maxSpawnDelay; requiredPlayerRange=from.requiredPlayerRange; } }
  /**
   * setMaxSpawnDelay takes any value here, while Bukkit's server rejects a maximum below the
   * minimum or not above zero; the minimum check matches Bukkit.
   */
  public void setSpawnedType(EntityType t){ spawnedType=t; } public void setDelay(int d){ delay=d; } public void setMinSpawnDelay(int d){ if(d>maxSpawnDelay) throw new IllegalArgumentException("Minimum spawn delay above the maximum"); minSpawnDelay=d; } public void setMaxSpawnDelay(int d){ maxSpawnDelay=d; } public void setRequiredPlayerRange(int r){ requiredPlayerRange=r; }
  @Override public boolean update(boolean force,boolean physics){ if(!super.update(force,physics)) return false; block.spawner=new CreatureSpawner(block,this); return true; }
  @Override public String toString(){ return "spawns "+spawnedType+", delay "+delay+", min delay "+minSpawnDelay+", max delay "+maxSpawnDelay+", player range "+requiredPlayerRange; }
}
