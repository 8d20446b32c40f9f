package org.bukkit.persistence;

/** Stand-in for the Bukkit API: the type of a value kept in a {@link PersistentDataContainer}. */
public record PersistentDataType<T>(Class<T> type) {
  public static final PersistentDataType<String> STRING=new PersistentDataType<>(String.class);
  public static final PersistentDataType<Integer> INTEGER=new PersistentDataType<>(Integer.class);
}
