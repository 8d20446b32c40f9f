package org.bukkit.inventory;

import java.util.HashMap;

/** Stand-in for the Bukkit API: numbered slots with a title; a stack with an amount of 0 is an empty slot. */
public class Inventory {
  private final ItemStack[] items; private final String title;
  public Inventory(int size,String title){ items=new ItemStack[size]; this.title=title; }
  public int getSize(){ return items.length; } public String getTitle(){ return title; }
  public void setItem(int slot,ItemStack item){ items[slot]=item; }
  public ItemStack getItem(int slot){ ItemStack i=items[slot]; return i==null||i.getAmount()<=0?null:i; }
  /** Tops up matching stacks to the max stack, then fills empty slots; returns what did not fit, keyed by argument index. */
  public HashMap<Integer,ItemStack> addItem(ItemStack... add){ HashMap<Integer,ItemStack> left=new HashMap<>(); for(int a=0;a<add.length;a++){ int n=add[a].getAmount(), max=add[a].getType().getMaxStackSize();
      for(int i=0;i<items.length&&n>0;i++){ ItemStack s=getItem(i); if(s!=null&&s.isSimilar(add[a])&&s.getAmount()<max){ int k=Math.min(n,max-s.getAmount()); s.setAmount(s.getAmount()+k); n-=k; } }
      for(int i=0;i<items.length&&n>0;i++) if(getItem(i)==null){ int k=Math.min(n,max); items[i]=add[a].clone(); items[i].setAmount(k); n-=k; }
      if(n>0){ ItemStack r=add[a].clone(); r.setAmount(n); left.put(a,r); } } return left; }
}
