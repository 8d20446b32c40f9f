/*
 * Keeps enchantments outside the meta, unlike Bukkit, which stores them in the ItemMeta.
 */
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for the Bukkit API: an amount of one material, with an optional meta and enchantments. */
public class ItemStack {
  private final Material type; private int amount; private ItemMeta meta; private final Map<Enchantment,Integer> enchantments=new HashMap<>();
  public ItemStack(Material type){ this(type,1); }
  public ItemStack(Material type,int amount){ this.type=type; this.amount=amount; }
  public Material getType(){ return type; } public int getAmount(){ return amount; } public void setAmount(int a){ amount=a; }
  /** A copy: changes reach the item through {@link #setItemMeta}. */
  public ItemMeta getItemMeta(){ return meta==null?new ItemMeta():meta.clone(); }
  public boolean setItemMeta(ItemMeta m){ meta=m==null?null:m.clone(); return true; }
  public boolean hasItemMeta(){ return meta!=null; }
  public boolean containsEnchantment(Enchantment e){ return enchantments.containsKey(e); }
  /**
   * Unchecked, unlike Bukkit, which throws for an unfitting enchantment.
   */
  public void addEnchantment(Enchantment e,int level){ enchantments.put(e,level); }
  public boolean isSimilar(ItemStack o){ return o!=null&&type==o.type&&Objects.equals(meta,o.meta)&&enchantments.equals(o.enchantments); }
  @Override public ItemStack clone(){ ItemStack c=new ItemStack(type,amount); c.setItemMeta(meta); c.enchantments.putAll(enchantments); return c; }
}
