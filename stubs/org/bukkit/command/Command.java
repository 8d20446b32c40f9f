package org.bukkit.command;

/** Stand-in for the Bukkit API: a command that plugin.yml declares, run by the executor set on it. */
public class Command {
  private final String usage; private CommandExecutor executor;
  public Command(String usage){ this.usage=usage; }
  public String getUsage(){ return usage; }
  public void setExecutor(CommandExecutor e){ executor=e; }
  public boolean execute(CommandSender s,String label,String[] args){ return executor!=null&&executor.onCommand(s,this,label,args); }
}
