package org.bukkit.event;

/** Stand-in for the Bukkit API: base of the stand-in's events; the host honours a cancel. */
public abstract class Event {
  private boolean cancelled;
  public boolean isCancelled(){ return cancelled; } public void setCancelled(boolean c){ cancelled=c; }
}
