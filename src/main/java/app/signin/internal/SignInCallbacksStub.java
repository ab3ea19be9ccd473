/*
 * Receives incoming sign-in callback transactions under the descriptor string passed to the
 * superclass. b0 reads each known code's parcelables from data in the order they were written, and
 * forwards only code 8 to deliverResult. Every handled code writes a no-exception marker to reply.
 */
package app.signin.internal;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class SignInCallbacksStub extends e1.b_2 implements SignInCallbacks {
   public SignInCallbacksStub() {
      super("com.google.android.gms.signin.internal.ISignInCallbacks");
   }

   // Only transaction 8 is delivered; the others are read and acknowledged.
   @Override
   protected final boolean b0(int code, Parcel data, Parcel reply, int flags) {
      // Reads must follow the writer's order, because a Parcel is read sequentially; case 3, for
      // example, takes ConnectionResult before zaa.
      switch(code) {
      case 3: {
         ConnectionResult connectionResult = (ConnectionResult)e1.c_2.a(data, ConnectionResult.CREATOR);
         zaa authResult = (zaa)e1.c_2.a(data, zaa.CREATOR);
         e1.c_2.b(data);
         break;
      }
      case 4: {
         Status status = (Status)e1.c_2.a(data, Status.CREATOR);
         e1.c_2.b(data);
         break;
      }
      case 6: {
         Status status = (Status)e1.c_2.a(data, Status.CREATOR);
         e1.c_2.b(data);
         break;
      }
      case 7: {
         Status status = (Status)e1.c_2.a(data, Status.CREATOR);
         GoogleSignInAccount account = (GoogleSignInAccount)e1.c_2.a(data, GoogleSignInAccount.CREATOR);
         e1.c_2.b(data);
         break;
      }
      case 8: {
         zak response = (zak)e1.c_2.a(data, zak.CREATOR);
         e1.c_2.b(data);
         // Delivery runs synchronously inside the transaction, before the reply is written.
         this.deliverResult(response);
         break;
      }
      case 9: {
         zag listResponse = (zag)e1.c_2.a(data, zag.CREATOR);
         e1.c_2.b(data);
         break;
      }
      // Codes 1, 2, 5 and anything above 9 return false without writing to reply.
      default:
         return false;
      }

      reply.writeNoException();
      return true;
   }
}
