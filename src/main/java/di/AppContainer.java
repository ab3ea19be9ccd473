/*
 * Holds the three stores as one process-wide instance. BaseApplication builds it at startup
 * through create, and getInstance returns it, building it from AppCore's application context if it
 * is asked for before create has run. All stores are built with the same context and are exposed
 * through their interface types.
 */
package di;

import android.content.Context;

import com.zendeno.libs.core.AppCore;

import app.dialog.contract.DialogActions;
import app.dialog.contract.DialogDataSource;
import app.dialog.contract.DialogViewModel;
import data.HistoryStore;
import data.TagStore;
import data.VariableStore;

/**
 * Creates the app's stores once, when the application starts, and hands them to the screens,
 * the tag runner and the tasks.
 */
public class AppContainer {

    private static AppContainer instance;

    /** The scan history. */
    public final DialogActions store;
    /** The user variables. */
    public final DialogViewModel variableRepository;
    /** The tag white list. */
    public final DialogDataSource tagRepository;

    private AppContainer(Context context) {
        store = new HistoryStore(context);
        variableRepository = new VariableStore(context);
        tagRepository = new TagStore(context);
    }

    /**
     * Each call builds new stores and replaces the held instance; holders of the old stores keep
     * the old objects.
     */
    public static synchronized void create(Context context) {
        instance = new AppContainer(context);
    }

    public static synchronized AppContainer getInstance() {
        // Fallback for a call made before BaseApplication.onCreate has run.
        if (instance == null) {
            create(AppCore.getInstance().getApplicationContext());
        }
        return instance;
    }
}
