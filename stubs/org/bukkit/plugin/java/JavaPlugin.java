package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;

/** Stand-in for the Bukkit API: the base of a plug-in, set up by the stand-in {@link Server} from plugin.yml. */
public abstract class JavaPlugin {
  private Server server; private String name; private File dataFolder; private Map<String,Command> commands; private Logger logger; private YamlConfiguration config;
  /** Called by the stand-in server before onEnable. */
  public final void init(Server server,String name,File dataFolder,Map<String,Command> commands,Logger logger){ this.server=server; this.name=name; this.dataFolder=dataFolder; this.commands=commands; this.logger=logger; }
  public void onEnable(){} public void onDisable(){}
  public String getName(){ return name; } public Server getServer(){ return server; } public File getDataFolder(){ return dataFolder; } public Logger getLogger(){ return logger; }
  /** The commands that plugin.yml declares; null for any other. */
  public Command getCommand(String name){ return commands.get(name); }
  /** Copies a resource out of the plug-in's jar into the data folder; throws when the jar has none. */
  public void saveResource(String resource,boolean replace){ File f=new File(dataFolder,resource); try(InputStream in=getClass().getClassLoader().getResourceAsStream(resource)){ if(in==null) throw new IllegalArgumentException("No resource "+resource+" in the jar of "+name); if(f.exists()&&!replace) return; f.getParentFile().mkdirs(); Files.copy(in,f.toPath(),StandardCopyOption.REPLACE_EXISTING); }catch(IOException e){ throw new UncheckedIOException(e); } }
  public void saveDefaultConfig(){ saveResource("config.yml",false); }
  public YamlConfiguration getConfig(){ if(config==null) reloadConfig(); return config; }
  public void reloadConfig(){ config=YamlConfiguration.loadConfiguration(new File(dataFolder,"config.yml")); }
}
