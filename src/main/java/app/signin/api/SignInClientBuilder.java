/*
 * Builds the sign-in client for the Google Play services API framework. It passes the looper,
 * client settings, connection callbacks and failure listener straight into SignInClientImpl,
 * together with a bundle derived from the same settings.
 */
package app.signin.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class SignInClientBuilder extends Api.AbstractClientBuilder {
   @Override
   public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
      // Throws ClassCastException when options is not a SignInOptions; a null value passes the
      // cast.
      SignInOptions signInOptions = (SignInOptions)options;
      return new SignInClientImpl(context, looper, true, clientSettings,
            SignInClientImpl.createBundleFromClientSettings(clientSettings), callbacks, listener);
   }
}
