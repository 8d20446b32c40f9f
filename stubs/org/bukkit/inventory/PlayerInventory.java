package org.bukkit.inventory;

import org.bukkit.Material;

/** Stand-in for the Bukkit API: a player's 36 slots; the hotbar is slots 0 to 8. The stand-in's players hold nothing in the off hand. */
public class PlayerInventory extends Inventory {
  private int held;
  public PlayerInventory(){ super(36,"Inventory"); }
  public void setHeldItemSlot(int slot){ held=slot; }
  /** The live stack in the held slot, or AIR when it is empty. */
  public ItemStack getItemInMainHand(){ ItemStack i=getItem(held); return i==null?new ItemStack(Material.AIR):i; }
  public ItemStack getItemInOffHand(){ return new ItemStack(Material.AIR); }
}
