package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server, the host (not the real one): boots in a folder with one world,
 * `world`, whose blocks it keeps in world.yml; loads and enables the plug-in that plugin.yml names;
 * dispatches events and commands; runs the scheduler a tick at a time; and carries out what players
 * do. It is also the plug-in manager, the scheduler and the console sender.
 */
public class Server implements CommandSender {
  public final Map<String,Player> players=new LinkedHashMap<>(); public final List<String> log=new ArrayList<>(); public static boolean echo;
  private final File folder; final World world=new World("world"); private final Map<String,Command> commands=new HashMap<>(); private final Map<Method,Listener> handlers=new LinkedHashMap<>(); private final List<Task> tasks=new ArrayList<>(); private long tick; private JavaPlugin plugin;
  private final class Task{ final Runnable run; final long period; long next; Task(Runnable r,long delay,long period){ run=r; next=tick+Math.max(1,delay); this.period=period; } }

  private Server(File folder){ this.folder=folder; }
  @SuppressWarnings("unchecked")
  public static Server boot(File folder) throws Exception {
    Server s=new Server(folder); Bukkit.server=s; YamlConfiguration w=YamlConfiguration.loadConfiguration(new File(folder,"world.yml"));
    for(String k:w.getKeys(false)){ String[] c=k.split(","); s.block(Integer.parseInt(c[0]),Integer.parseInt(c[1]),Integer.parseInt(c[2])).setType(Material.valueOf(w.getString(k)),false); }
    Map<String,Object> desc; try(InputStream in=Server.class.getClassLoader().getResourceAsStream("plugin.yml")){ desc=new Yaml().load(in); }
    String name=(String)desc.get("name");
    ((Map<String,Map<String,Object>>)desc.getOrDefault("commands",Map.of())).forEach((k,v)->s.commands.put(k,new Command(v==null?"/"+k:String.valueOf(v.get("usage")))));
    Logger l=Logger.getAnonymousLogger(); l.setUseParentHandlers(false);
    l.addHandler(new Handler(){ @Override public void publish(LogRecord r){ s.log(r.getLevel()+" ["+name+"] "+r.getMessage()); } @Override public void flush(){} @Override public void close(){} });
    s.plugin=(JavaPlugin)Class.forName((String)desc.get("main")).getDeclaredConstructor().newInstance();
    s.plugin.init(s,name,new File(folder,"plugins/"+name),s.commands,l); s.log("INFO Enabling "+name+" v"+desc.get("version")); s.plugin.onEnable(); return s;
  }
  /** Disables the plug-in and keeps the world's blocks. */
  public void stop() throws IOException { log("INFO Disabling "+plugin.getName()); plugin.onDisable(); YamlConfiguration w=new YamlConfiguration(); world.blocks.forEach((k,b)->{ if(b.getType()!=Material.AIR) w.set(k,b.getType().name()); }); w.save(new File(folder,"world.yml")); }
  void log(String line){ log.add(line); print(line); }
  public void print(String line){ if(echo) System.out.println(ChatColor.stripColor(line)); }

  public Server getPluginManager(){ return this; }
  public void registerEvents(Listener l,JavaPlugin p){ for(Method m:l.getClass().getMethods()) if(m.isAnnotationPresent(EventHandler.class)&&m.getParameterCount()==1) handlers.put(m,l); }
  /** Calls every handler that takes the event's type; a handler's exception is logged and the server goes on. */
  public void callEvent(Event e){ handlers.forEach((m,l)->{ if(m.getParameterTypes()[0].isInstance(e)) try{ m.invoke(l,e); }catch(ReflectiveOperationException x){ log("SEVERE Could not pass event "+e.getClass().getSimpleName()+" to "+plugin.getName()+": "+(x.getCause()==null?x:x.getCause())); } }); }
  public void runTask(JavaPlugin p,Runnable r){ tasks.add(new Task(r,1,0)); }
  public void runTaskTimer(JavaPlugin p,Runnable r,long delay,long period){ tasks.add(new Task(r,delay,period)); }
  /** Runs one server tick: every task that is due. */
  public void tick(){ tick++; for(Task t:new ArrayList<>(tasks)) if(t.next==tick){ if(t.period>0) t.next+=t.period; else tasks.remove(t); t.run.run(); } }
  /** Hands "/label args" to the executor set for that command; the usage line answers a false result. */
  public void dispatch(CommandSender s,String line){ String[] w=line.trim().replaceFirst("^/","").split("\\s+"); Command c=commands.get(w[0].toLowerCase(Locale.ROOT)); if(c==null){ s.sendMessage("Unknown command: "+w[0]); return; }
    if(!c.execute(s,w[0],Arrays.copyOfRange(w,1,w.length))) s.sendMessage(c.getUsage()); }
  /** The console has every permission. */
  @Override public void sendMessage(String m){ print("[console] "+m); } @Override public boolean hasPermission(String permission){ return true; }

  public Player join(String name,boolean op){ Player p=new Player(name,op); players.put(name,p); return p; }
  public Block block(int x,int y,int z){ return world.getBlockAt(x,y,z); }
  /** The block is set before the event; a cancel puts the old block back and keeps the item, else one item is used. */
  public boolean place(Player p,Block b){ ItemStack hand=p.getInventory().getItemInMainHand(); if(hand.getType()==Material.AIR||b.getType()!=Material.AIR) return false; b.setType(hand.getType(),true); BlockPlaceEvent e=new BlockPlaceEvent(b,hand,p); callEvent(e); if(e.isCancelled()) b.setType(Material.AIR,true); else hand.setAmount(hand.getAmount()-1); return !e.isCancelled(); }
  public void use(Player p,Block b){ ItemStack hand=p.getInventory().getItemInMainHand(); callEvent(new PlayerInteractEvent(p,Action.RIGHT_CLICK_BLOCK,hand.getType()==Material.AIR?null:hand,b,EquipmentSlot.HAND)); }
  public void breakBlock(Player p,Block b){ BlockBreakEvent e=new BlockBreakEvent(b,p); callEvent(e); if(!e.isCancelled()) b.setType(Material.AIR,true); }
  /** The spawner at b tries a vanilla spawn: false when there is no spawner or the spawn is cancelled. */
  public boolean spawn(Block b){ if(!(b.getState() instanceof CreatureSpawner s)) return false; SpawnerSpawnEvent e=new SpawnerSpawnEvent(s); callEvent(e); return !e.isCancelled(); }
  public void click(Player p,int slot){ Inventory i=p.getOpenInventory(); if(i!=null) callEvent(new InventoryClickEvent(p,slot,slot>=0&&slot<i.getSize()?i.getItem(slot):null)); }
  /** The player picks up what lies in the world; what does not fit stays there. */
  public void pickup(Player p){ ItemStack[] all=world.drops.toArray(new ItemStack[0]); world.drops.clear(); world.drops.addAll(p.getInventory().addItem(all).values()); }
}
