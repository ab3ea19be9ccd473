/*
 * Rebuilds a zag from a parcel laid out in SafeParcel format. Field 1 is read as a string list and
 * field 2 as a string, and any other field id is skipped.
 */
package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

public final class ListResponseCreator implements Parcelable.Creator {

   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      ArrayList list = null;
      String string = null;

      // Fields may arrive in any order. A repeated id overwrites the earlier value, and a field
      // that never appears stays null.
      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         int fieldId = SafeParcelReader.getFieldId(header);
         if(fieldId != 1) {
            if(fieldId != 2) {
               SafeParcelReader.skipUnknownField(parcel, header);
            } else {
               string = SafeParcelReader.createString(parcel, header);
            }
         } else {
            list = SafeParcelReader.createStringList(parcel, header);
         }
      }

      // Throws a SafeParcelReader parse error if reading stopped at a position other than the
      // header's end offset.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new zag(list, string);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zag[size];
   }
}
