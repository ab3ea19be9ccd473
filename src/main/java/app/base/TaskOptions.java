package app.base;

/**
 * Plain holder. A new instance starts with an empty label, disabled and not skipped.
 */
public class TaskOptions {
   private String label;
   private boolean enabled;
   private boolean skipped;

   public TaskOptions() {
      this.label = "";
      this.enabled = false;
      this.skipped = false;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public String getLabel() {
      return this.label;
   }

   public boolean isSkipped() {
      return this.skipped;
   }

   public void setSkipped(boolean skipped) {
      this.skipped = skipped;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
}
