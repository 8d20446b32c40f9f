package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/** Stand-in for the Bukkit API (not the real server): static access to the running stand-in {@link Server}. */
public final class Bukkit {
  static Server server;
  public static Server getServer(){ return server; }
  public static Server getScheduler(){ return server; }
  public static World getWorld(String name){ return server.world.getName().equals(name)?server.world:null; }
  public static Collection<Player> getOnlinePlayers(){ return server.players.values(); }
  public static Player getPlayerExact(String name){ return server.players.get(name); }
  public static Inventory createInventory(Object holder,int size,String title){ return new Inventory(size,title); }
}
