package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the Bukkit API: a click on a raw slot of the open inventory. */
public class InventoryClickEvent extends Event {
  private final HumanEntity who; private final int rawSlot; private final ItemStack current;
  public InventoryClickEvent(HumanEntity who,int rawSlot,ItemStack current){ this.who=who; this.rawSlot=rawSlot; this.current=current; }
  public HumanEntity getWhoClicked(){ return who; } public int getRawSlot(){ return rawSlot; } public ItemStack getCurrentItem(){ return current; }
}
