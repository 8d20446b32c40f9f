package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** Stand-in for the Bukkit API: typed values kept on an item under namespaced keys. */
public class PersistentDataContainer {
  private final Map<NamespacedKey,Object> values=new HashMap<>();
  public <T> void set(NamespacedKey k,PersistentDataType<T> t,T v){ values.put(k,v); }
  /** Null when the key is missing or holds another type. */
  public <T> T get(NamespacedKey k,PersistentDataType<T> t){ Object v=values.get(k); return t.type().isInstance(v)?t.type().cast(v):null; }
  public <T> T getOrDefault(NamespacedKey k,PersistentDataType<T> t,T d){ T v=get(k,t); return v==null?d:v; }
  public PersistentDataContainer copy(){ PersistentDataContainer c=new PersistentDataContainer(); c.values.putAll(values); return c; }
  @Override public boolean equals(Object o){ return o instanceof PersistentDataContainer c&&values.equals(c.values); }
}
