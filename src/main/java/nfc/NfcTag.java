/*
 * Pairs a tag id string with a mutable list of NfcMessage tasks that NfcHelper fills and callers
 * may edit in place.
 */
package nfc;

import java.util.ArrayList;

/**
 * A scanned tag: its id as text ("04:A2:...") and its NDEF records, one NfcMessage each.
 */
public class NfcTag {

    private final String tagId;
    /**
     * The reference is final but the contents change, since NfcHelper appends records here.
     */
    private final ArrayList<NfcMessage> tasks = new ArrayList<>();

    public NfcTag(String tagId) {
        this.tagId = tagId;
    }

    public String getTagId() {
        return tagId;
    }

    /**
     * The list itself, not a copy: the tag runner inserts its confirmation steps into it.
     */
    public ArrayList<NfcMessage> getTasks() {
        return tasks;
    }
}
