/*
 * Feeds NfcHelper hand-built NFC intents and records every listener callback, in order, in calls,
 * keeping the last scanned tag in received. tagIntent builds the intent from a mock tag and
 * optional NDEF messages, and the white-list screen's tests use it too. The tests cover turning an
 * intent into a tag with its id and records, the read errors for intents without a tag or content,
 * and the adapter errors at start.
 */
package nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.ArrayList;
import java.util.List;

import app.permissions.TaskType;

@RunWith(RobolectricTestRunner.class)
public class NfcHelperTest {

    /** An NFC intent as Android delivers it: the tag, and the NDEF messages read from it. */
    public static Intent tagIntent(String action, byte[] id, NdefMessage... messages) {
        // The mock tag has the given id and no technologies.
        Tag tag = Tag.createMockTag(id, new int[0], new Bundle[0], 0L);
        Intent intent = new Intent(action).putExtra(NfcAdapter.EXTRA_TAG, tag);
        // The NDEF extra is added only when messages are given, so a plain tag intent has no such
        // extra at all rather than an empty array.
        return (messages.length > 0) ? intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, messages) : intent;
    }

    private final List<String> calls = new ArrayList<>();
    private NfcTag received;

    private NfcHelper helper() {
        // Each call makes a new helper on a new activity, but all of them log into the same calls
        // list.
        NfcHelper helper = new NfcHelper(Robolectric.buildActivity(Activity.class).get());
        helper.setListener(new NfcListener() {
            // Progress steps are not recorded.
            public void onScanProgress(int step) { }
            public void onTagScanned(NfcTag tag) { calls.add("scanned"); received = tag; }
            public void onAdapterError(int errorCode) { calls.add("adapter " + errorCode); }
            public void onReadError(int errorCode) { calls.add("read " + errorCode); }
            public void onTagDiscovered(NfcTag tag) { calls.add("discovered"); }
        });
        return helper;
    }

    @Test
    public void turnsIntentIntoTagWithIdAndRecords() {
        NfcHelper helper = helper();
        NdefMessage message = new NdefMessage(
                NdefRecord.createMime(TaskType.TASK_ALARM_IN.mimeType, "07:30".getBytes()),
                NdefRecord.createMime(TaskType.TASK_COND_END.mimeType, "é|1".getBytes()));
        helper.handleIntent(tagIntent(NfcAdapter.ACTION_NDEF_DISCOVERED, new byte[] { 0x04, (byte) 0xA2, 0x1B, 0x0C }, message));

        // The four id bytes give "04:A2:1B:0C".
        assertEquals("04:A2:1B:0C", received.getTagId());
        assertEquals(2, received.getTasks().size());
        // Each MIME record becomes one task, in record order, and its type maps back to the
        // TaskType.
        assertSame(TaskType.TASK_ALARM_IN, TaskType.fromKey(received.getTasks().get(0).getKey()));
        assertEquals("07:30", received.getTasks().get(0).toString());
        assertEquals("é|1", received.getTasks().get(1).toString());

        helper.processTag(received);
        // handleIntent reports the scan; the discovery callback comes only from processTag.
        assertEquals(List.of("scanned", "discovered"), calls);
    }

    @Test
    public void reportsReadErrors() {
        NfcHelper helper = helper();
        helper.handleIntent(new Intent("com.zendeno.nfctasks.SCAN_AND_EXECUTE"));
        // Neither of the first two intents carries a tag; together they produce a single callback,
        // ERROR_NO_TAG.
        helper.handleIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED));
        helper.handleIntent(tagIntent(NfcAdapter.ACTION_TAG_DISCOVERED, new byte[] { 1 }));
        // A tag with no messages still counts as scanned, but processing it reports
        // ERROR_NO_CONTENT.
        helper.processTag(received);

        assertEquals(List.of("read " + NfcHelper.ERROR_NO_TAG, "scanned", "read " + NfcHelper.ERROR_NO_CONTENT), calls);
    }

    @Test
    public void reportsAdapterErrors() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // With NFC present but the adapter not enabled, start gives ERROR_ADAPTER_DISABLED; once
        // the hardware is gone, the next start gives ERROR_NO_ADAPTER.
        helper().start();
        ShadowNfcAdapter.setNfcHardwareExists(false);
        helper().start();

        assertEquals(List.of("adapter " + NfcHelper.ERROR_ADAPTER_DISABLED, "adapter " + NfcHelper.ERROR_NO_ADAPTER), calls);
    }
}
