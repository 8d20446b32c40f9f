/*
 * Drives the MelsaRex plug-in end to end through the server in org.bukkit. Before each test that
 * server boots afresh in a temporary folder with an op, Steve, and a non-op, Alex. The helpers
 * read the last chat line, the lore or amount in a slot of the open menu, and build data.yml
 * spawner entries. seed writes world.yml and data.yml and then boots again, so each seeded test
 * works with new Player objects whose ids still match because ids come from names. Each test then
 * places, uses, breaks and clicks, and checks chat, menus, the log and the saved YAML.
 */
package com.melsarex.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of MelsaRex, run through the stand-in server in a temporary folder. */
class MelsaRexPluginTest {
  @TempDir File dir; Server s; Player op,alex;
  /**
   * Runs before every test, and seed calls it again, which replaces s, op and alex; an item kept
   * across a reboot must live in a local such as mined.
   */
  @BeforeEach void boot() throws Exception { s=Server.boot(dir); op=s.join("Steve",true); alex=s.join("Alex",false); }
  File file(String name){ return new File(dir,"plugins/MelsaRex/"+name); }
  /**
   * Reads index size-1, so it throws for a player who has had no message yet.
   */
  String said(Player p){ return ChatColor.stripColor(p.messages.get(p.messages.size()-1)); }
  Block at(int x){ return s.block(x,64,0); }
  String lore(int slot){ return ChatColor.stripColor(String.join("|",op.getOpenInventory().getItem(slot).getItemMeta().getLore())); }
  int amount(int slot){ return op.getOpenInventory().getItem(slot).getAmount(); }
  /** Writes spawner blocks at x 0 and 1 and the given data.yml spawner entries, then boots again. */
  void seed(String spawners) throws Exception { Files.writeString(new File(dir,"world.yml").toPath(),"0,64,0: SPAWNER\n1,64,0: SPAWNER\n"); Files.writeString(file("data.yml").toPath(),"spawners:\n"+spawners); boot(); }
  /**
   * One data.yml entry keyed world:x,64,0 with 40 stored XP and lastProduction msAgo before now;
   * zombie(0,2,150_000,"") is a stack of 2 last produced 150 s ago.
   */
  String zombie(int x,int stack,long msAgo,String loot){ return "  world:"+x+",64,0: {type: ZOMBIE, stack: "+stack+", xp: 40, lastProduction: "+(System.currentTimeMillis()-msAgo)+", loot: {"+loot+"}}\n"; }
  void give(String args){ s.dispatch(op,"/melsarex give "+args); }

  @Test void enableSaveRestartAndDisable() throws Exception {
    for(String f:new String[]{"config.yml","prices.yml","spawners.yml","messages.yml"}) assertTrue(file(f).exists(),f);
    // Three entries but spawner blocks only at x 0 and 1, so the entry at x 2 is not counted and
    // the log reports 2.
    seed(zombie(0,2,0,"BONE: 200")+zombie(1,1,0,"")+zombie(2,1,0,""));
    assertTrue(s.log.contains("INFO [MelsaRex] MelsaRex enabled. Loaded 2 active spawners."),s.log.toString());
    s.breakBlock(op,at(1)); s.pickup(op); ItemStack mined=op.getInventory().getItem(0);
    // Slot 14 sells the 200 bones; the balance goes from 1000 to 1200, which is 1.00 each. stop
    // must also close the open menu.
    s.use(op,at(0)); s.click(op,14); s.stop();
    assertNull(op.getOpenInventory());
    // The rebooted op starts with an empty inventory, so the mined item is handed back; the entry
    // broken at x 1 is gone, leaving 1 active spawner.
    boot(); op.getInventory().addItem(mined);
    assertTrue(s.log.contains("INFO [MelsaRex] MelsaRex enabled. Loaded 1 active spawners."));
    s.dispatch(op,"/melsarex balance"); assertEquals("Balance: ₹1200.00",said(op));
    // Placing the mined item restores its 40 stored XP.
    s.place(op,at(1)); s.use(op,at(1)); assertEquals("XP: 40|Click to collect all XP.",lore(12));
    // Slot 22 closes the menu, and slot 12 of a plain chest gives no XP, so clicks in other
    // inventories are ignored.
    s.click(op,22); assertNull(op.getOpenInventory()); op.openInventory(Bukkit.createInventory(null,27,"Chest")); s.click(op,12); assertEquals(0,op.getTotalExperience());
  }

