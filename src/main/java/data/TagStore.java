/*
 * Tag white list stored in the "white_list" preferences file, with each key/value turned into a
 * TagData of id and name.
 */
package data;

import android.content.Context;

import app.dialog.contract.DialogDataSource;

/**
 * The tag white list, tag id to name.
 */
public class TagStore extends KeyValueStore<TagData> implements DialogDataSource {

    public TagStore(Context context) {
        super(context, "white_list");
    }

    @Override
    protected TagData newItem(String key, String value) {
        return new TagData(key, value);
    }
}
