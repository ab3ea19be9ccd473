/*
 * Holds a single resource id as a public static int constant.
 */
package app.ids;

public abstract class IconIds {
  /* Resource id. */
  public static final int iconRes;

  static {
    iconRes = 2131230833;
  }
}