  @Test void versionAndGive(){
    s.dispatch(op,"/melsarex"); assertEquals("MelsaRex v1.0.0 • Powered by Examplesoft",said(op));
    // A requested stack of 99 is capped at 64.
    give("Steve zombie 99"); assertEquals("Given ZOMBIE x64",said(op));
    // These three calls add one message in all: a stack of 0 still gives an item that reads Stack:
    // 1/64, and nothing reaches slot 2 for the unknown player or the pig.
    give("Steve skeleton 0"); give("Nobody zombie"); give("Steve pig");
    assertEquals("Stack: 1/64",ChatColor.stripColor(op.getInventory().getItem(1).getItemMeta().getLore().get(1)));
    // The log holds only its two boot lines, so none of the calls logged anything.
    assertNull(op.getInventory().getItem(2)); assertEquals(3,op.messages.size()); assertEquals(2,s.log.size());
  }

  @Test void placeTurnsOffTheVanillaSpawnerAndLeavesOtherBlocks(){
    // A plain vanilla spawner item and a chest; neither placement ends up in data.yml.
    op.getInventory().addItem(new ItemStack(Material.SPAWNER),new ItemStack(Material.CHEST)); op.getInventory().setHeldItemSlot(1); s.place(op,at(1));
    op.getInventory().setHeldItemSlot(0); s.place(op,at(2)); give("Steve blaze 3"); s.place(op,at(0));
    assertEquals("Placed a blaze spawner (stack ×3).",said(op)); assertTrue(YamlConfiguration.loadConfiguration(file("data.yml")).isConfigurationSection("spawners.world:0,64,0"));
    // Right after placement the block still has the vanilla range of 16; the plug-in's settings
    // appear one tick later.
    assertTrue(at(0).getState().toString().endsWith("player range 16")); s.tick();
    assertEquals("spawns BLAZE, delay 2147483647, min delay 2147483647, max delay 2147483647, player range 0",at(0).getState().toString());
    assertEquals(Material.CHEST,at(1).getType()); assertEquals(1,YamlConfiguration.loadConfiguration(file("data.yml")).getConfigurationSection("spawners").getKeys(false).size());
    // The plug-in's spawner cancels vanilla spawns while the untracked one at x 2 still spawns;
    // the log shows no handler failure.
    assertFalse(s.spawn(at(0))); assertTrue(s.spawn(at(2))); assertEquals(2,s.log.size());
  }

  @Test void useOpensTheMenuAndSneakingStacks(){
    give("Steve zombie 1"); s.place(op,at(0)); give("Steve zombie 1"); give("Steve spider 1");
    s.use(op,at(0)); assertEquals(27,op.getOpenInventory().getSize());
    String[] names={"zombie Spawner","Storage","Stored XP","Sell Loot","Upgrades","Close"}; int i=0;
    for(int slot:new int[]{4,10,12,14,16,22}) assertEquals(names[i++],ChatColor.stripColor(op.getOpenInventory().getItem(slot).getItemMeta().getDisplayName()));
    // Sneaking with a spawner item of the same type stacks instead of opening the menu, and it
    // uses up the held item.
    op.closeInventory(); op.setSneaking(true); s.use(op,at(0)); assertEquals("Stacked the zombie spawner to ×2.",said(op)); assertNull(op.getInventory().getItem(0));
    op.getInventory().setHeldItemSlot(1); s.use(op,at(0)); assertEquals("That spawner is of another type.",said(op));
    // A stack of 64 placed at x 1 refuses one more, and no menu opens.
    give("Steve zombie 64"); op.getInventory().setHeldItemSlot(0); s.place(op,at(1)); give("Steve zombie 1"); s.use(op,at(1)); assertEquals("This spawner is already at the maximum stack.",said(op));
    // With an empty hand, sneaking still opens the menu.
    assertNull(op.getOpenInventory()); op.getInventory().setHeldItemSlot(5); s.use(op,at(0)); assertEquals("Stack: ×2/64|Production: ×2|Next cycle is automatic.",lore(4));
  }

  @Test void productionRollsWholeCyclesWithinTheSlotsAndTheCatchUpWindow() throws Exception {
    Files.writeString(file("config.yml").toPath(),"production: {base-slots: 1, max-offline-catchup-hours: 1}\n");
    long before=System.currentTimeMillis(); seed(zombie(0,2,150_000,"")+zombie(1,1,48*3_600_000L,""));
    for(int t=0;t<40;t++) s.tick(); s.stop();
    YamlConfiguration d=YamlConfiguration.loadConfiguration(file("data.yml")).getConfigurationSection("spawners");
    // With one slot and one hour of catch-up, stack 2 over 150 s gives two whole 60 s cycles at 5
    // XP per stack: 40+2*2*5=60. lastProduction advances only 120 s, keeping the 30 s remainder.
    assertEquals(40+2*2*5,d.getLong("world:0,64,0.xp",0)); long last=d.getLong("world:0,64,0.lastProduction",0)-120_000;
    assertTrue(last>=before-150_000&&last<=System.currentTimeMillis()-150_000);
    // 48 hours offline counts only the one-hour window: 60 cycles give 40+60*5=340 XP. Loot stops
    // at 64 rotten flesh, the one slot base-slots allows.
    assertEquals(40+60*5,d.getLong("world:1,64,0.xp",0)); assertEquals(64,d.getLong("world:1,64,0.loot.ROTTEN_FLESH",0));
  }

