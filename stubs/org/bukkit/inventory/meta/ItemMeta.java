/*
 * Holds no enchantments, so equals ignores them, unlike Bukkit's ItemMeta.
 */
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Objects;

import org.bukkit.persistence.PersistentDataContainer;

/** Stand-in for the Bukkit API: an item's name, lore and stored data. */
public class ItemMeta {
  private String displayName; private List<String> lore; private PersistentDataContainer data=new PersistentDataContainer();
  public String getDisplayName(){ return displayName; } public void setDisplayName(String n){ displayName=n; }
  public List<String> getLore(){ return lore; } public void setLore(List<String> l){ lore=l==null?null:List.copyOf(l); }
  public PersistentDataContainer getPersistentDataContainer(){ return data; }
  @Override public ItemMeta clone(){ ItemMeta m=new ItemMeta(); m.displayName=displayName; m.lore=lore; m.data=data.copy(); return m; }
  @Override public boolean equals(Object o){ return o instanceof ItemMeta m&&Objects.equals(displayName,m.displayName)&&Objects.equals(lore,m.lore)&&data.equals(m.data); }
}
