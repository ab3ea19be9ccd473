package app.signin.api;

import app.signin.internal.SignInCallbacks;

/**
 * A client that reports through the callbacks it is given and can revoke access.
 */
public interface SignInClient extends q0.a_2.f_2 {
   void setCallbacks(SignInCallbacks callbacks);

   void revokeAccess();
}
