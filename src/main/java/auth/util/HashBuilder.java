/*
 * Builds an int hash in the multiply-by-31 style, starting from 1. A null object adds 0, and a
 * boolean adds 1 or 0, so appendBoolean(true) on a new builder gives 1*31+1 = 32.
 */
package auth.util;

public class HashBuilder
{
  private int hash = 1;

  public HashBuilder append(Object obj) {
    hash = hash * 31 + (obj == null ? 0 : obj.hashCode());
    return this;
  }

  public int build() {
    return hash;
  }

  public final HashBuilder appendBoolean(boolean bool) {
    int iType = bool ? 1 : 0;
    hash = hash * 31 + iType;
    return this;
  }
}
