package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** Stand-in for the Bukkit API: a block; a SPAWNER block keeps its spawner's settings. */
public class Block {
  private final World world; private final int x,y,z; private Material type=Material.AIR; CreatureSpawner spawner;
  public Block(World world,int x,int y,int z){ this.world=world; this.x=x; this.y=y; this.z=z; }
  public Material getType(){ return type; }
  public void setType(Material t,boolean physics){ type=t; spawner=t==Material.SPAWNER?new CreatureSpawner(this,null):null; }
  /** A snapshot: changes reach the block through {@link BlockState#update}. */
  public BlockState getState(){ return type==Material.SPAWNER?new CreatureSpawner(this,spawner):new BlockState(this); }
  public Location getLocation(){ return new Location(world,x,y,z); }
  public World getWorld(){ return world; }
}
