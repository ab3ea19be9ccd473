/*
 * Wraps a Context so callers can fetch strings, string arrays, drawables and the current
 * Configuration through one object.
 */
package app.settings2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** Classe auxiliar simples para obter strings e drawables de um Context. */
public class ResourceHelper {
    private Context context;
    private Resources resources;
    private String packageName;

    /**
     * @param context Context de onde os recursos são lidos.
     */
    public ResourceHelper(Context context) {
        this.context = context;
        // Resources and the package name are captured once here; only getDrawable goes back
        // through the stored context, via ContextCompat.
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
    }

    public Configuration getConfiguration() {
        return this.resources.getConfiguration();
    }

    public Drawable getDrawable(int i) {
        return ContextCompat.getDrawable(this.context, i);
    }

    public Resources getResources() {
        return this.resources;
    }

    public String getString(int i) {
        return this.resources.getString(i);
    }

    public String[] getStringArray(int i) {
        return this.resources.getStringArray(i);
    }
}
