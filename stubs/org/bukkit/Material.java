package org.bukkit;

import java.util.Locale;

/** Stand-in for the Bukkit API: the materials the plug-in names, with their game max stack sizes. */
public enum Material {
  AIR, SPAWNER, CHEST, HOPPER, ANVIL, BARRIER, EXPERIENCE_BOTTLE, GOLD_INGOT, IRON_INGOT, ROTTEN_FLESH, CARROT, POTATO, BONE, ARROW,
  STRING, SPIDER_EYE, BLAZE_ROD, MAGMA_CREAM, BOW(1), IRON_PICKAXE(1), DIAMOND_PICKAXE(1), NETHERITE_PICKAXE(1);
  private final int maxStack;
  Material(){ this(64); } Material(int max){ maxStack=max; }
  public int getMaxStackSize(){ return maxStack; }
  /** Case-insensitive; null when no material has that name. */
  public static Material matchMaterial(String name){ try{ return valueOf(name.toUpperCase(Locale.ROOT)); }catch(IllegalArgumentException e){ return null; } }
}
