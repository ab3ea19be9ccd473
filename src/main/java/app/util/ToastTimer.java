/*
 * Keeps a Toast on screen past its own duration by showing it again on each countdown tick and
 * cancelling it when the countdown finishes.
 */
package app.util;

import android.os.CountDownTimer;
import android.widget.Toast;

class ToastTimer extends CountDownTimer {

    private final Toast toast;

    ToastTimer(final long millisInFuture, final long countDownInterval, final Toast toast) {
        super(millisInFuture, countDownInterval);
        this.toast = toast;
    }

    @Override
    public void onFinish() {
        this.toast.cancel();
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        this.toast.show();
    }
}
