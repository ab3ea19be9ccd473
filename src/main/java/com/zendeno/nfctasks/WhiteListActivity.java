/*
 * Manages a whitelist of NFC tag ids, each with a user-given name, kept in VariableStore. Adding
 * is a two-step flow: onAddIDButton asks for a name, and onTagRead stores the next tag read under
 * pendingName only while mode is 1. Rows are built with the name as title and the tag id as
 * description. Tapping a row or its action icon asks to confirm removal through TagRemoveListener.
 * The NfcReader is created in onCreate, paused and resumed with the activity, and fed new intents
 * through onNewIntent.
 */
package com.zendeno.nfctasks;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendeno.libs.commons.DialogUtils;
import com.zendeno.libs.core.VariableStore;
import com.zendeno.libs.nfc.NfcCallback;
import com.zendeno.libs.nfc.NfcReader;
import com.zendeno.libs.nfc.NfcTag;
import com.zendeno.list.FileListAdapter;
import com.zendeno.list.FileListItem;
import com.zendeno.list.FileListListener;

import java.util.ArrayList;
import java.util.HashMap;

public class WhiteListActivity extends android.support.v7.app.e implements FileListListener,
		NfcCallback, TagEventListener {

	private static final String nfcTagFilter = null;

	private NfcReader nfcReader;

	private ListView listView;
	private FileListAdapter adapter;
	private ArrayList items;
	private ArrayList tagsData;

	/**
	 * resetMode sets this back to 0 after a tag is stored, after a read error, and when the tag
	 * dialog is dismissed or cancelled.
	 */
	int mode = 0;
	/**
	 * The name the next tag is saved under; onTagRead adds nothing while it is null.
	 */
	String pendingName = "";

	private FileListItem createItem(int pIdx, int pIconId, String key,
			String value) {

		FileListItem item = new FileListItem();
		item.setId(pIdx);
		item.setIcon(pIconId);
		item.setActionIcon(R.drawable.item_delete);
		item.setTitle(key);
		item.setDescription(value);
		return item;
	}

	/**
	 * Rebuilds the rows and adapter from the store's whitelist; it runs at start-up and after each
	 * tag is added.
	 */
	final void loadTags() {

		items = new ArrayList();

		tagsData = new ArrayList();
		VariableStore vStore = VariableStore.getInstance();
		tagsData = vStore.getWhiteList();

		int idx = 0;
		for (Object current : tagsData) {

			HashMap<String, String> currentMap = (HashMap<String, String>) current;

			String key = currentMap.get("ID");
			String value = currentMap.get("NAME");

			// The name becomes the title and the ID becomes the description, which
			// onItemActionClicked relies on to get the tag id back.
			items.add(createItem(idx++, R.drawable.icon_tag, value,
					key));
		}

		listView = (ListView) findViewById(R.id.mylistview_white_list);

		adapter = new FileListAdapter(getApplicationContext(), items);

		adapter.setListener(this);

		listView.setAdapter(adapter);
	}

	private void resetMode() {
		mode = 0;
	}

	@Override
	public void onItemClicked(FileListItem item) {
		// A plain tap does the same as the action icon and opens the removal prompt.
		onItemActionClicked(item);
	}

	@Override
	public void onNfcAdapterError(int pErrCode) {

		String display = null;

		// Error code -3 maps to the adapter-disabled message; every other code gets the generic
		// adapter message.
		switch (pErrCode) {

		case -3: {
			display = getString(R.string.err_adapter_disable);
			break;
		}
		default: {
			display = getString(R.string.err_adapter_unknow);
			break;
		}

		}

		if (dialog != null) {
			dialog.dismiss();
		}

		// The same text is shown twice, in an info dialog and through DialogUtils.showMessage.
		showTagDialog(R.layout.dialog_info, InfoDialog.createParams(R.drawable.error,
				display, display, getString(R.string.valid_button)));
		DialogUtils.showMessage(this, display);

	}

	@Override
	public void onTagRead(NfcTag toto) {

		// mode 1: waiting for a tag to add under the pending name
		if (mode == 1 && pendingName != null) {
			String tagData = toto.getTagId();

			VariableStore vStore = VariableStore.getInstance();
			// The tag id is stored first and the name second, matching the ID and NAME keys that
			// loadTags reads.
			vStore.addToWhiteList(tagData, pendingName);

			if (dialog != null) {
				dialog.dismiss();
			}

			// Mode is reset before the reload so a second tag read does not add another entry
			// under the same name.
			resetMode();
			loadTags();
		} else {
			// Any tag read while not waiting for one only shows a hint to press the add button
			// first.
			DialogUtils.showMessage(this,
					getString(R.string.white_list_add_button_before));
		}
	}

	@Override
	public void onTagIgnored(NfcTag toto) {

		/* Do Nothing */
	}

	@Override
	public void onNfcStateChanged(int state) {

		/* Do Nothing */
	}

	// TAG NFC Dialog

	private InfoDialog dialog;

	/**
	 * Keeps at most one tag dialog: the current one is dismissed and any fragment tagged tagDialog
	 * is removed before showing the new one.
	 */
	public void showTagDialog(int dialogLayout, HashMap params) {

		if (dialog != null) {
			dialog.dismiss();
		}

		FragmentTransaction ft = this.getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("tagDialog");
		if (prev != null) {
			ft.remove(prev);
		}

		HashMap<String, String> map = new HashMap<String, String>();

		// When params is given, map is the same object, so the default title is written into the
		// caller's map.
		if (null != params) {
			map = params;
		}

		if (0 == dialogLayout) {
			dialogLayout = R.layout.dialog_info;
		}

		if (null == map.get("dialog_title")) {
			map.put("dialog_title",
					getString(R.string.white_list_add_nfc_tag));
		}

		dialog = null;
		dialog = InfoDialog.newInstance(dialogLayout, map);
		dialog.setListener(this);

		dialog.show(ft, "tagDialog");
	}

	@Override
	public void onTagDialogDismissed() {
		resetMode();
	}

	@Override
	public void onTagDialogCancelled() {
		resetMode();
		dialog.dismiss();
	}

	@Override
	public void onNfcReadError(int error) {
		// Read errors are reported only while waiting for a tag to add; in mode 0 they are
		// ignored.
		if (mode == 1) {

			if (dialog != null) {
				dialog.dismiss();
			}

			String display = getString(R.string.err_nfc_reading);

			resetMode();
			showTagDialog(R.layout.dialog_info, InfoDialog.createParams(R.drawable.error,
					display, display, getString(R.string.valid_button)));

		}
	}

	@Override
	public void onItemActionClicked(FileListItem item) {

		// The description holds the tag id, because loadTags puts the ID there.
		String tagId = item.getDescription();

		OnClickListener dialogClickListener = new TagRemoveListener(this, tagId);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				getString(R.string.white_list_dialog_remove_description))
				.setPositiveButton(getString(R.string.yes), dialogClickListener)
				.setNegativeButton(getString(R.string.no), dialogClickListener)
				.setIcon(R.drawable.icon_tag)
				.setTitle(getString(R.string.white_list_dialog_remove_title))
				.show();

	}

	/**
	 * The EditText is handed to TagNameDialogListener together with this activity;
	 * setCancelable(false) stops back presses and outside touches from closing the prompt, so it
	 * can only be closed through its two buttons.
	 */
	public void showAddTagDialog() {

		final EditText input = new EditText(this);
		input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		OnClickListener dialogClickListener = new TagNameDialogListener(this,
				input);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				getString(R.string.white_list_dialog_name_description))
				.setPositiveButton(getString(R.string.valid_button),
						dialogClickListener)
				.setNegativeButton(getString(R.string.cancel_button),
						dialogClickListener)
				.setIcon(R.drawable.icon_tag)
				.setTitle(getString(R.string.white_list_dialog_name_title))
				.setView(input).setCancelable(false).show();
	}

	public void onAddIDButton(View arg0) {
		showAddTagDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.white_list);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		myToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		setSupportActionBar(myToolbar);

		loadTags();

		mode = 0;

		// The reader reports to this activity through its callback, which is set before initialize
		// is called.
		nfcReader = new NfcReader(this);
		nfcReader.setCallback(this);
		nfcReader.setTagFilter(nfcTagFilter);
		nfcReader.initialize();
		nfcReader.ndefReading = false;
	}

	@Override
	protected void onNewIntent(Intent pIntent) {

		// Intents delivered to the running activity go straight to the reader.
		nfcReader.handleIntent(pIntent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// The reader is paused before the activity's own pause, and in onResume it is resumed only
		// after super.onResume.
		nfcReader.pause();
		super.onPause();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		nfcReader.resume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
