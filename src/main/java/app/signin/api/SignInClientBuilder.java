package app.signin.api;

import android.content.Context;
import android.os.Looper;

final class SignInClientBuilder extends q0.a_2.a_3 {
   @Override
   public final q0.a_2.f_2 a(Context context, Looper looper, t0.c_2 clientSettings, Object options, q0.f_2.a_2 callbacks, q0.f_2.b_2 listener) {
      // Throws ClassCastException if options is not SignInOptions; the cast value is not used
      // afterwards.
      SignInOptions signInOptions = (SignInOptions)options;
      return new com.google.android.gms.signin.internal.a_2(context, looper, true, clientSettings,
            com.google.android.gms.signin.internal.a_2.i0(clientSettings), callbacks, listener);
   }
}
