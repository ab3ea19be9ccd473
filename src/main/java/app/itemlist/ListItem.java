/*
 * Serializable data for one list row. Int fields use -1 for unset and strings use null. The two
 * drawables are transient, so they are not serialized and read back as null. toFullString joins
 * the compared fields into one string that ItemDiffCallback uses to detect changed content.
 */
package app.itemlist;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.HashMap;

public class ListItem implements Serializable {
    private String detail = null;
    private String title = null;
    private String subtitle = null;
    private String extra = null;
    /**
     * kind takes part in row identity in ItemDiffCallback as well as in toFullString.
     */
    private int kind = -1;
    /**
     * -1 means no icon resource; ItemAdapter then falls back to the next icon choice.
     */
    private int leftIconRes = -1;
    private int rightIconRes = -1;
    private HashMap metadata = null;
    private HashMap counts = null;
    private transient Drawable leftIcon = null;
    private transient Drawable rightIcon = null;

    private int flags = -1;
    private int state = -1;
    private int level = -1;
    private String key = null;

    public ListItem() {
        kind = -1;
        metadata = null;
        counts = null;
        key = null;
        title = null;
        subtitle = null;
        detail = null;
        extra = null;
        leftIcon = null;
        leftIconRes = -1;
        rightIcon = null;
        rightIconRes = -1;

        flags = -1;
        state = -1;
        level = -1;
    }

    /**
     * Other fields keep their initializers, which are the same -1 and null values the no-argument
     * constructor sets.
     */
    public ListItem(int kind) {
        this.kind = kind;
    }

    public String toFullString() {
        // Fields are joined without separators, and null strings appear as the word null. For
        // example, kind 2 with every other field unset gives "2nullnullnullnull-1-1-1-1-1null".
        return kind +
                (title == null ? "null" : title) +
                (subtitle == null ? "null" : subtitle) +
                (detail == null ? "null" : detail) +
                (extra == null ? "null" : extra) +
                leftIconRes + rightIconRes +
                flags +
                state +
                level +
                (key == null ? "null" : key);
    }

    public String getDetail() {
        return detail;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getExtra() {
        return extra;
    }

    public int getKind() {
        return kind;
    }

    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public int getLeftIconRes() {
        return leftIconRes;
    }

    public String getKey() {
        return key;
    }

    public Drawable getRightIcon() {
        return rightIcon;
    }

    public int getRightIconRes() {
        return rightIconRes;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setLeftIconRes(int leftIconRes) {
        this.leftIconRes = leftIconRes;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRightIconRes(int rightIconRes) {
        this.rightIconRes = rightIconRes;
    }

}
