/*
 * Reads actions from standard input, one per line split on whitespace, until input ends or a line
 * reads stop, then stops the server so the plug-in is disabled and the blocks are saved. A
 * RuntimeException in an action prints a notice and the loop goes on. wait runs 20 ticks per given
 * second, sleeping 50 ms after each.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Stand-in host console (not a real server's): boots the stand-in {@link Server} in the current folder and reads one action a line; the README lists them. */
public final class Console {
  public static void main(String[] args) throws Exception {
    Server.echo=true; Server s=Server.boot(new File(".")); BufferedReader in=new BufferedReader(new InputStreamReader(System.in)); String line;
    while((line=in.readLine())!=null&&!line.trim().equals("stop")) try{ act(s,line.trim().split("\\s+")); }catch(RuntimeException e){ System.out.println("Bad action: "+line+" ("+e+")"); }
    s.stop();
  }
  private static Block at(Server s,String[] w,int i){ return s.block(Integer.parseInt(w[i]),Integer.parseInt(w[i+1]),Integer.parseInt(w[i+2])); }
  private static void act(Server s,String[] w) throws InterruptedException {
    switch(w[0]){
      case "" -> {}
      case "join" -> { s.join(w[1],w.length>2&&w[2].equals("op")); System.out.println(w[1]+" joined"); }
      case "console" -> s.dispatch(s,String.join(" ",Arrays.copyOfRange(w,1,w.length)));
      case "block" -> { Block b=at(s,w,1); System.out.println(b.getType()+(b.getType()==Material.SPAWNER?", "+b.getState():"")); }
      case "spawn" -> System.out.println(at(s,w,1).getType()!=Material.SPAWNER?"No spawner there":s.spawn(at(s,w,1))?"A mob spawned":"The spawn was cancelled");
      case "wait" -> { for(long t=Math.round(Double.parseDouble(w[1])*20);t>0;t--){ s.tick(); Thread.sleep(50); } }
      default -> { Player p=s.players.get(w[0]); if(p==null||w.length<2) System.out.println("Unknown action or player: "+String.join(" ",w)); else player(s,p,w); }
    }
  }
  private static void player(Server s,Player p,String[] w){
    if(w[1].startsWith("/")){ s.dispatch(p,String.join(" ",Arrays.copyOfRange(w,1,w.length))); return; }
    switch(w[1]){
      case "item" -> { ItemStack i=new ItemStack(Material.valueOf(w[2].toUpperCase()),w.length>3?Integer.parseInt(w[3]):1); if(w.length>4&&w[4].equals("silk_touch")) i.addEnchantment(Enchantment.SILK_TOUCH,1); p.getInventory().addItem(i); }
      case "hold" -> p.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
      case "sneak" -> p.setSneaking(w[2].equals("on"));
      case "place" -> { if(!s.place(p,at(s,w,2))) System.out.println("Nothing was placed"); }
      case "use" -> s.use(p,at(s,w,2));
      case "break" -> s.breakBlock(p,at(s,w,2));
      case "pickup" -> s.pickup(p);
      case "click" -> s.click(p,Integer.parseInt(w[2]));
      case "close" -> p.closeInventory();
      case "show" -> { if(p.getOpenInventory()!=null) show(p.getOpenInventory().getTitle(),p.getOpenInventory()); show(p.getName()+"'s inventory, XP "+p.getTotalExperience(),p.getInventory()); }
      default -> System.out.println("Unknown action: "+w[1]);
    }
  }
  private static void show(String title,Inventory inv){ System.out.println(ChatColor.stripColor(title)); for(int i=0;i<inv.getSize();i++){ ItemStack it=inv.getItem(i); if(it!=null) System.out.println("  "+i+": "+it.getType()+" x"+it.getAmount()+(it.hasItemMeta()?" "+ChatColor.stripColor(it.getItemMeta().getDisplayName()+" "+it.getItemMeta().getLore()):"")); } }
}
