/*
 * Process-wide singleton around LocalBroadcastManager, bound to the application context. Tasks and
 * the screens they opened register, unregister and send intents through the one shared manager, so
 * a receiver must be unregistered with the same instance it was registered with.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * In-app broadcasts (STOP_MEDIA, STOP_RECORDING) between the tasks and the screens they opened,
 * through LocalBroadcastManager: they never leave the app.
 */
public class BroadcastRegistrar {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BroadcastRegistrar instance;

    private final LocalBroadcastManager manager;

    private BroadcastRegistrar(Context context) {
        // The application context is used so that the singleton never keeps an activity alive.
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    /**
     * Synchronized so two first callers cannot build two managers; the contexts passed by later
     * callers are ignored.
     */
    public static synchronized BroadcastRegistrar getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastRegistrar(context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /**
     * Returns true only when at least one registered receiver matched the intent.
     */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
