package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in for the Bukkit API: an online player; an op has every permission. Its id comes from its name, so it stays across restarts. */
public class Player implements HumanEntity, CommandSender {
  private final String name; private final UUID id; private final boolean op; private boolean sneaking; private int exp; private Inventory open;
  private final PlayerInventory inventory=new PlayerInventory(); public final List<String> messages=new ArrayList<>();
  public Player(String name,boolean op){ this.name=name; this.op=op; id=UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }
  @Override public UUID getUniqueId(){ return id; }
  public String getName(){ return name; }
  @Override public void sendMessage(String m){ messages.add(m); Bukkit.getServer().print("["+name+"] "+ChatColor.stripColor(m)); }
  @Override public boolean hasPermission(String permission){ return op; }
  public boolean isSneaking(){ return sneaking; } public void setSneaking(boolean s){ sneaking=s; }
  public PlayerInventory getInventory(){ return inventory; }
  public Inventory getOpenInventory(){ return open; }
  /** Closes the inventory already open, firing its close event, before the new one opens. */
  public void openInventory(Inventory i){ closeInventory(); open=i; }
  public void closeInventory(){ if(open==null) return; Bukkit.getServer().callEvent(new InventoryCloseEvent(this)); open=null; }
  public void giveExp(int amount){ exp+=amount; } public int getTotalExperience(){ return exp; }
}
