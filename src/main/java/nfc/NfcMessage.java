/*
 * Holds one record's key and raw payload; setData and addRecord both replace them, and toString
 * decodes the payload as UTF-8.
 */
package nfc;

import java.nio.charset.StandardCharsets;

/**
 * One NDEF record of a tag: its type (a task's key or MIME type) and its payload.
 */
public class NfcMessage {

    private String key;
    /**
     * Starts empty, so toString on a message never given data returns an empty string; key stays
     * null until setData runs.
     */
    private byte[] data = new byte[0];

    public NfcMessage() {
    }

    public void setData(String key, byte[] data) {
        this.key = key;
        this.data = data;
    }

    /**
     * A message holds one record, so this sets it, as setData does.
     */
    public void addRecord(String mimeType, byte[] payload) {
        setData(mimeType, payload);
    }

    public String getKey() {
        return key;
    }

    /**
     * The payload as UTF-8 text.
     */
    @Override
    public String toString() {
        return new String(data, StandardCharsets.UTF_8);
    }
}
