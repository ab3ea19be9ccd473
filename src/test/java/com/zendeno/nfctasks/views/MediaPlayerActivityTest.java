/*
 * Drives the media player screen the way the play-sound and stop-sound tasks do. The screen is
 * started with a path relative to the storage tree that TestStorage installs over a temp folder.
 * It must play that document, show its name and elapsed time, honour its stop and play buttons,
 * and close on the stop-media broadcast. writeWav() supplies a real file, while ShadowMediaPlayer
 * decides whether the player can open it: a URI registered with addMediaInfo plays and an
 * unregistered one fails, which the second test relies on.
 */
package com.zendeno.nfctasks.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.TextView;

import com.zendeno.nfctasks.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import broadcast.BroadcastRegistrar;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {
    /**
     * A fresh folder per test, used as the storage root, so files written by one test do not
     * appear in another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** One second of 8 kHz 8-bit mono silence as a WAV file. */
    static void writeWav(File file) throws Exception {
        // 44 header bytes plus 8000 data bytes make one second at 8000 single-byte mono samples
        // per second; RIFF fields are little-endian, and the data bytes stay as allocated zeros.
        ByteBuffer b = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields in RIFF order: chunk size (36 plus data size), fmt chunk size 16, PCM
        // format 1, one channel, sample rate 8000, byte rate 8000, block align 1, 8 bits per
        // sample, then the data chunk size.
        b.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(8000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }

    @Test
    public void playsTheTasksFileAndStopsOnStopButtonAndStopMedia() throws Exception {
        writeWav(new File(tmp.newFolder("Music"), "beep.wav"));
        TestStorage.install(tmp.getRoot());
        Context context = RuntimeEnvironment.getApplication();
        Uri tree = DocumentsContract.buildTreeDocumentUri(TestStorage.AUTHORITY, "root");
        // The document ID joins the tree's root ID with the relative path, so the activity is
        // expected to resolve the extra Music/beep.wav to exactly this URI.
        Uri uri = DocumentsContract.buildDocumentUriUsingTree(tree, "root/Music/beep.wav");
        // Registers a 3000 ms duration with no preparation delay for that URI; the shadow refuses
        // to prepare any source that has no such entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // As TaskPlaySound starts it
        Intent i = new Intent(context, MediaPlayerActivity.class);
        i.putExtra("key_intent_media_path", "Music/beep.wav");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<MediaPlayerActivity> controller = Robolectric.buildActivity(MediaPlayerActivity.class, i).setup();
        MediaPlayerActivity activity = controller.get();
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        ShadowMediaPlayer shadow = shadowOf(player);
        assertEquals(uri, shadow.getSourceUri());
        assertEquals(State.STARTED, shadow.getState());
        assertEquals("beep.wav", ((TextView) activity.findViewById(R.id.title_textview)).getText().toString());

        // The progress thread hands its view updates to the main thread
        TextView time = activity.findViewById(R.id.time_textview);
        // Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each time so the
        // updates the progress thread posted get applied.
        for (int n = 0; n < 100 && time.getText().length() == 0; n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The total 0:03 comes from the 3000 ms registered above.
        assertEquals("0:00 / 0:03", time.getText().toString());

        activity.findViewById(R.id.stop_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Stop leaves the player paused and seeks back to the start instead of stopping it, which
        // is why play goes straight back to STARTED.
        assertEquals(State.PAUSED, shadow.getState());
        assertEquals(0, player.getCurrentPosition());
        activity.findViewById(R.id.play_pause_button).performClick();
        assertEquals(State.STARTED, shadow.getState());

        // As StopSoundTask sends it
        BroadcastRegistrar.getInstance(context).sendBroadcast(new Intent("com.zendeno.nfctasks.STOP_MEDIA"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the activity releases the player, which puts the shadow in END.
        assertEquals(State.END, shadow.getState());
    }

    @Test
    public void aFileThatCannotBePlayedLetsTheScreenClose() throws Exception {
        writeWav(new File(tmp.newFolder("Music"), "broken.wav"));
        TestStorage.install(tmp.getRoot());
        // No media info: the player refuses the file, and a call in a wrong state throws as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT));

        Intent i = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class);
        i.putExtra("key_intent_media_path", "Music/broken.wav");
        // There are no assertions here: the test passes as long as setup and the pause, stop and
        // destroy steps throw nothing for a player that never became prepared.
        Robolectric.buildActivity(MediaPlayerActivity.class, i).setup().pause().stop().destroy();
    }
}
