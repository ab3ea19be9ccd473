package app.signin.api;

import android.content.Context;
import android.os.Looper;

/**
 * Registered only as the internal API's builder, so building that API never returns a client.
 */
final class UnsupportedClientBuilder extends q0.a_2.a_3 {
   @Override
   public final q0.a_2.f_2 a(Context context, Looper looper, t0.c_2 clientSettings, Object options, q0.f_2.a_2 callbacks, q0.f_2.b_2 listener) {
      android.support.v4.media.session.b_2.a(options);
      int ignored = com.google.android.gms.signin.internal.a_2.M;
      // No client is built here; this always fails with a NullPointerException.
      throw null;
   }
}
