/*
 * Reads and writes app flags, counters, a storage tree Uri and per-ID scan-history strings in the
 * application's default SharedPreferences, reached through the AppCore application context. The
 * singleton holds no fields of its own. Every method fetches the preferences again, so all state
 * lives in the preference file, and each setter writes asynchronously with apply(). The Uri saved
 * by setStorageUri feeds getStorageDocument, which canWriteStorage and findScanHistoryDocument
 * build on. Scan history is keyed by prefixing the ID with "SCANHISTORY-ID:".
 */
package app.settings2;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.zendeno.libs.core.AppCore;

import java.io.Serializable;
import java.util.HashMap;

import app.util.DocumentFileUtils;
import androidx.documentfile.provider.DocumentFile;

/** Preferências do aplicativo guardadas nas SharedPreferences padrão. */
public class AppSettings implements Serializable {
    // Singleton instance
    private static AppSettings instance;

    private AppSettings() {}

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls return the
     * same object.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppCore.getInstance().getApplicationContext());
    }

    /**
     * Obtém a Uri na qual o aplicativo terá permissão para interagir com arquivos.
     */
    private Uri getStorageUri() {
        // Returns null when no Uri was ever stored, which makes every storage-dependent method
        // return null or false.
        String uriStr = getPreferences().getString("kStorageUri", null);
        if (uriStr != null) {
            return Uri.parse(uriStr);
        }
        return null;
    }

    public void markConfigured() {
        // Runs only on the first call: once the flag is set, later calls change nothing, so they
        // never reset the SMS/email/call option. That option is turned on only for API 22 and
        // above.
        if (!getPreferences().getBoolean("ALREADY-CONFIGURED", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                getPreferences().edit().putBoolean("allow_sms_email_call_config", true).apply();
            }
            // já foi configurado
            getPreferences().edit().putBoolean("ALREADY-CONFIGURED", true).apply();
        }
    }

    public int getRateModalCount() {
        return getPreferences().getInt("keyPreferenceRateModal", 0);
    }

    public HashMap getScanHistory(String str) {
        // Builds the map only when the key exists. For ID "abc" it reads key "SCANHISTORY-ID:abc"
        // and returns {ID=abc, TIMESTAMP=<stored string>}; otherwise it returns null.
        if (hasScanHistory(str)) {
            HashMap map = new HashMap();
            map.put("ID", str);
            map.put("TIMESTAMP", getPreferences().getString("SCANHISTORY-ID:" + str, null));
            return map;
        }
        return null;
    }

    public DocumentFile findScanHistoryDocument(String str) {
        DocumentFile storageDocument = getStorageDocument();
        if (storageDocument == null) {
            return null;
        }

        // Storage is checked before the name, so a missing storage Uri returns null even for a
        // valid name, and null or empty names never reach the lookup.
        if (str == null || str.isEmpty()) {
            return null;
        }

        return DocumentFileUtils.findFile(storageDocument, str);
    }

    /** The Storage Uri must be given to the app for it to have permission to access files below. */
    public DocumentFile getStorageDocument() {
        Uri storageUri = getStorageUri();
        if (storageUri != null) {
            return DocumentFile.fromTreeUri(AppCore.getInstance().getApplicationContext(), storageUri);
        }
        return null;
    }

    public boolean isClearLogMappingEnabled() {
        return getPreferences().getBoolean("CLEAR_LOG_MAPPING_ENABLED", false);
    }

    public boolean isFlashlightState() {
        return getPreferences().getBoolean("FLASHLIGHT_STATE", false);
    }

    public boolean isSmsMappingEnabled() {
        return getPreferences().getBoolean("SMS_MAPPING_ENABLED", false);
    }

    public boolean hasScanHistory(String str) {
        return getPreferences().contains("SCANHISTORY-ID:" + str);
    }

    /** Indica se há um armazenamento escolhido e se o aplicativo pode gravar nele. */
    public boolean canWriteStorage() {
        DocumentFile storageDocument = getStorageDocument();
        return storageDocument != null && storageDocument.canWrite();
    }

    public void putScanHistory(String str, String str2) {
        AppCore.logDebug("NFCTasks", "Put : " + str + "/" + str2);
        getPreferences().edit().putString("SCANHISTORY-ID:" + str, str2).apply();
    }

    public boolean isScopedStorageEnabled() {
        // Stored as a disable flag, so the result is inverted: scoped storage counts as enabled
        // when the key is absent.
        return !getPreferences().getBoolean("key_disable_scoped_storage", false);
    }

    public void setClearLogMappingEnabled(boolean z) {
        getPreferences().edit().putBoolean("CLEAR_LOG_MAPPING_ENABLED", z).apply();
    }

    public void setRateModalCount(int i) {
        getPreferences().edit().putInt("keyPreferenceRateModal", i).apply();
    }

    public void setFlashlightState(boolean z) {
        getPreferences().edit().putBoolean("FLASHLIGHT_STATE", z).apply();
    }

    public void setSmsMappingEnabled(boolean z) {
        getPreferences().edit().putBoolean("SMS_MAPPING_ENABLED", z).apply();
    }

    public void setStorageUri(Uri uri) {
        // uri must be non-null because toString() is called on it; getStorageUri parses the string
        // back with Uri.parse.
        getPreferences().edit().putString("kStorageUri", uri.toString()).apply();
    }
}
