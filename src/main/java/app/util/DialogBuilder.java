/*
 * Builds and shows a DialogFragment of a class the caller picks, tied to one request key that
 * serves as the fragment tag, as the Fragment Result API key and as an argument entry. A caller
 * builds it from an activity, fills the shared argument Bundle through the setters, registers a
 * result listener and then calls show(). The dialog's result Bundle reaches that listener through
 * the activity's FragmentManager. The static getters read data, item reference and event back out
 * of a result Bundle using fixed key strings, the first two the same ones the setters write.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zendeno.libs.core.AppCore;

import java.io.Serializable;
import java.util.HashMap;

public class DialogBuilder {
    /**
     * Every setter writes into this one Bundle, and show() hands it to the new fragment; it starts
     * out holding the request key under "kDialogRequestKey".
     */
    private final Bundle mArguments;
    /**
     * Raw Class that show() instantiates reflectively; it must be a DialogFragment subclass with a
     * public no-argument constructor, or show() logs the exception and no dialog appears.
     */
    private final Class mFragmentClass;
    private final FragmentManager mFragmentManager;
    private final androidx.lifecycle.LifecycleOwner mLifecycleOwner;
    private final String mRequestKey;

    /**
     *  Events reported in a dialog result
     */
    public enum DialogEvent {
        UNKNOWN, ON_CANCEL, ON_FINISHED, ON_OPEN, ON_COPY_TO_CLIPBOARD, ON_MORE_INFO,
        ON_EDIT, ON_DUPLICATE, ON_UP, ON_DOWN, ON_DELETE, ON_SELECT, ON_APPEND,
        ON_NEW, ON_EXPORT, ON_RENAME, ON_ASSOCIATE, ON_DISASSOCIATE, ON_SELECT_YES,
        ON_SELECT_NO, ON_SELECT_NEUTRAL
    }

    public interface DialogResultListener {
        void onResult(Bundle result);
    }

    public DialogBuilder(androidx.appcompat.app.AppCompatActivity dialogFragmentActivity, Class classFragment, String requestKey) {
        this.mFragmentManager = dialogFragmentActivity.getSupportFragmentManager();
        this.mLifecycleOwner = dialogFragmentActivity;
        this.mFragmentClass = classFragment;
        this.mRequestKey = requestKey;
        this.mArguments = new Bundle();
        this.mArguments.putString("kDialogRequestKey", requestKey);
    }

    /**
     * putAll copies every entry, so a passed Bundle holding a key already set, including
     * "kDialogRequestKey", replaces that value; setters called afterwards override it in turn.
     */
    public void addArguments(Bundle passedArguments) {
        this.mArguments.putAll(passedArguments);
    }

    /**
     * A null map is ignored, so any earlier "kDialogData" entry is kept.
     */
    public void setData(HashMap data) {
        if (data != null) {
            this.mArguments.putSerializable("kDialogData", data);
        }
    }

    public void setItemReference(String itemReference) {
        this.mArguments.putString("kDialogItemReference", itemReference);
    }

    public void setLayout(int layout) {
        this.mArguments.putInt("kDialogLayout", layout);
    }

    public void setResultListener(DialogResultListener dialogResultListener) {
        // The registration is bound to the activity's lifecycle: FragmentManager delivers results
        // for this key only while the owner is at least started and drops the listener when the
        // owner is destroyed. Only the result Bundle is forwarded, because the key is always this
        // builder's own.
        this.mFragmentManager.setFragmentResultListener(this.mRequestKey, this.mLifecycleOwner, (KeyRequest, Result) -> dialogResultListener.onResult(Result));
    }

    public void dismissExisting() {
        // Lookup by request key finds the dialog because show() uses that key as the fragment tag.
        Fragment fragment = this.mFragmentManager.findFragmentByTag(this.mRequestKey);
        if (fragment instanceof androidx.fragment.app.DialogFragment) {
            try {
                ((androidx.fragment.app.DialogFragment) fragment).dismiss();
            } catch (Exception e) {
                AppCore.printException(e);
            }
        }
    }

    public void show() {
        // Dismissing first means a repeated show() replaces a dialog with the same tag instead of
        // stacking a second one over it.
        dismissExisting();
        try {
            // Any reflection or cast failure lands in the catch below and is only logged.
            androidx.fragment.app.DialogFragment createdDialogFragment = (androidx.fragment.app.DialogFragment) this.mFragmentClass.newInstance();
            createdDialogFragment.setArguments(this.mArguments);
            createdDialogFragment.show(this.mFragmentManager, this.mRequestKey);
        } catch (Exception e) {
            AppCore.printException(e);
        }
    }

    public void clearResult() {
        // Removes a stored result for this key that no listener has received yet, so it cannot
        // reach a listener registered later.
        this.mFragmentManager.clearFragmentResult(this.mRequestKey);
    }

    /**
     * Picks the Bundle getter from the requested type. Integer, Boolean, Float and Double read
     * primitives, so a missing key yields 0 or false rather than null. Parcelable is tested before
     * Serializable, so a type implementing both is read with getParcelable. Any other type leaves
     * obj null and returns null, while a stored value of a different type makes cast throw
     * ClassCastException.
     */
    public static <T> T getData(Bundle result, Class<T> classType) {
        Object obj = null;
        if (result == null || classType == null) {
            return null;
        }
        if (classType == String.class) {
            obj = result.getString("kDialogData");
        } else if (classType == Integer.class) {
            obj = Integer.valueOf(result.getInt("kDialogData"));
        } else if (classType == Boolean.class) {
            obj = Boolean.valueOf(result.getBoolean("kDialogData"));
        } else if (classType == Float.class) {
            obj = Float.valueOf(result.getFloat("kDialogData"));
        } else if (classType == Double.class) {
            obj = Double.valueOf(result.getDouble("kDialogData"));
        } else if (Parcelable.class.isAssignableFrom(classType)) {
            obj = result.getParcelable("kDialogData");
        } else if (Serializable.class.isAssignableFrom(classType)) {
            obj = result.getSerializable("kDialogData");
        }
        return classType.cast(obj);
    }

    public static String getItemReference(Bundle result) {
        if (result != null) {
            return result.getString("kDialogItemReference");
        }
        return null;
    }

    public static DialogEvent getEvent(Bundle result) {
        if (result != null) {
            // A missing key gives null; a value of another type makes the cast throw.
            return (DialogEvent) result.getSerializable("kDialogEvent");
        }
        return null;
    }
}
