/*
 * Wraps a LinkedHashMap in access order as a cache store that rejects null keys and values. get
 * and put move an entry to the most recent end, so getEntries iterates from the least recently
 * used entry. Nothing here enforces a size limit; callers can trim by iterating getEntries.
 */
package app.util.cache;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Set;

public final class LruCache2 {
   private final LinkedHashMap map;

   public LruCache2(int initialCapacity, float loadFactor) {
      // Access order, so iteration starts with the least recently used entry.
      this.map = new LinkedHashMap(initialCapacity, loadFactor, true);
   }

   public final Set getEntries() {
      // This is the map's live entry view, so removals made through it change the cache.
      Set entries = this.map.entrySet();
      Intrinsics.checkNotNullExpressionValue(entries, "map.entries");
      return entries;
   }

   public final Object get(Object key) {
      Intrinsics.checkNotNullParameter(key, "key");
      // A hit also makes this entry the most recently used.
      return this.map.get(key);
   }

   public final boolean isEmpty() {
      return this.map.isEmpty();
   }

   public final Object put(Object key, Object value) {
      Intrinsics.checkNotNullParameter(key, "key");
      Intrinsics.checkNotNullParameter(value, "value");
      // Returns the previous value for the key, or null; replacing a value also refreshes the
      // entry's recency.
      return this.map.put(key, value);
   }

   public final Object remove(Object key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return this.map.remove(key);
   }
}
