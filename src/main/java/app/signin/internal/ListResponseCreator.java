package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

public final class ListResponseCreator implements Parcelable.Creator {

   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = u0.a_2.J(parcel);
      ArrayList list = null;
      String string = null;

      while(parcel.dataPosition() < end) {
         int header = u0.a_2.A(parcel);
         int fieldId = u0.a_2.u(header);
         // Field 1 holds the list and field 2 the string; any other field is skipped, so unknown
         // fields do not break parsing.
         if(fieldId != 1) {
            if(fieldId != 2) {
               u0.a_2.I(parcel, header);
            } else {
               string = u0.a_2.o(parcel, header);
            }
         } else {
            list = u0.a_2.q(parcel, header);
         }
      }

      u0.a_2.t(parcel, end);
      // A field missing from the parcel stays null here.
      return new zag(list, string);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zag[size];
   }
}
