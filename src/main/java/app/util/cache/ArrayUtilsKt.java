/*
 * Array helpers: shared empty arrays, growth-size rounding, and binary searches that report either
 * a match or an insertion point.
 */
package app.util.cache;

import kotlin.jvm.internal.Intrinsics;

public abstract class ArrayUtilsKt {

   public static final Object[] EMPTY_OBJECTS = new Object[0];
   public static final long[] EMPTY_LONGS = new long[0];
   public static final int[] EMPTY_INTS = new int[0];

   /**
    * Picks the smallest (1 << shift) - 12 for shift 4 to 31 that is at least size. For example,
    * size 5 rejects 4 and returns 20, and size 21 returns 52. A size above the last candidate is
    * returned unchanged.
    */
   public static final int idealIntArraySize(int size) {
      for(int shift = 4; shift < 32; ++shift) {
         int idealSize = (1 << shift) - 12;
         if(size <= idealSize) {
            return idealSize;
         }
      }

      return size;
   }

   public static final int idealLongArraySize(int size) {
      // Rounds in bytes, then converts back to elements. For example, size 3 is 24 bytes, which
      // rounds to 52, and 52 / 8 gives 6.
      return idealIntArraySize(size * 8) / 8;
   }

   public static final int idealObjectArraySize(int size) {
      // Size 3 is 12 bytes, which rounds to 20, and 20 / 4 gives 5.
      return idealIntArraySize(size * 4) / 4;
   }

   // Returns the index of value, or the bitwise complement of its insertion point.
   public static final int binarySearchInts(int[] array, int size, int value) {
      Intrinsics.checkNotNullParameter(array, "array");
      int mid = 0;
      int high = size - 1;
      int low = mid;

      while(low <= high) {
         // Addition binds tighter than >>>, so this is (low + high) >>> 1; the unsigned shift
         // keeps mid non-negative even if the sum overflows.
         mid = low + high >>> 1;
         int midValue = array[mid];
         if(midValue < value) {
            low = mid + 1;
         } else {
            if(midValue <= value) {
               return mid;
            }

            high = mid - 1;
         }
      }

      // Example: searching [2, 5, 9] with size 3 for 6 ends with low at 2 and returns ~2 = -3.
      // Only the first size elements are searched, and they must be sorted ascending; with
      // duplicates, any matching index may be returned.
      return ~low;
   }

   /**
    * Same search as binarySearchInts on long values; size 0 returns ~0 = -1.
    */
   public static final int binarySearchLongs(long[] array, int size, long value) {
      Intrinsics.checkNotNullParameter(array, "array");
      int mid = 0;
      int high = size - 1;
      int low = mid;

      while(low <= high) {
         mid = low + high >>> 1;
         long midValue = array[mid];
         if(midValue < value) {
            low = mid + 1;
         } else {
            if(midValue <= value) {
               return mid;
            }

            high = mid - 1;
         }
      }

      return ~low;
   }

   /**
    * Null-safe equality: two nulls are equal, and otherwise first.equals(second) decides.
    */
   public static final boolean equalObjects(Object first, Object second) {
      return Intrinsics.areEqual(first, second);
   }
}
