/*
 * Wraps a platform Dialog showing the progress_bar layout with an optional title, message and
 * action button, each made visible only when set. The dialog ignores back presses and outside
 * touches, so it closes only through dismiss(), cancel() or code in the button's listener. The
 * stored cancel listener is not attached to the Dialog and runs only from cancel(), which calls it
 * and then dismisses.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zendeno.nfctasks.R;

public class ProgressDialog {

    private Dialog dialog;
    private TextView messageView;
    private final TextView titleView;
    private final Button actionButton;
    /**
     * Kept here rather than registered on the Dialog, because the Dialog is not cancelable and
     * would never call it.
     */
    private DialogInterface.OnCancelListener cancelListener;

    public ProgressDialog(Context context) {
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back key and outside touches do not close the dialog.
        this.dialog.setCancelable(false);
        this.dialog.setContentView(R.layout.progress_bar);
        // Each view is null if the layout lacks its id, and the matching setter then does nothing.
        this.messageView = (TextView) this.dialog.findViewById(R.id.progress_message);
        this.titleView = (TextView) this.dialog.findViewById(R.id.progress_title);
        this.actionButton = (Button) this.dialog.findViewById(R.id.progress_button);
    }

    /**
     * Takes a string resource id; the view is shown only once text is set.
     */
    public void setMessage(int messageId) {
        if (messageView != null) {
            messageView.setText(messageId);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(int titleId) {
        if (titleView != null) {
            titleView.setText(titleId);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.cancelListener = onCancelListener;
    }

    public void show() {
        this.dialog.show();
    }

    /**
     * The click listener does not dismiss the dialog; it must call dismiss() or cancel() itself.
     */
    public void setActionButton(String label, View.OnClickListener clickListener) {
        if(this.actionButton != null) {
            this.actionButton.setText(label);
            this.actionButton.setVisibility(View.VISIBLE);
            this.actionButton.setOnClickListener(clickListener);
        }

    }

    /**
     * The isShowing check makes repeated calls do nothing.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * The listener receives the wrapped Dialog and runs even when the dialog is not showing.
     */
    public void cancel() {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
        dismiss();
    }

    /**
     * Same as setMessage followed by show().
     */
    public void showWithMessage(int messageId) {
        if (messageView != null) {
            messageView.setText(messageId);
            messageView.setVisibility(View.VISIBLE);
        }
        this.dialog.show();
    }
}
