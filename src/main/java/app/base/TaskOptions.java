package app.base;

/**
 * Plain holder. A new instance starts with an empty label, disabled and not visible.
 */
public class TaskOptions {
   private String label;
   private boolean enabled;
   private boolean visible;

   public TaskOptions() {
      this.label = "";
      this.enabled = false;
      this.visible = false;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public String getLabel() {
      return this.label;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
}
