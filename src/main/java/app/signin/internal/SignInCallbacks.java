/*
 * Callback interface for binder-delivered sign-in results, declaring one delivery method.
 */
package app.signin.internal;

import android.os.IInterface;

import com.google.android.gms.signin.internal.zak;

public interface SignInCallbacks extends IInterface {
   void deliverResult(zak result);
}
