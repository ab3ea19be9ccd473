/*
 * Declares the sign-in API handles: two key objects, two builders, the profile and email scopes,
 * and two q0.a_2 instances, each built from a name string, a builder and a key.
 */
package app.signin.api;

import com.google.android.gms.common.api.Scope;

public abstract class SignInConstants {
   public static final q0.a_2.g_2 CLIENT_KEY = new q0.a_2.g_2();
   public static final q0.a_2.g_2 INTERNAL_CLIENT_KEY = new q0.a_2.g_2();
   public static final q0.a_2.a_3 CLIENT_BUILDER = new SignInClientBuilder();
   /**
    * Package-private, so only the INTERNAL_API entry below reaches this builder.
    */
   static final q0.a_2.a_3 INTERNAL_CLIENT_BUILDER = new UnsupportedClientBuilder();
   public static final Scope PROFILE_SCOPE = new Scope("profile");
   public static final Scope EMAIL_SCOPE = new Scope("email");
   public static final q0.a_2 API = new q0.a_2("SignIn.API", CLIENT_BUILDER, CLIENT_KEY);
   public static final q0.a_2 INTERNAL_API = new q0.a_2("SignIn.INTERNAL_API", INTERNAL_CLIENT_BUILDER, INTERNAL_CLIENT_KEY);
}
