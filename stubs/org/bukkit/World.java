package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the Bukkit API: a world of blocks, AIR where nothing was set, and the items dropped in it. */
public class World {
  private final String name; final Map<String,Block> blocks=new HashMap<>(); final List<ItemStack> drops=new ArrayList<>();
  public World(String name){ this.name=name; }
  public String getName(){ return name; }
  public Block getBlockAt(int x,int y,int z){ return blocks.computeIfAbsent(x+","+y+","+z,k->new Block(this,x,y,z)); }
  public void dropItemNaturally(Location l,ItemStack item){ drops.add(item); }
}
