/*
 * Turns placed spawner blocks of a fixed set of mob types into virtual loot producers. Placing a
 * tagged spawner item records a SpawnerData under the block's key, and a once-per-second task
 * rolls loot and XP into that record while vanilla spawning is held off. Right-clicking opens
 * chest menus to view, collect and sell the loot; sneak-clicking with a matching item stacks it.
 * Breaking with a silk-touch pickaxe turns the record back into an item whose token maps to a
 * detached copy, so loot and XP travel with it. The active, detached and balance maps are written
 * to three YAML files on a timer, after each place, stack and break, and on disable.
 */
package com.melsarex.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One object serves as both event listener and command executor; onEnable registers it for both
 * roles.
 */
public final class MelsaRexPlugin extends JavaPlugin implements Listener, CommandExecutor {
  /**
   * active is keyed by locKey strings and menus by player UUID. detached is keyed by the token
   * stored on spawner items. A player missing from balances is treated as having the configured
   * starting balance.
   */
  private final Map<String, SpawnerData> active=new ConcurrentHashMap<>(); private final Map<UUID,MenuSession> menus=new HashMap<>(); private final Map<UUID,Double> balances=new HashMap<>(); private final Map<String,DetachedSpawner> detached=new HashMap<>(); private final Random random=new Random(); private File dataFile,pricesFile,detachedFile,balancesFile; private YamlConfiguration data,prices,detachedYaml,balancesYaml; private NamespacedKey typeKey,stackKey,tokenKey; private long lastProduction;
  /**
   * These are the only mob types a spawner item may carry, and virtualRoll has a loot rule for
   * each of them.
   */
  private static final List<EntityType> TYPES=List.of(EntityType.ZOMBIE,EntityType.SKELETON,EntityType.SPIDER,EntityType.CAVE_SPIDER,EntityType.SILVERFISH,EntityType.BLAZE,EntityType.MAGMA_CUBE);
  /**
   * Tells click which slot layout the player is looking at.
   */
  private enum Menu{MAIN,STORAGE}
  /**
   * The three keys are created first because every item read and write uses them. Files are loaded
   * before events are registered, so handlers never see empty maps. The save period is configured
   * in seconds with a floor of 10, then multiplied by 20 ticks, so 30 becomes 600 ticks.
   */
  @Override public void onEnable(){ typeKey=new NamespacedKey(this,"mob_type"); stackKey=new NamespacedKey(this,"stack"); tokenKey=new NamespacedKey(this,"detached_token"); saveDefaultConfig(); ensureFile("prices.yml"); ensureFile("spawners.yml"); ensureFile("messages.yml"); dataFile=new File(getDataFolder(),"data.yml"); detachedFile=new File(getDataFolder(),"detached.yml"); balancesFile=new File(getDataFolder(),"balances.yml"); pricesFile=new File(getDataFolder(),"prices.yml"); data=YamlConfiguration.loadConfiguration(dataFile); detachedYaml=YamlConfiguration.loadConfiguration(detachedFile); balancesYaml=YamlConfiguration.loadConfiguration(balancesFile); prices=YamlConfiguration.loadConfiguration(pricesFile); loadActive(); loadDetached(); loadBalances(); getServer().getPluginManager().registerEvents(this,this); Objects.requireNonNull(getCommand("melsarex")).setExecutor(this); lastProduction=System.currentTimeMillis(); Bukkit.getScheduler().runTaskTimer(this,this::productionTick,20L,20L); Bukkit.getScheduler().runTaskTimer(this,this::saveAll,20L*Math.max(10,getConfig().getInt("production.save-interval-seconds",30)),20L*Math.max(10,getConfig().getInt("production.save-interval-seconds",30))); getLogger().info("MelsaRex enabled. Loaded "+active.size()+" active spawners."); }
  /**
   * Saving comes before closing menus. Each closeInventory fires the close event, which clears
   * that player's session.
   */
  @Override public void onDisable(){ saveAll(); for(Player p:Bukkit.getOnlinePlayers()) if(menus.containsKey(p.getUniqueId())) p.closeInventory(); }
  /**
   * Copies the bundled default only when the file is absent, so an edited copy on disk is kept.
   */
  private void ensureFile(String name){ File f=new File(getDataFolder(),name); if(!f.exists()) saveResource(name,false); }
  /**
   * Uses block coordinates, so every point inside one block gives the same key, for example
   * "world:10,64,-3".
   */
  private String locKey(Location l){ return l.getWorld().getName()+":"+l.getBlockX()+","+l.getBlockY()+","+l.getBlockZ(); }
  /**
   * Reverses locKey by splitting once at the first colon. Returns null when the world is not
   * loaded or any part fails to parse.
   */
  private Location parseLoc(String k){ try{String[] a=k.split(":",2), b=a[1].split(","); World w=Bukkit.getWorld(a[0]); return w==null?null:new Location(w,Integer.parseInt(b[0]),Integer.parseInt(b[1]),Integer.parseInt(b[2]));}catch(Exception e){return null;}}
  /**
   * Besides being in TYPES, a type can be switched off with spawners.<TYPE>.enabled, which
   * defaults to true. A null type is rejected.
   */
  private boolean allowedType(EntityType t){ return t!=null && TYPES.contains(t) && getConfig().getBoolean("spawners."+t.name()+".enabled",true); }
  /**
   * Floors at 1 so a zero or negative config value still allows one spawner.
   */
  private int stackMax(){ return Math.max(1,getConfig().getInt("production.max-stack",64)); }
  /**
   * The cast to long happens before multiplying. With 36 base slots and a stack of 3, the capacity
   * is 108 virtual slots.
   */
  private long slotCapacity(SpawnerData d){ return (long)getConfig().getInt("production.base-slots",36)*d.stack; }
  /**
   * Falls back to 1 so the slot maths never divides by zero.
   */
  private int maxStack(Material m){ return m.getMaxStackSize()>0?m.getMaxStackSize():1; }
  /**
   * Rounds each material up to whole stacks: 130 rotten flesh with a max of 64 gives (130+63)/64 =
   * 3 slots. Names that no longer match a material count as zero.
   */
  private long usedSlots(SpawnerData d){ long n=0; for(Map.Entry<String,Long> e:d.loot.entrySet()){ Material m=Material.matchMaterial(e.getKey()); if(m!=null) n+=(e.getValue()+maxStack(m)-1)/maxStack(m); } return n; }
  /**
   * Re-reads messages.yml from disk on every call, so edits apply without a reload. A missing key
   * returns the key text itself.
   */
  private String msg(String key){ File f=new File(getDataFolder(),"messages.yml"); YamlConfiguration y=YamlConfiguration.loadConfiguration(f); return ChatColor.translateAlternateColorCodes('&',y.getString(key,key)); }
  private String fmt(String s,SpawnerData d){ return s.replace("{type}",pretty(d.type)).replace("{stack}",String.valueOf(d.stack)); }
  /**
   * Example: "CAVE_SPIDER" becomes "cave spider".
   */
  private String pretty(String s){ return s.toLowerCase(Locale.ROOT).replace('_',' '); }
  /**
   * Each call makes a fresh random token and stores a copy of the data under it in detached. That
   * copy keeps the loot and XP until the item is placed or stacked. The type and stack are also
   * written to the item so a tokenless item can still be placed.
   */
  private ItemStack spawnerItem(SpawnerData d){ ItemStack i=new ItemStack(Material.SPAWNER); ItemMeta m=i.getItemMeta(); m.setDisplayName(ChatColor.GOLD+"MelsaRex "+pretty(d.type)+" Spawner "+ChatColor.WHITE+"×"+d.stack); m.setLore(List.of(ChatColor.GRAY+"Virtual production",ChatColor.GRAY+"Stack: "+d.stack+"/"+stackMax(),ChatColor.YELLOW+"Right-click"+ChatColor.GRAY+" to place/open")); PersistentDataContainer p=m.getPersistentDataContainer(); p.set(typeKey,PersistentDataType.STRING,d.type); p.set(stackKey,PersistentDataType.INTEGER,d.stack); String token=UUID.randomUUID().toString(); p.set(tokenKey,PersistentDataType.STRING,token); detached.put(token,new DetachedSpawner(copy(d))); i.setItemMeta(m); return i; }
  /**
   * Returns null for non-spawner items, items without meta, items missing the tag, and tag values
   * that are not an EntityType name.
   */
  private EntityType itemType(ItemStack i){ if(i==null||i.getType()!=Material.SPAWNER||!i.hasItemMeta()) return null; String s=i.getItemMeta().getPersistentDataContainer().get(typeKey,PersistentDataType.STRING); try{return s==null?null:EntityType.valueOf(s);}catch(Exception e){return null;} }
  /**
   * A missing or non-positive tag counts as a stack of 1.
   */
  private int itemStack(ItemStack i){ if(i==null||!i.hasItemMeta()) return 1; return Math.max(1,i.getItemMeta().getPersistentDataContainer().getOrDefault(stackKey,PersistentDataType.INTEGER,1)); }
  private String itemToken(ItemStack i){ return i!=null&&i.hasItemMeta()?i.getItemMeta().getPersistentDataContainer().get(tokenKey,PersistentDataType.STRING):null; }
  /**
   * Removing the token from detached means one token restores its data only once. Without a stored
   * record, a fresh one is built from the item's stack tag. The type always comes from the item,
   * and the stack is clamped to 1..stackMax. lastProduction is reset to now, so time spent as an
   * item earns no catch-up.
   */
  @EventHandler public void place(BlockPlaceEvent e){ ItemStack in=e.getItemInHand(); EntityType t=itemType(in); if(!allowedType(t)||e.getBlockPlaced().getType()!=Material.SPAWNER) return; String token=itemToken(in); SpawnerData d=null; if(token!=null){ DetachedSpawner ds=detached.remove(token); if(ds!=null) d=copy(ds.data); } if(d==null) d=new SpawnerData(t.name(),Math.min(stackMax(),itemStack(in))); d.type=t.name(); d.stack=Math.min(stackMax(),Math.max(1,d.stack)); d.lastProduction=System.currentTimeMillis(); active.put(locKey(e.getBlockPlaced().getLocation()),d); disableVanillaSpawner(e.getBlockPlaced(),t); e.getPlayer().sendMessage(color(fmt(msg("placed"),d))); saveAll(); }
  /**
   * Runs on the next server tick, after the place event has finished. Maximal delays and a player
   * range of 0 keep the block from spawning on its own. naturalSpawn cancels any spawn that still
   * happens. update(true,false) forces the state without triggering physics.
   */
  private void disableVanillaSpawner(Block b,EntityType t){ Bukkit.getScheduler().runTask(this,()->{ BlockState s=b.getState(); if(s instanceof CreatureSpawner cs){ cs.setSpawnedType(t); cs.setDelay(Integer.MAX_VALUE); cs.setMaxSpawnDelay(Integer.MAX_VALUE); cs.setMinSpawnDelay(Integer.MAX_VALUE); cs.setRequiredPlayerRange(0); cs.update(true,false); }}); }
  /**
   * Sneaking with a spawner item of the same type adds one to the stack, and the loot and XP the
   * item carries. Sneaking with anything that is not a spawner item opens the menu instead.
   */
  @EventHandler public void interact(PlayerInteractEvent e){ if(e.getAction()!=Action.RIGHT_CLICK_BLOCK||e.getClickedBlock()==null) return; String k=locKey(e.getClickedBlock().getLocation()); SpawnerData d=active.get(k); if(d==null) return; e.setCancelled(true); Player p=e.getPlayer(); if(p.isSneaking()){ ItemStack hand=e.getItem(); EntityType t=itemType(hand); if(t==null){ openMain(p,k,d); return; } if(t!=EntityType.valueOf(d.type)){ p.sendMessage(color(msg("wrong-type"))); return; } if(d.stack>=stackMax()){ p.sendMessage(color(msg("max-stack"))); return; } DetachedSpawner ds=detached.remove(itemToken(hand)); if(ds!=null){ d.xp+=ds.data.xp; ds.data.loot.forEach((m,n)->d.loot.merge(m,n,Long::sum)); } consumeOne(p,e.getHand()); d.stack++; p.sendMessage(color(fmt(msg("stacked"),d))); saveAll(); return; } openMain(p,k,d); }
  /**
   * Reads the hand that fired the event, so an off-hand click uses the off-hand item. Setting the
   * amount to 0 empties the slot.
   */
  private void consumeOne(Player p,EquipmentSlot h){ ItemStack i=h==EquipmentSlot.OFF_HAND?p.getInventory().getItemInOffHand():p.getInventory().getItemInMainHand(); if(i.getAmount()<=1) i.setAmount(0); else i.setAmount(i.getAmount()-1); }
  /**
   * The event is cancelled before any check, so a vanilla break and drop never happen. Only an
   * iron, diamond or netherite pickaxe with Silk Touch works, unless the player has
   * melsarex.admin. The record is removed and the block cleared without physics. The item is
   * dropped at the block centre, and spawnerItem carries the data over under a new token.
   */
  @EventHandler public void breakSpawner(BlockBreakEvent e){ String k=locKey(e.getBlock().getLocation()); SpawnerData d=active.get(k); if(d==null) return; e.setCancelled(true); Player p=e.getPlayer(); ItemStack tool=p.getInventory().getItemInMainHand(); boolean tier=tool!=null&&(tool.getType()==Material.IRON_PICKAXE||tool.getType()==Material.DIAMOND_PICKAXE||tool.getType()==Material.NETHERITE_PICKAXE); boolean silk=tier&&tool.containsEnchantment(Enchantment.SILK_TOUCH); if(!silk&&!p.hasPermission("melsarex.admin")){ p.sendMessage(color(getConfig().getString("breaking.message","&cCannot break the spawner with this tool."))); return; } active.remove(k); e.getBlock().setType(Material.AIR,false); e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation().add(.5,.5,.5),spawnerItem(d)); p.sendMessage(color(fmt(msg("mined"),d))); saveAll(); }
  /**
   * Cancels only spawns from blocks that have an active record; other spawners are untouched.
   */
  @EventHandler public void naturalSpawn(SpawnerSpawnEvent e){ if(active.containsKey(locKey(e.getSpawner().getLocation()))) e.setCancelled(true); }

  private void productionTick(){
    // The cooldown is floored at one second. The catch-up window is in hours, so the default 24
    // becomes 86,400,000 ms.
    long now=System.currentTimeMillis(); long cooldown=Math.max(1000L,getConfig().getLong("production.cooldown-seconds",60)*1000L); long maxCatch=Math.max(1L,getConfig().getLong("production.max-offline-catchup-hours",24))*3600000L; int processed=0;
    // Each spawner runs whole cooldown cycles only, and every cycle rolls loot once per stacked
    // spawner. Time older than the catch-up window is dropped, and cycles are capped by
    // max-cycles-per-tick. lastProduction advances by cycles*cooldown rather than to now, so the
    // remainder carries over. For example, with a 60 s cooldown and 150 s elapsed, 2 cycles run
    // and 30 s carry into the next tick. The same config value also limits how many spawners one
    // tick processes.
    for(SpawnerData d:active.values()){ d.lastProduction=Math.max(d.lastProduction,now-maxCatch); long elapsed=Math.max(0L,now-d.lastProduction); long cycles=elapsed/cooldown; if(cycles<=0) continue; cycles=Math.min(cycles,Math.max(1,getConfig().getInt("production.max-cycles-per-tick",200))); for(int c=0;c<cycles;c++) for(int s=0;s<d.stack;s++) virtualRoll(d); d.lastProduction+=cycles*cooldown; processed++; if(processed>=Math.max(1,getConfig().getInt("production.max-cycles-per-tick",200))) break; }
    // Stores the time of this tick in the plugin-wide field; each spawner keeps its own clock.
    lastProduction=now;
  }
  /**
   * Accepts only what fits in the free part of this material's last partial stack plus fully free
   * slots; the rest is dropped. Example: capacity 36 and all used, with 130 flesh at max 64. The
   * partial room is 64-2=62 and free slots are 0, so adding 3 makes 133. A total that is an exact
   * multiple of the stack size leaves no partial room.
   */
  private void addLoot(SpawnerData d,Material m,long amount){ if(m==null||amount<=0) return; long cap=slotCapacity(d); long existing=d.loot.getOrDefault(m.name(),0L); long used=usedSlots(d); long max=maxStack(m); long partial=existing>0&&existing%max!=0?max-(existing%max):0; long freeSlots=Math.max(0,cap-used); long possible=partial+(freeSlots*max); if(possible>0) d.loot.put(m.name(),existing+Math.min(amount,possible)); }
  /**
   * Clamps at zero so stored XP never goes negative.
   */
  private void xp(SpawnerData d,int amount){ d.xp=Math.max(0,d.xp+amount); }
  /**
   * Each call stands for one mob. A zombie gives 1–3 flesh, with 2.5% chances each for iron and
   * for a carrot or potato. A skeleton gives 0–2 bones and 0–2 arrows, with an 8.5% bow. A blaze
   * has a 50% rod chance and 10 XP. A silverfish gives XP only. Zero amounts are ignored by
   * addLoot.
   */
  private void virtualRoll(SpawnerData d){ switch(EntityType.valueOf(d.type)){ case ZOMBIE->{ addLoot(d,Material.ROTTEN_FLESH,1+random.nextInt(3)); if(random.nextDouble()<.025) addLoot(d,Material.IRON_INGOT,1); if(random.nextDouble()<.025) addLoot(d,random.nextBoolean()?Material.CARROT:Material.POTATO,1); xp(d,5);} case SKELETON->{ addLoot(d,Material.BONE,0+random.nextInt(3)); addLoot(d,Material.ARROW,0+random.nextInt(3)); if(random.nextDouble()<.085) addLoot(d,Material.BOW,1); xp(d,5);} case SPIDER,CAVE_SPIDER->{ addLoot(d,Material.STRING,0+random.nextInt(3)); if(random.nextDouble()<.333) addLoot(d,Material.SPIDER_EYE,1); xp(d,5);} case SILVERFISH->xp(d,5); case BLAZE->{ if(random.nextDouble()<.50) addLoot(d,Material.BLAZE_ROD,1); xp(d,10);} case MAGMA_CUBE->{ if(random.nextDouble()<.25) addLoot(d,Material.MAGMA_CREAM,1); xp(d,5);} default->{} } }

  // The session is stored after opening, since opening fires the close event of the previous menu.
  private void openMain(Player p,String k,SpawnerData d){ Inventory inv=Bukkit.createInventory(null,27,title("&8MelsaRex &7• "+pretty(d.type)+" ×"+d.stack)); inv.setItem(4,item(Material.SPAWNER,"&6&l"+pretty(d.type)+" Spawner","&7Stack: &e×"+d.stack+"&7/&e"+stackMax(),"&7Production: &e×"+d.stack,"&7Next cycle is automatic.")); inv.setItem(10,item(Material.CHEST,"&a&lStorage","&7Used: &e"+usedSlots(d)+"&7/&e"+slotCapacity(d)+" &7virtual slots","&eClick &7to view and collect loot.")); inv.setItem(12,item(Material.EXPERIENCE_BOTTLE,"&b&lStored XP","&7XP: &e"+d.xp,"&eClick &7to collect all XP.")); inv.setItem(14,item(Material.GOLD_INGOT,"&6&lSell Loot","&7Sell all stored sellable loot","&7Prices are controlled in &fprices.yml&7.")); inv.setItem(16,item(Material.ANVIL,"&d&lUpgrades","&7Reserved for future configurable upgrades.")); inv.setItem(22,item(Material.BARRIER,"&c&lClose")); p.openInventory(inv); menus.put(p.getUniqueId(),new MenuSession(k,Menu.MAIN,0)); }
  /**
   * Splits each material into full-size stacks and shows 45 per page in slots 0–44, with controls
   * on the bottom row. The page is clamped to 0..total-1, and total is at least 1, so Previous on
   * page 1 reopens page 1. Example: 100 stacks give 3 pages. As with openMain, the session is
   * stored after opening.
   */
  private void openStorage(Player p,String k,SpawnerData d,int page){ List<ItemStack> items=new ArrayList<>(); for(Map.Entry<String,Long> e:d.loot.entrySet()){ Material m=Material.matchMaterial(e.getKey()); if(m==null||e.getValue()<=0) continue; long n=e.getValue(); int max=maxStack(m); while(n>0){ int take=(int)Math.min(max,n); items.add(new ItemStack(m,take)); n-=take; } } int per=45, total=Math.max(1,(items.size()+per-1)/per); page=Math.max(0,Math.min(page,total-1)); Inventory inv=Bukkit.createInventory(null,54,title("&8Storage &7• "+pretty(d.type)+" ×"+d.stack)); int start=page*per; for(int i=0;i<per&&start+i<items.size();i++) inv.setItem(i,items.get(start+i)); inv.setItem(45,item(Material.ARROW,"&ePrevious","&7Page "+(page+1)+"/"+total)); inv.setItem(49,item(Material.HOPPER,"&aCollect All","&7Collect as much as your inventory can hold.")); inv.setItem(53,item(Material.ARROW,"&eNext","&7Page "+(page+1)+"/"+total)); inv.setItem(48,item(Material.BARRIER,"&cBack")); p.openInventory(inv); menus.put(p.getUniqueId(),new MenuSession(k,Menu.STORAGE,page)); }
  /**
   * color turns null into an empty string. Every lore line is colour-translated separately.
   */
  private String title(String s){ return color(s); } private ItemStack item(Material m,String name,String... lore){ ItemStack i=new ItemStack(m); ItemMeta x=i.getItemMeta(); x.setDisplayName(color(name)); x.setLore(Arrays.stream(lore).map(this::color).toList()); i.setItemMeta(x); return i; } private String color(String s){ return ChatColor.translateAlternateColorCodes('&',s==null?"":s); }
  /**
   * Every click is cancelled while a session exists, so menu items can't be moved out directly. If
   * the record is gone, for example because the block was broken, the menu closes.
   */
  @EventHandler public void click(InventoryClickEvent e){ if(!(e.getWhoClicked() instanceof Player p)) return; MenuSession s=menus.get(p.getUniqueId()); if(s==null) return; e.setCancelled(true); SpawnerData d=active.get(s.key); if(d==null){p.closeInventory(); return;}
    // The slot numbers match openMain's layout. XP is zeroed before giving and capped at
    // Integer.MAX_VALUE for giveExp.
    if(s.menu==Menu.MAIN){ if(e.getRawSlot()==10) openStorage(p,s.key,d,0); else if(e.getRawSlot()==12){ long x=d.xp; d.xp=0; p.giveExp((int)Math.min(Integer.MAX_VALUE,x)); p.sendMessage(color("&aCollected &e"+x+" &aXP.")); } else if(e.getRawSlot()==14) sellAll(p,d); else if(e.getRawSlot()==22) p.closeInventory(); return; }
    // A click on a loot slot (raw slot below 45) collects that stack and reopens the same page to
    // show the new contents. Other bottom-row slots and the player's own inventory do nothing.
    if(s.menu==Menu.STORAGE){ if(e.getRawSlot()==48) openMain(p,s.key,d); else if(e.getRawSlot()==45) openStorage(p,s.key,d,s.page-1); else if(e.getRawSlot()==53) openStorage(p,s.key,d,s.page+1); else if(e.getRawSlot()==49) collectAll(p,d); else if(e.getRawSlot()<45){ ItemStack clicked=e.getCurrentItem(); if(clicked!=null&&clicked.getType()!=Material.AIR){ collectOne(p,d,clicked.getType(),clicked.getAmount()); openStorage(p,s.key,d,s.page); } } return; }
  }
  /**
   * addItem returns what didn't fit, so only the accepted part leaves storage. Example: 64
   * requested with 20 left over removes 44. An entry that reaches zero is removed.
   */
  private void collectOne(Player p,SpawnerData d,Material m,int amount){ long have=d.loot.getOrDefault(m.name(),0L); long take=Math.min(have,amount); ItemStack give=new ItemStack(m,(int)Math.min(Integer.MAX_VALUE,take)); Map<Integer,ItemStack> left=p.getInventory().addItem(give); long accepted=take; for(ItemStack v:left.values()) accepted-=v.getAmount(); if(accepted>0){ long n=have-accepted; if(n<=0) d.loot.remove(m.name()); else d.loot.put(m.name(),n); } }
  /**
   * Loops over a copy of the keys because entries are removed during the loop. Each call moves at
   * most one full stack per material into the player's inventory.
   */
  private void collectAll(Player p,SpawnerData d){ for(String name:new ArrayList<>(d.loot.keySet())){ Material m=Material.matchMaterial(name); if(m==null||d.loot.getOrDefault(name,0L)<=0) continue; long take=Math.min(d.loot.get(name),m.getMaxStackSize()); Map<Integer,ItemStack> left=p.getInventory().addItem(new ItemStack(m,(int)take)); long accepted=take; for(ItemStack x:left.values()) accepted-=x.getAmount(); long n=d.loot.get(name)-accepted; if(n<=0) d.loot.remove(name); else d.loot.put(name,n); } }
  /**
   * Prices come from items.<MATERIAL> in prices.yml. Loot with no price or a non-positive price
   * stays in storage. Example: 130 items at 0.5 earn 65.00, added to the current or starting
   * balance.
   */
  private void sellAll(Player p,SpawnerData d){ double total=0; for(String name:new ArrayList<>(d.loot.keySet())){ double price=prices.getDouble("items."+name,0); if(price<=0) continue; long n=d.loot.getOrDefault(name,0L); total+=price*n; d.loot.remove(name); } if(total>0){ balances.put(p.getUniqueId(),balance(p)+total); p.sendMessage(color(msg("sold").replace("{amount}",String.format(Locale.US,"%.2f",total)))); } else p.sendMessage(color("&cThere is no sellable loot in this spawner.")); }
  /**
   * Without a saved entry, the starting balance is read from config on each call.
   */
  private double balance(Player p){ return balances.getOrDefault(p.getUniqueId(),getConfig().getDouble("economy.starting-balance",1000.0)); }
  /**
   * Ends the session. Because the open methods store the session after opening, switching menus
   * keeps the new one.
   */
  @EventHandler public void close(InventoryCloseEvent e){ menus.remove(e.getPlayer().getUniqueId()); }

  /**
   * With no arguments, an info line is shown. reload re-reads config.yml and prices.yml; messages
   * are read on each use anyway. balance works only for players. give needs admin rights, at least
   * three arguments, an online player with that exact name and an allowed type. The optional stack
   * is clamped to 1..stackMax, and a non-number returns false. Unknown subcommands end silently.
   */
  @Override public boolean onCommand(CommandSender s,Command c,String l,String[] a){ if(a.length==0){ s.sendMessage(color("&6MelsaRex &7v1.0.0 &f• Powered by Examplesoft")); return true; } if(a[0].equalsIgnoreCase("reload")){ if(!s.hasPermission("melsarex.admin")){s.sendMessage(color(msg("no-permission"))); return true;} reloadConfig(); prices=YamlConfiguration.loadConfiguration(pricesFile); s.sendMessage(color("&aMelsaRex configuration reloaded.")); return true; } if(a[0].equalsIgnoreCase("balance")&&s instanceof Player p){ s.sendMessage(color("&aBalance: &e₹"+String.format(Locale.US,"%.2f",balance(p)))); return true; } if(a[0].equalsIgnoreCase("give")&&s.hasPermission("melsarex.admin")&&a.length>=3){ Player p=Bukkit.getPlayerExact(a[1]); EntityType t; try{t=EntityType.valueOf(a[2].toUpperCase(Locale.ROOT));}catch(Exception ex){t=null;} if(p!=null&&allowedType(t)){ int n; try{n=a.length>=4?Math.max(1,Math.min(stackMax(),Integer.parseInt(a[3]))):1;}catch(NumberFormatException ex){return false;} SpawnerData d=new SpawnerData(t.name(),n); p.getInventory().addItem(spawnerItem(d)); s.sendMessage("Given "+t+" x"+n); } return true; } return true; }

  /**
   * Mutable record shared between the maps and the menus. loot maps material names to counts, and
   * its insertion order sets the order in the storage menu.
   */
  private static final class SpawnerData{ String type; int stack; long xp; long lastProduction; Map<String,Long> loot=new LinkedHashMap<>(); SpawnerData(String t,int s){ type=t; stack=s; lastProduction=System.currentTimeMillis(); } }
  /**
   * Holds the spawner's location key, which menu is open, and the zero-based storage page.
   */
  private record MenuSession(String key,Menu menu,int page){}
  /**
   * Wraps the data kept for an item's token while the spawner is not placed.
   */
  private record DetachedSpawner(SpawnerData data){}

  /**
   * An entry is skipped when its type is missing, its key can't be parsed, its world isn't loaded
   * or the block is no longer a spawner. Its saved lastProduction lets productionTick catch up,
   * limited by the catch-up window.
   */
  private void loadActive(){ for(String k:data.getConfigurationSection("spawners")!=null?data.getConfigurationSection("spawners").getKeys(false):Set.<String>of()){ String path="spawners."+k; String type=data.getString(path+".type"); if(type==null) continue; SpawnerData d=new SpawnerData(type,data.getInt(path+".stack",1)); d.xp=data.getLong(path+".xp",0); d.lastProduction=data.getLong(path+".lastProduction",System.currentTimeMillis()); if(data.isConfigurationSection(path+".loot")) for(String m:data.getConfigurationSection(path+".loot").getKeys(false)) d.loot.put(m,data.getLong(path+".loot."+m,0L)); Location loc=parseLoc(k); if(loc!=null&&loc.getBlock().getType()==Material.SPAWNER&&allowedType(EntityType.valueOf(type))) active.put(k,d); } }
  /**
   * Missing fields default to ZOMBIE and a stack of 1. lastProduction isn't stored here, because
   * place resets it anyway.
   */
  private void loadDetached(){ if(detachedYaml.getConfigurationSection("items")!=null) for(String token:detachedYaml.getConfigurationSection("items").getKeys(false)){ String p="items."+token; SpawnerData d=new SpawnerData(detachedYaml.getString(p+".type","ZOMBIE"),detachedYaml.getInt(p+".stack",1)); d.xp=detachedYaml.getLong(p+".xp",0); if(detachedYaml.isConfigurationSection(p+".loot")) for(String m:detachedYaml.getConfigurationSection(p+".loot").getKeys(false)) d.loot.put(m,detachedYaml.getLong(p+".loot."+m,0L)); detached.put(token,new DetachedSpawner(d)); } }
  /**
   * Keys that don't parse as UUIDs are skipped.
   */
  private void loadBalances(){ if(balancesYaml.getConfigurationSection("balances")!=null) for(String u:balancesYaml.getConfigurationSection("balances").getKeys(false)) try{balances.put(UUID.fromString(u),balancesYaml.getDouble("balances."+u));}catch(Exception ignored){} }
  /**
   * All three YAML objects are rebuilt from scratch each time, so removed spawners and tokens
   * disappear from the files. One try covers all three saves, so if one file fails the files after
   * it are not written on that call.
   */
  private void saveAll(){ data=new YamlConfiguration(); for(Map.Entry<String,SpawnerData> e:active.entrySet()){ String p="spawners."+e.getKey(); SpawnerData d=e.getValue(); data.set(p+".type",d.type); data.set(p+".stack",d.stack); data.set(p+".xp",d.xp); data.set(p+".lastProduction",d.lastProduction); for(Map.Entry<String,Long> x:d.loot.entrySet()) data.set(p+".loot."+x.getKey(),x.getValue()); } detachedYaml=new YamlConfiguration(); for(Map.Entry<String,DetachedSpawner> e:detached.entrySet()){ String p="items."+e.getKey(); SpawnerData d=e.getValue().data; detachedYaml.set(p+".type",d.type); detachedYaml.set(p+".stack",d.stack); detachedYaml.set(p+".xp",d.xp); for(Map.Entry<String,Long> x:d.loot.entrySet()) detachedYaml.set(p+".loot."+x.getKey(),x.getValue()); } balancesYaml=new YamlConfiguration(); for(Map.Entry<UUID,Double> e:balances.entrySet()) balancesYaml.set("balances."+e.getKey(),e.getValue()); try{data.save(dataFile);detachedYaml.save(detachedFile);balancesYaml.save(balancesFile);}catch(Exception e){getLogger().warning("Could not save MelsaRex data: "+e.getMessage());} }
  /**
   * The loot map is new, so changes to the copy don't reach the source. Counts are immutable Long
   * values and can be shared.
   */
  private SpawnerData copy(SpawnerData x){ SpawnerData d=new SpawnerData(x.type,x.stack); d.xp=x.xp; d.lastProduction=x.lastProduction; d.loot.putAll(x.loot); return d; }
}