  @Test void storagePagesCollectsAndGivesXp() throws Exception {
    seed(zombie(0,1,0,"BONE: 3000")); s.use(op,at(0)); s.click(op,12);
    assertEquals(40,op.getTotalExperience()); s.use(op,at(0)); assertEquals("XP: 0|Click to collect all XP.",lore(12));
    // 3000 bones fill page one's 45 slots with 2880, leaving 64 and 56 on page two; the second
    // click on slot 53 stays at 2/2.
    s.click(op,10); assertEquals(64,amount(44)); s.click(op,53); s.click(op,53); assertEquals("Page 2/2",lore(53)); assertEquals(64,amount(0)); assertEquals(56,amount(1));
    s.click(op,1); assertNull(op.getOpenInventory().getItem(1));
    // After taking the 56, slot 49 brings in the other 64: 8 top up slot 0 to 64 and 56 go to slot
    // 1.
    s.click(op,49); assertEquals(64,op.getInventory().getItem(0).getAmount()); assertEquals(56,op.getInventory().getItem(1).getAmount());
    for(int i=2;i<36;i++) op.getInventory().setItem(i,new ItemStack(Material.CHEST)); op.getInventory().getItem(1).setAmount(64);
    // With the player's inventory full nothing more moves, and the 2880 that are left fit one
    // page.
    s.click(op,49); s.click(op,48); s.click(op,10); assertEquals("Page 1/1",lore(53)); assertEquals(64,amount(44));
  }

  @Test void sellUsesPricesThatReloadReads() throws Exception {
    // Balances start at 1000.
    seed(zombie(0,1,0,"BONE: 200, CHEST: 3")); s.dispatch(op,"/melsarex balance"); assertEquals("Balance: ₹1000.00",said(op));
    s.dispatch(alex,"/melsarex reload"); assertEquals("You do not have permission to do that.",said(alex));
    // reload is refused to Alex but re-reads prices.yml for the op, so bones now sell for 2.5
    // each.
    Files.writeString(file("prices.yml").toPath(),"items: {BONE: 2.5}\n"); s.dispatch(op,"/melsarex reload");
    // 200 × 2.5 = 500.
    s.use(op,at(0)); s.click(op,14); assertEquals("Sold the loot for ₹500.00.",said(op));
    s.click(op,14); assertEquals("There is no sellable loot in this spawner.",said(op));
    s.dispatch(op,"/melsarex balance"); assertEquals("Balance: ₹1500.00",said(op));
    // The chest has no price in the reloaded file, so it stays in storage.
    s.click(op,10); assertEquals(Material.CHEST,op.getOpenInventory().getItem(0).getType());
  }

  @Test void breakingNeedsSilkTouchOrAdminAndTheItemBringsItsDataBackOnce() throws Exception {
    seed(zombie(0,2,0,"BONE: 5")+zombie(1,1,0,"")); alex.getInventory().addItem(new ItemStack(Material.IRON_PICKAXE)); s.breakBlock(alex,at(0));
    // A non-op without silk touch cannot break the spawner, and the block stays.
    assertEquals("Cannot break the spawner with this tool.",said(alex)); assertEquals(Material.SPAWNER,at(0).getType());
    ItemStack silk=new ItemStack(Material.DIAMOND_PICKAXE); silk.addEnchantment(Enchantment.SILK_TOUCH,1); alex.getInventory().setItem(0,silk);
    // The op breaks the spawner at x 1 with an empty hand.
    s.breakBlock(alex,at(0)); assertEquals("Mined a zombie spawner (stack ×2).",said(alex)); s.breakBlock(op,at(1)); assertEquals(Material.AIR,at(1).getType());
    // Alex's drop, stack 2 with 40 XP and 5 bones, lands first, in slot 0.
    s.pickup(op); ItemStack copy=op.getInventory().getItem(0).clone(); s.place(op,at(0)); s.use(op,at(0));
    assertEquals("XP: 40|Click to collect all XP.",lore(12)); assertEquals("Used: 1/72 virtual slots|Click to view and collect loot.",lore(10));
    // The clone carries the same data, yet its spawner starts empty, so an item's data comes back
    // only once.
    op.getInventory().setItem(0,copy); s.place(op,at(2)); s.use(op,at(2)); assertEquals("XP: 0|Click to collect all XP.",lore(12));
    // Stacking the newly mined item with 40 XP into the spawner at x 2 adds that XP: 0+40.
    s.breakBlock(op,at(0)); s.pickup(op); op.setSneaking(true); s.use(op,at(2)); op.setSneaking(false); s.use(op,at(2)); assertEquals("XP: 40|Click to collect all XP.",lore(12));
  }
}
