package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the Bukkit API: a block placed by a player, already set in the world. */
public class BlockPlaceEvent extends Event {
  private final Block placed; private final ItemStack item; private final Player player;
  public BlockPlaceEvent(Block placed,ItemStack item,Player player){ this.placed=placed; this.item=item; this.player=player; }
  public Block getBlockPlaced(){ return placed; } public ItemStack getItemInHand(){ return item; } public Player getPlayer(){ return player; }
}
