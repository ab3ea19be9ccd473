/*
 * Shows the stored execution history as an expandable list. loadHistory reads the JSON array from
 * HistoryManager, turns each entry into a title line and a one-item detail list, and hands both to
 * HistoryListAdapter. The clear menu item is offered only when the app is not restricted. It asks
 * for confirmation in a dialog, then clears the history and reloads the list. Back, the toolbar
 * navigation item and the cancel button all leave with the same slide-out animation.
 */
package com.zendeno.nfctasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zendeno.adapters.HistoryListAdapter;
import com.zendeno.libs.commons.MessageHelper;
import com.zendeno.libs.core.AppRestrictions;
import com.zendeno.libs.core.HistoryManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryListActivity extends AppCompatActivity {
    private HistoryListAdapter adapter;

    private ExpandableListView listView;

    private TextView noHistoryText;

    /**
     * Group titles in display order; each title is also the key into details.
     */
    private java.util.ArrayList<String> titles;

    /**
     * Maps each title to a list holding that entry's single detail text.
     */
    private HashMap<String, ArrayList<String>> details;

    /**
     * Rebuilds both collections, rebinds the views and sets a new adapter on each call. Calling it
     * again after a clear therefore replaces whatever was shown.
     */
    private void loadHistory() {
        this.titles = new java.util.ArrayList();
        this.details = new HashMap();
        JSONArray history = HistoryManager.getHistory();
        if (history != null) {
            // Newest entries first
            for (int length = history.length() - 1; length >= 0; length--) {
                // An entry that lacks any of the four keys, or whose task count is not an integer,
                // throws here and is skipped with no message.
                try {
                    JSONObject jSONObject = history.getJSONObject(length);
                    String string = jSONObject.getString("history.datetime");
                    String string2 = jSONObject.getString("history.tagid");
                    String string3 = jSONObject.getString("history.data");
                    int i = jSONObject.getInt("history.taskcount");
                    // Example: task count 3 gives the datetime, " : ", then the tasks_executed
                    // plural chosen for quantity 3 with 3 formatted into it.
                    String str = string + " : " + getResources().getQuantityString(R.plurals.tasks_executed, i, new Object[]{Integer.valueOf(i)});
                    if (string2 != null && !string2.isEmpty()) {
                        // Example: tag id "ab12" and data "x" give the detail "ID: AB12", a blank
                        // line, then "x". An empty tag id leaves the data unchanged.
                        string3 = "ID: " + string2.toUpperCase() + "\n\n" + string3;
                    }
                    java.util.ArrayList arrayList = new java.util.ArrayList();
                    arrayList.add(string3);
                    this.titles.add(str);
                    this.details.put(str, arrayList);
                } catch (Exception e) {
                }
            }
        }
        this.noHistoryText = (TextView) findViewById(R.id.textview_no_history);
        // The empty-state text is visible (0) only when no entry was loaded, and gone (8)
        // otherwise.
        this.noHistoryText.setVisibility(this.titles.isEmpty() ? 0 : 8);
        this.listView = (ExpandableListView) findViewById(R.id.mylistview_history_list);
        this.adapter = new HistoryListAdapter(this, this.titles, this.details);
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Both dialog buttons call this. -1 is DialogInterface's positive button, so only confirming
     * clears, shows the message and reloads; any other button does nothing here.
     */
    final void onClearHistoryClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case -1:
                HistoryManager.clearHistory();
                MessageHelper.showMessage(getString(R.string.msg_history_cleared));
                loadHistory();
            default:
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Reports a cancelled result (0) to any caller before finishing, with the same animation as
     * back.
     */
    public void onCancelButtonClick(View view) {
        setResult(0, null);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back_white);
        setSupportActionBar(toolbar);
        loadHistory();
    }

    /**
     * The inflate is skipped when restricted, and an exception from the check is swallowed.
     * Returning true still lets the menu show, even if it is empty.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            if (!AppRestrictions.isRestricted()) {
                getMenuInflater().inflate(R.menu.history_menu, menu);
            }
        } catch (Exception e) {
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_item_clear) {
            // One listener serves both buttons; onClearHistoryClick tells them apart by the button
            // value.
            android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    HistoryListActivity.this.onClearHistoryClick(dialog, which);
                }
            };
            new AlertDialog.Builder(this).setMessage(getString(R.string.dialog_msg_history_clear)).setPositiveButton(getString(R.string.dialog_yes_history_clear), listener).setNegativeButton(getString(R.string.no), listener).setIcon(R.drawable.icon_delete).setTitle(getString(R.string.dialog_title_history_clear)).show();
            return true;
        } else if (itemId == 16908332) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }
}
