/*
 * Builds a context key that can stand for a family of keys. The constructor flattens the base key
 * to its topmost key, so a chain of AbstractKey instances all share one root. isSubKey matches
 * either this key or that root, and tryCast runs the given transformer on an element.
 */
package app.coroutines;

import app.transform.Transformer;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractKey implements CoroutineContext.Key {
   private final Transformer safeCast;
   private final CoroutineContext.Key topmostKey;

   public AbstractKey(CoroutineContext.Key baseKey, Transformer safeCast) {
      Intrinsics.checkNotNullParameter(baseKey, "baseKey");
      Intrinsics.checkNotNullParameter(safeCast, "safeCast");
      this.safeCast = safeCast;
      CoroutineContext.Key it;
      // Example: if key B is built on key A, and A was built on plain key K, then A's topmostKey
      // is K and B's is also K, not A.
      if (baseKey instanceof AbstractKey) {
         it = ((AbstractKey)baseKey).topmostKey;
      } else {
         it = baseKey;
      }

      this.topmostKey = it;
   }

   public final boolean isSubKey(CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      boolean isSub;
      if (key != this && this.topmostKey != key) {
         isSub = false;
      } else {
         isSub = true;
      }

      return isSub;
   }

   public final CoroutineContext.Element tryCast(CoroutineContext.Element element) {
      Intrinsics.checkNotNullParameter(element, "element");
      // Whatever the transformer returns is cast to Element, so a null result passes through as
      // null.
      return (CoroutineContext.Element)this.safeCast.transform(element);
   }
}
