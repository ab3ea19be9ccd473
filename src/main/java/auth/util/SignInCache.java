/*
 * Reads the Google sign-in account that is cached in the "com.google.android.gms.signin" shared
 * preferences. A single process-wide instance is created under a static lock. Reading is a
 * two-step lookup: first the default account name, then the serialized account stored under
 * "googleSignInAccount:<name>". That string is parsed with GoogleSignInAccount.zab. Each
 * preference read holds the instance lock.
 */
package auth.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import com.google.android.gms.common.internal.Preconditions;

public class SignInCache
{
  private static SignInCache instance;
  private static final Lock LOCK = new ReentrantLock();
  private final Lock prefsLock = new ReentrantLock();

  private final SharedPreferences prefs;

  SignInCache(Context context) {
    prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
  }

  public static SignInCache getInstance(Context context) {
    Preconditions.checkNotNull(context);
    LOCK.lock();
    try {
      if (instance == null)
        instance = new SignInCache(context.getApplicationContext());
      return instance;
    } finally {
      LOCK.unlock();
    }
  }

  private static final String makeKey(String s1, String s2) {
    // For example, makeKey("googleSignInAccount", "abc") gives "googleSignInAccount:abc".
    return s1 + ":" + s2;
  }

  public GoogleSignInAccount readSignInAccount() {
    String account = getString("defaultGoogleSignInAccount");
    // With no default account name stored, or an empty one, there is nothing to look up.
    if(TextUtils.isEmpty(account))
      return null;
    String str = getString(makeKey("googleSignInAccount", account));
    if (str != null)
      try
      {
        GoogleSignInAccount signInAccount = GoogleSignInAccount.zab(str);
        return signInAccount;
      }
      catch (JSONException ex) {
        return null;
      }
    return null;
  }

  protected final String getString(String key)
  {
    prefsLock.lock();
    try {
      String str = prefs.getString(key, null);
      return str;
    } finally {
      prefsLock.unlock();
    }
  }
}
