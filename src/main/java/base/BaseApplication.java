/*
 * Builds the AppContainer stores in onCreate, right after super.onCreate, so they exist before any
 * screen, task or runner asks for them.
 */
package base;

import android.app.Application;

import di.AppContainer;

/**
 * The Application that AppCore extends: the app's process-wide Context. It creates the app's
 * stores when the process starts.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContainer.create(this);
    }
}
