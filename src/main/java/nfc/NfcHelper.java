/*
 * Turns Android NFC intents into NfcTag objects and reports every outcome through one NfcListener.
 * That listener must be set before start, handleIntent or processTag runs, because none of them
 * checks it for null. start fetches the adapter, and resume and pause then use it to switch
 * foreground dispatch on and off around the activity's visible life; while the adapter is null
 * both do nothing. A tag goes from handleIntent to onTagScanned, and the caller later passes it to
 * processTag, which emits onTagDiscovered or a read error.
 */
package nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;

/**
 * Reads NFC tags for a screen: from the intent that started it (NDEF_DISCOVERED, TECH_DISCOVERED,
 * TAG_DISCOVERED) and, while the screen is in the foreground, from tags that the foreground
 * dispatch delivers to its onNewIntent. Results and errors go to the NfcListener.
 */
public class NfcHelper {

    /**
     * The only step processTag reports, and it is sent before the tag's records are checked.
     */
    public static final int STEP_READING = 1;

    /**
     * Adapter codes and read codes overlap, since ERROR_NO_ADAPTER and ERROR_NO_TAG are both -1;
     * the callback they arrive through, onAdapterError or onReadError, tells them apart.
     */
    public static final int ERROR_NO_ADAPTER = -1;
    public static final int ERROR_ADAPTER_DISABLED = -3;

    public static final int ERROR_NO_TAG = -1;
    public static final int ERROR_NO_CONTENT = -2;

    private final Activity activity;
    private NfcListener listener;
    private NfcAdapter adapter;
    private String extraTag;

    public NfcHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(NfcListener listener) {
        this.listener = listener;
    }

    /**
     * Limits the foreground dispatch to tags of this technology (a class name such as
     * "android.nfc.tech.Ndef"); null takes every tag.
     */
    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    /**
     * Gets the adapter and reports it as an adapter error when the device has none or NFC is off.
     */
    public void start() {
        // Kept even when NFC is switched off, so resume still enables dispatch in that case; only
        // a device without NFC leaves it null.
        adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null) {
            listener.onAdapterError(ERROR_NO_ADAPTER);
        } else if (!adapter.isEnabled()) {
            listener.onAdapterError(ERROR_ADAPTER_DISABLED);
        }
    }

    /**
     * Intents of other actions are left alone. An NFC intent without a tag is a read error;
     * otherwise the tag, with its id and the records of the NDEF messages the intent carries,
     * goes to onTagScanned.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            return;
        }

        // An NFC intent without this extra is reported as ERROR_NO_TAG, and nothing reaches
        // onTagScanned.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            listener.onReadError(ERROR_NO_TAG);
            return;
        }

        NfcTag nfcTag = new NfcTag(formatId(tag.getId()));
        // When this extra is absent the tag still goes out, with an empty task list that
        // processTag later turns into ERROR_NO_CONTENT.
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages != null) {
            for (Parcelable message : messages) {
                // Every record of every message becomes its own NfcMessage, in order, so two
                // messages of two records each yield four tasks; each array element is cast to
                // NdefMessage.
                for (NdefRecord record : ((NdefMessage) message).getRecords()) {
                    NfcMessage nfcMessage = new NfcMessage();
                    String type = new String(record.getType(), StandardCharsets.US_ASCII);
                    nfcMessage.setData(type, record.getPayload());
                    nfcTag.getTasks().add(nfcMessage);
                }
            }
        }
        listener.onTagScanned(nfcTag);
    }

    /**
     * Hands a scanned tag on as discovered, or reports a read error when it holds no NDEF record.
     */
    public void processTag(NfcTag tag) {
        listener.onScanProgress(STEP_READING);
        if (tag.getTasks().isEmpty()) {
            listener.onReadError(ERROR_NO_CONTENT);
        } else {
            listener.onTagDiscovered(tag);
        }
    }

    /**
     * Called from the activity's onResume: tags scanned while it is in the foreground come to
     * its onNewIntent.
     */
    public void resume() {
        if (adapter != null) {
            // SINGLE_TOP makes the system hand the tag to the running instance's onNewIntent
            // instead of starting a second copy of the activity.
            Intent intent = new Intent(activity, activity.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The NFC service fills in the tag extras, so the intent must stay mutable.
            int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_MUTABLE : 0;
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);
            // Null filters and null tech lists together let every tag through. With extraTag set,
            // only TECH_DISCOVERED for that one technology is dispatched, for example
            // {{"android.nfc.tech.Ndef"}}.
            IntentFilter[] filters = null;
            String[][] techLists = null;
            if (extraTag != null) {
                filters = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) };
                techLists = new String[][] { { extraTag } };
            }
            adapter.enableForegroundDispatch(activity, pendingIntent, filters, techLists);
        }
    }

    /**
     * Called from the activity's onPause.
     */
    public void pause() {
        if (adapter != null) {
            // Counterpart of resume; a null adapter means resume enabled nothing, so there is
            // nothing to undo.
            adapter.disableForegroundDispatch(activity);
        }
    }

    /**
     * The id bytes as upper-case hex pairs joined by colons, e.g. "04:A2:1B:7C".
     */
    static String formatId(byte[] id) {
        StringBuilder builder = new StringBuilder();
        for (byte b : id) {
            if (builder.length() > 0) {
                builder.append(':');
            }
            // Masking turns the signed byte into 0..255 before formatting: byte 0xA2 is -94,
            // masked it is 162, printed "A2". The colon goes before every byte but the first, and
            // an empty id gives an empty string.
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
