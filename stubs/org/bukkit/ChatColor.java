package org.bukkit;

/** Stand-in for the Bukkit API: chat colour codes, written as § and the code. */
public enum ChatColor {
  GOLD('6'), WHITE('f'), GRAY('7'), YELLOW('e');
  private final char code;
  ChatColor(char c){ code=c; }
  @Override public String toString(){ return "§"+code; }
  /** Turns alt + a colour or format code into § + that code; any other alt is left as it is. */
  public static String translateAlternateColorCodes(char alt,String s){ char[] b=s.toCharArray(); for(int i=0;i<b.length-1;i++) if(b[i]==alt&&"0123456789abcdefklmnorABCDEFKLMNOR".indexOf(b[i+1])>=0){ b[i]='§'; b[i+1]=Character.toLowerCase(b[i+1]); } return new String(b); }
  public static String stripColor(String s){ return s.replaceAll("§.",""); }
}
