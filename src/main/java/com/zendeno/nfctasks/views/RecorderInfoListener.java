/*
 * Closes the recording screen when the recorder reports its maximum duration, and that screen's
 * onDestroy then stops the recorder.
 */
package com.zendeno.nfctasks.views;

import android.media.MediaRecorder;

class RecorderInfoListener implements MediaRecorder.OnInfoListener {

    final MediaRecorderActivity activity;

    RecorderInfoListener(MediaRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfo(final MediaRecorder mediaRecorder, int what, int extra) {
        // Other info codes are ignored.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            activity.finish();
        }
    }
}
