/*
 * Plays one audio file chosen by name from the app's storage tree, showing its title, embedded
 * cover, a seek bar and a position label. onCreate resolves the file through AppSettings and
 * DocumentFileUtils, prepares and starts a MediaPlayer, then starts a background thread that asks
 * the UI thread to refresh the progress every 500 ms. The activity finishes on a close click or on
 * a local STOP_MEDIA broadcast. onDestroy releases the player, stops the thread and unregisters
 * the receiver, and every UI path checks mediaPlayer for null since it stays null when playback
 * could not start.
 */
package com.zendeno.nfctasks.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import broadcast.BroadcastRegistrar;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import app.util.ActivityTheme;
import app.util.DocumentFileUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class MediaPlayerActivity extends AppCompatActivity {
    /**
     * Finishes the activity when the stop broadcast arrives, which then runs onDestroy to release
     * the player.
     */
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context c, Intent i) {
            if ("com.zendeno.nfctasks.STOP_MEDIA".equals(i.getAction())) finish();
        }
    };

    /**
     * Set in onDestroy and read by the progress thread as the stop signal for its loop.
     */
    private boolean stopRequested = false;
    private ResourceHelper resourceHelper;
    private ImageView albumArtView;
    private Thread playbackThread;
    private SimpleDateFormat timeFormat = null;
    private TextView titleView;
    private Button playPauseButton;
    private SeekBar seekBar;
    private TextView timeView;
    private MediaPlayer mediaPlayer;

    private String loadTitle(Uri uri) {
        // The fallback name is the part after the last slash, so a segment "Music/song.mp3" gives
        // "song.mp3".
        String fallback = uri.getLastPathSegment();
        if (fallback != null)
            fallback = fallback.substring(fallback.lastIndexOf('/') + 1);

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(this, uri);
            String title  = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            byte[] art    = mmr.getEmbeddedPicture();

            // An embedded cover replaces the image view content; without one the layout's default
            // image stays.
            if (art != null) {
                Bitmap photo = BitmapFactory.decodeByteArray(art, 0, art.length);
                albumArtView.setImageBitmap(photo);
            }

            // An empty title tag counts as missing, so the file name is used.
            return (title != null && !title.isEmpty()) ? title : fallback;
        } catch (Exception e) {
            AppCore.printException(e);
            return fallback;
        } finally {
            try {
                // The retriever is released on every path, including the early returns above.
                mmr.release();
            } catch (Exception e) {
                AppCore.printException(e);
            }
        }
    }

    private void updateProgressLoop() {
        // Refreshes every 500 ms on the UI thread, which owns the views. Any exception ends the
        // loop, including the InterruptedException raised by interrupt() in onDestroy.
        while (!stopRequested) {
            try {
                // Posted to the UI thread because the views may only be changed there; the null
                // check skips the refresh once onDestroy has released the player.
                runOnUiThread(() -> { if (mediaPlayer != null) updateProgress(); });
                Thread.sleep(500);
            } catch (Exception e) {
                AppCore.printException(e);
                break;
            }
        }
    }

    private void onSeekComplete(MediaPlayer mp) {
        updateProgress();
    }

    private void onPlaybackComplete(MediaPlayer mp) {
        // The end of the track is handled as a stop click: it rewinds to 0 and shows the play
        // icon.
        OnClickButtonStop(null);
    }

    private void startPlayback(Uri trackUri) {
        if (trackUri == null) {
            return;
        }

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(
                new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
            );
            mediaPlayer.setDataSource(getApplicationContext(), trackUri);
            // prepare() is synchronous, so start() is only reached once the file is ready; any
            // failure jumps to the catch.
            mediaPlayer.prepare();
            mediaPlayer.start();

            mediaPlayer.setOnSeekCompleteListener(this::onSeekComplete);
            mediaPlayer.setOnCompletionListener(this::onPlaybackComplete);

            titleView.setText(loadTitle(trackUri));
            playPauseButton.setBackground(resourceHelper.getDrawable(R.drawable.icon_media_pause));

            // The progress thread is only started after playback began, so no refreshes run when
            // the file could not be played.
            playbackThread.start();
        } catch (Exception e) {
            AppCore.printException(e);
            // A half-built player is released and cleared so the click handlers and onDestroy see
            // null.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Nullable
    private Uri resolveMediaUri() {
        // The extra holds a file name looked up under the configured storage tree, not a full
        // path.
        String mediaName = getIntent().getStringExtra("key_intent_media_path");
        if (mediaName == null) return null;

        DocumentFile treeRoot = AppSettings.getInstance().getStorageDocument();
        if (treeRoot == null) return null;

        DocumentFile candidate = DocumentFileUtils.findFile(treeRoot, mediaName);
        // A match is used only when it exists and is a file. Otherwise nothing plays.
        if (candidate != null && candidate.exists() && candidate.isFile()) {
            return candidate.getUri();
        }

        return null;                // no usable file found
    }

    private void updateProgress() {
        // The formatter is created lazily, on first use, on the UI thread.
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("m:ss", Locale.getDefault());
            // Positions are durations, so format them without a local time offset
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();

        // A refresh is skipped while the position exceeds the duration, so the label never shows
        // more time than the track has; 83500 of 200000 ms shows "1:23 / 3:20".
        if (position <= duration) {
            String time = timeFormat.format(position) + " / " + timeFormat.format(duration);
            timeView.setText(time);
            // Setting the maximum to the duration keeps seek bar progress in milliseconds, so the
            // value can be passed straight to seekTo.
            seekBar.setMax(duration);
            seekBar.setProgress(position);
        }
    }

    public void OnClickButtonClose(View view) {
        finish();
    }

    public void OnClickButtonPlayPause(View view) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playPauseButton.setBackground(resourceHelper.getDrawable(R.drawable.icon_media_play));
            } else {
                mediaPlayer.start();
                playPauseButton.setBackground(resourceHelper.getDrawable(R.drawable.icon_media_pause));
            }
        }
    }

    public void OnClickButtonStop(View view) {
        if (mediaPlayer != null) {
            // Rewinding and then pausing leaves the player ready to restart from the beginning
            // with play.
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
            playPauseButton.setBackground(resourceHelper.getDrawable(R.drawable.icon_media_play));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_player_activity);

        Toolbar myToolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(myToolbar);

        ActivityTheme.apply(this);

        resourceHelper = new ResourceHelper(this);

        albumArtView = findViewById(R.id.album_art_imageview);
        titleView    = findViewById(R.id.title_textview);
        seekBar      = findViewById(R.id.seekbar);
        timeView     = findViewById(R.id.time_textview);
        playPauseButton = findViewById(R.id.play_pause_button);

        Button closeButton = findViewById(R.id.close_button);
        Button stopButton = findViewById(R.id.stop_button);

        closeButton.setOnClickListener(this::OnClickButtonClose);
        stopButton.setOnClickListener(this::OnClickButtonStop);
        playPauseButton.setOnClickListener(this::OnClickButtonPlayPause);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { /* no-op */ }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { /* no-op */ }
            @Override public void onStopTrackingTouch(SeekBar localSeekBar) {
                if (mediaPlayer != null) {
                    // The seek only happens when the finger is lifted, so dragging does not issue
                    // a seek on every step.
                    mediaPlayer.seekTo(localSeekBar.getProgress());
                }
            }
        });

        // Created here but started in startPlayback, and only after the track began.
        playbackThread = new Thread(this::updateProgressLoop);

        Uri trackUri = resolveMediaUri();
        // A null URI makes startPlayback return early, leaving the screen open with no player.
        startPlayback(trackUri);

        IntentFilter filter = new IntentFilter("com.zendeno.nfctasks.STOP_MEDIA");
        // Registered on every creation and unregistered in onDestroy, so each instance listens
        // only while it exists.
        BroadcastRegistrar.getInstance(this).registerReceiver(stopReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before the thread stops; the null check in the posted refresh
        // keeps a late update from touching it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        stopRequested = true;
        // The interrupt wakes the thread from sleep with an exception, which ends its loop right
        // away instead of after the next 500 ms.
        playbackThread.interrupt();

        BroadcastRegistrar.getInstance(this).unregisterReceiver(stopReceiver);
    }

}
