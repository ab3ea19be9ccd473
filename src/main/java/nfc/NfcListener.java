/*
 * Callbacks of NfcHelper, invoked directly on whatever thread calls its methods, with codes taken
 * from its constants.
 */
package nfc;

/**
 * Receives what NfcHelper reads. A tag arrives in two steps: onTagScanned with its id and
 * records as soon as an intent delivers it, then onTagDiscovered once the screen has asked
 * NfcHelper.processTag for its content.
 */
public interface NfcListener {

    /**
     * A step of the scan, one of NfcHelper's STEP_ constants.
     */
    void onScanProgress(int step);

    /**
     * The tag's list of records may still be empty at this point.
     */
    void onTagScanned(NfcTag tag);

    /**
     * NfcHelper.ERROR_NO_ADAPTER or NfcHelper.ERROR_ADAPTER_DISABLED.
     */
    void onAdapterError(int errorCode);

    /**
     * NfcHelper.ERROR_NO_TAG or NfcHelper.ERROR_NO_CONTENT.
     */
    void onReadError(int errorCode);

    void onTagDiscovered(NfcTag tag);
}
