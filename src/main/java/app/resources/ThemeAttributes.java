/*
 * Holds three int constants named for dialog layout, style and theme attributes.
 */
package app.resources;

public abstract class ThemeAttributes {
   public static final int ATTR_DIALOG_LAYOUT = 2130968623;
   public static final int ATTR_DIALOG_STYLE = 2130968783;
   public static final int ATTR_DIALOG_THEME = 2130968830;
}
