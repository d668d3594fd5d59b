/*
 * Tracks outgoing packet ids together with the time each was added, so that ids still waiting for
 * a receipt can be collected once they outlive a lifetime. The add, getExpired and remove methods
 * share one map and are synchronized on the instance.
 */
package com.gardavik.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WaitReceipts {
  protected Map<String, Long> map;
  /**
   * Lifetime in milliseconds, 30 seconds by default.
   */
  protected long maxLifetime = 30000L;
  
  public WaitReceipts() {
    this.map = new HashMap<String, Long>();
  }
  
  /**
   * Returns the id unchanged so the call can be used inline; a null id is returned but not stored.
   */
  public synchronized String add(String packetId) {
    if (packetId != null) {
      map.put(packetId, System.currentTimeMillis());
    }
    return packetId;
  }
  
  public synchronized List<String> getExpired() {
    List<String> expiredEntries = new ArrayList<String>();
    long now = System.currentTimeMillis();
    Set<String> keys = map.keySet();
    Long creationStamp;
    for (Iterator<String> i = keys.iterator(); i.hasNext();) {
      String key = i.next();
      creationStamp = map.get(key);
      // The age test is inclusive: with the default 30000, an id added at 1000 ms counts as
      // expired on a call at 31000 ms. Removing through the iterator drops the entry from the map
      // during the scan.
      if (now - creationStamp >= maxLifetime) {
        expiredEntries.add(key);
        i.remove();
      }
    }
    return expiredEntries;
  }
  
  public synchronized void remove(String packetId) {
    map.remove(packetId);
  }
  
  public void setMaxLifeTime(long maxLifetime) {
    this.maxLifetime = maxLifetime;
  }
}
