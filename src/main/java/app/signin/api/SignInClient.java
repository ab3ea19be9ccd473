/*
 * Extends Api.Client with callback registration and a call to revoke access.
 */
package app.signin.api;

import app.signin.internal.SignInCallbacks;

import com.google.android.gms.common.api.Api;

public interface SignInClient extends Api.Client {
   void setCallbacks(SignInCallbacks callbacks);

   void revokeAccess();
}
