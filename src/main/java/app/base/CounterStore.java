/*
 * Process-wide singleton holding a tag, name, description and enabled flag beside one
 * SensorReader. start and stop switch the reader only when its running state differs. reset clears
 * the tag, name and description, sets enabled back to true and stops the reader. loadStoredEnabled
 * reads a per-tag boolean from the default shared preferences.
 */
package app.base;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.zendeno.libs.core.AppCore;

import app.util.SensorReader;

public class CounterStore {
   private static CounterStore instance;
   private String tag;
   private String name;
   private String description;
   private final String counterKeyPrefix;
   private SensorReader counter;
   private boolean enabled;

   private CounterStore() {
      this.counterKeyPrefix = "TAG_COUNTER_";
      this.counter = new SensorReader();
      this.enabled = true;
   }

   /**
    * Lazy creation under the class lock, so concurrent first calls still produce one instance.
    */
   public static synchronized CounterStore getInstance() {
      if (instance == null) {
         instance = new CounterStore();
      }
      return instance;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public String getName() {
      return name;
   }

   public String getDescription() {
      return description;
   }

   public SensorReader getCounter() {
      return counter;
   }

   public String getTag() {
      return tag;
   }

   // Stored flag for the current tag; false when no tag is set or nothing is stored.
   public boolean loadStoredEnabled() {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppCore.getInstance().getApplicationContext());
      // The key is the literal prefix plus the tag, so tag "a" reads key "TAG_COUNTER_a".
      return this.tag != null && preferences.contains("TAG_COUNTER_" + this.tag) ? preferences.getBoolean("TAG_COUNTER_" + this.tag, false) : false;
   }

   public void reset() {
      this.tag = null;
      this.name = null;
      this.description = null;
      this.enabled = true;
      // Resetting also halts the reader, so start must be called again to resume it.
      this.stop();
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setNameAndDescription(String name, String description) {
      this.name = name;
      this.description = description;
   }

   public void setTag(String tag) {
      this.tag = tag;
   }

   public void start() {
      if (!this.counter.isRunning()) {
         this.counter.startListening();
      }
   }

   public void stop() {
      if (this.counter.isRunning()) {
         this.counter.stopListening();
      }
   }
}
