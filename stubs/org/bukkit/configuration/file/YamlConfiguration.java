/*
 * Keeps the whole document as nested maps, and a section shares its map, so a set through a
 * section changes the root. There is no support for defaults.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Bukkit API: a YAML file read and written with SnakeYAML; paths are dotted, and a section is a view of the same map. */
@SuppressWarnings("unchecked")
public class YamlConfiguration {
  private final Map<String,Object> root;
  public YamlConfiguration(){ this(new LinkedHashMap<>()); }
  private YamlConfiguration(Map<String,Object> root){ this.root=root; }
  /** A missing or unreadable file gives an empty configuration. */
  public static YamlConfiguration loadConfiguration(File f){ if(!f.exists()) return new YamlConfiguration(); try{ Object o=new Yaml().load(Files.readString(f.toPath())); return new YamlConfiguration(o instanceof Map?(Map<String,Object>)o:new LinkedHashMap<>()); }catch(Exception e){ System.err.println("Cannot load "+f+": "+e); return new YamlConfiguration(); } }
  private Object get(String path){ Object o=root; for(String k:path.split("\\.")) o=o instanceof Map<?,?> m?m.get(k):null; return o; }
  private Number number(String path){ return get(path) instanceof Number n?n:null; }
  public YamlConfiguration getConfigurationSection(String path){ return get(path) instanceof Map<?,?> m?new YamlConfiguration((Map<String,Object>)m):null; }
  public boolean isConfigurationSection(String path){ return get(path) instanceof Map; }
  /**
   * The deep flag is ignored and only this section's own keys come back, while Bukkit with true
   * also lists nested paths.
   */
  public Set<String> getKeys(boolean deep){ return root.keySet(); }
  public String getString(String path){ return getString(path,null); }
  public String getString(String path,String def){ Object o=get(path); return o==null||o instanceof Map?def:String.valueOf(o); }
  public int getInt(String path,int def){ Number n=number(path); return n==null?def:n.intValue(); }
  public long getLong(String path,long def){ Number n=number(path); return n==null?def:n.longValue(); }
  public double getDouble(String path){ return getDouble(path,0); }
  public double getDouble(String path,double def){ Number n=number(path); return n==null?def:n.doubleValue(); }
  public boolean getBoolean(String path,boolean def){ return get(path) instanceof Boolean b?b:def; }
  /** Creates the sections on the path; null removes the value. */
  public void set(String path,Object value){ Map<String,Object> m=root; String[] k=path.split("\\."); for(int i=0;i<k.length-1;i++){ if(!(m.get(k[i]) instanceof Map)) m.put(k[i],new LinkedHashMap<>()); m=(Map<String,Object>)m.get(k[i]); } if(value==null) m.remove(k[k.length-1]); else m.put(k[k.length-1],value); }
  public void save(File f) throws IOException { DumperOptions o=new DumperOptions(); o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK); f.getAbsoluteFile().getParentFile().mkdirs(); Files.writeString(f.toPath(),new Yaml(o).dump(root)); }
}
