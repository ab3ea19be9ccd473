/*
 * Lists the user variables held in VariableStore, and lets the user pick one to insert as a
 * placeholder of the form {VAR_name} or manage the variables. The pick goes back to the caller
 * along with the kTargetField and kSelectionField values it passed in, so it can place the text.
 * Tapping a row returns the pick at once. The row's action icon opens a VarsDialogFragment whose
 * callbacks return the pick, open VarsActivity to edit the variable, or ask to confirm removal.
 * Adding and editing both use request code 1, and onActivityResult writes the returned name and
 * value to the store and rebuilds the list.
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
import android.widget.ListView;

import com.zendeno.libs.commons.DialogUtils;
import com.zendeno.libs.commons.StringUtils;
import com.zendeno.libs.core.VariableStore;
import com.zendeno.list.FileListAdapter;
import com.zendeno.list.FileListItem;
import com.zendeno.list.FileListListener;

import java.util.ArrayList;
import java.util.HashMap;

public class VarsListActivity extends android.support.v7.app.e implements
		FileListListener, VarsDialogListener {

	private ListView listView;
	private FileListAdapter adapter;
	/**
	 * Rebuilt by loadVariables; entry i is the row built from varsData entry i and carries id i.
	 */
	private ArrayList items;
	private ArrayList varsData;

	/**
	 * Taken from the launching intent and sent back unchanged with every pick, together with
	 * selectionField, which defaults to -1 when the extra is missing.
	 */
	private String targetField;
	private int selectionField;

	/**
	 * Rows show the variable name as title and the shortened value as description; the title is
	 * what later picks and dialogs use as the variable name.
	 */
	private FileListItem createItem(int pIdx, int pIconId, String key,
			String value) {

		FileListItem item = new FileListItem();
		item.setId(pIdx);
		item.setIcon(pIconId);
		item.setActionIcon(R.drawable.action_menu_vertical_black);
		item.setTitle(key);
		item.setDescription(value);
		return item;
	}

	/**
	 * Rebuilds the rows, a new adapter and its listener from the current store contents; it runs
	 * at start-up and after every successful add or edit.
	 */
	final void loadVariables() {

		items = new ArrayList();

		// This empty list is replaced right away by the list from the store.
		varsData = new ArrayList();
		VariableStore vStore = VariableStore.getInstance();
		varsData = vStore.getVariables();

		int idx = 0;
		for (Object currentVar : varsData) {

			HashMap<String, String> currentMap = (HashMap<String, String>) currentVar;

			String key = currentMap.get("NAME");
			String value = currentMap.get("VALUE");

			// Values are cut to 100 characters for display; the full value stays in the store.
			String displayedValue = StringUtils.truncate(value, 100, true);
			items.add(createItem(idx++, R.drawable.user_vars, key,
					displayedValue));
		}

		listView = (ListView) findViewById(R.id.mylistview_vars_list);

		adapter = new FileListAdapter(getApplicationContext(), items);

		adapter.setListener(this);

		listView.setAdapter(adapter);
	}

	private VarsDialogFragment dialog;

	/**
	 * Only one vars dialog exists at a time: the one held in the dialog field is dismissed and any
	 * fragment tagged varsDialog is removed in the same transaction that shows the new one.
	 */
	public void showVarsDialog(int dialogLayout, HashMap params) {

		if (dialog != null) {
			dialog.dismiss();
		}

		FragmentTransaction ft = this.getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("varsDialog");
		if (prev != null) {
			ft.remove(prev);
		}

		// A missing title is filled in on the caller's own map, and a layout of 0 falls back to
		// dialog_vars.
		if (null == params.get("dialog_title")) {
			params.put("dialog_title", getString(R.string.user_variables));
		}

		if (0 == dialogLayout) {
			dialogLayout = R.layout.dialog_vars;
		}

		dialog = null;
		dialog = VarsDialogFragment.newInstance(dialogLayout, params);
		dialog.setListener(this);

		dialog.show(ft, "varsDialog");
	}

	@Override
	public void onItemClicked(FileListItem item) {

		String valueToReturn = item.getTitle();

		if (valueToReturn == null || valueToReturn.isEmpty()) {
			return;
		}

		// Example: a row titled CITY returns {VAR_CITY} as kResultValue.
		String userVariableValue = "{VAR_" + valueToReturn + "}";

		Intent returnIntent = new Intent();
		returnIntent.putExtra("kTargetField", targetField);
		returnIntent.putExtra("kSelectionField", selectionField);
		returnIntent.putExtra("kResultValue", userVariableValue);

		setResult(RESULT_OK, returnIntent);
		finish();

		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

	}

	@Override
	public void onDialogValidated(HashMap params) {

		// dialog_description carries the variable name that showNewVariableDialog put in.
		String valueToReturn = (String) params.get("dialog_description");

		if (valueToReturn == null || valueToReturn.isEmpty()) {
			return;
		}

		if (dialog != null) {
			dialog.dismiss();
		}

		String userVariableValue = "{VAR_" + valueToReturn + "}";

		Intent returnIntent = new Intent();
		returnIntent.putExtra("kTargetField", targetField);
		returnIntent.putExtra("kSelectionField", selectionField);
		returnIntent.putExtra("kResultValue", userVariableValue);

		setResult(RESULT_OK, returnIntent);
		finish();

		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

	}

	/**
	 * Nothing is cleared here, so the dialog field still points at the last dialog shown.
	 */
	@Override
	public void onDialogDismissed() {
	}

	@Override
	public void onDialogCancelled() {
		dialog.dismiss();
	}

	@Override
	public void onItemActionClicked(FileListItem item) {
		// The row title is the variable name, which the dialog then hands to the validate, edit
		// and remove callbacks.
		showNewVariableDialog(item.getTitle());

	}

	public void showNewVariableDialog(String varName) {
		HashMap<String, String> dialogMap = new HashMap<String, String>();
		dialogMap.put("dialog_title", getString(R.string.user_variables));
		dialogMap.put("dialog_description", varName);

		showVarsDialog(R.layout.dialog_vars, dialogMap);
	}

	@Override
	public void onDialogEdit(HashMap params) {

		String valueToReturn = (String) params.get("dialog_description");

		if (valueToReturn == null || valueToReturn.isEmpty()) {
			return;
		}

		if (dialog != null) {
			dialog.dismiss();
		}

		Intent intent = new Intent(this, VarsActivity.class);
		intent.putExtra("NAME", valueToReturn);
		// Request code 1 is shared with onAddVariableButton, so onActivityResult handles an edit
		// and an add the same way.
		startActivityForResult(intent, 1);

		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

	}

	@Override
	public void onDialogRemove(HashMap params) {

		String varName = (String) params.get("dialog_description");

		if (varName == null || varName.isEmpty()) {
			return;
		}

		if (dialog != null) {
			dialog.dismiss();
		}

		// The Yes and No buttons both go to VarRemoveListener, which gets this activity and the
		// variable name.
		OnClickListener dialogClickListener = new VarRemoveListener(this, varName);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.vars_dialog_remove_description))
				.setPositiveButton(getString(R.string.yes), dialogClickListener)
				.setNegativeButton(getString(R.string.no), dialogClickListener)
				.setIcon(R.drawable.icon_del)
				.setTitle(getString(R.string.vars_dialog_remove_title)).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other request or result code, including a cancelled edit, leaves the store and list
		// untouched.
		if (RESULT_OK == resultCode && 1 == requestCode) {

			String varName = data.getStringExtra("NAME");
			String varValue = data.getStringExtra("VALUE");

			// A result is stored only when the name is present and the value is non-empty;
			// otherwise a generic error message is shown.
			if (null != varName && true != varValue.isEmpty()) {

				VariableStore vStore = VariableStore.getInstance();
				vStore.setVariable(varName, varValue);
				loadVariables();

			} else {
				DialogUtils.showMessage(this, getString(R.string.error));
			}
		}
	}

	public void onAddVariableButton(View arg0) {

		Intent intent = new Intent(this, VarsActivity.class);

		startActivityForResult(intent, 1);

		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.vars_list);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		myToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		setSupportActionBar(myToolbar);

		Intent extrasIntent = getIntent();
		if (null != extrasIntent) {
			targetField = extrasIntent.getStringExtra("kTargetField");
			selectionField = extrasIntent.getIntExtra("kSelectionField", -1);
		}

		loadVariables();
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

	/**
	 * Only the framework's default state is saved and restored here; the list is rebuilt from the
	 * store in onCreate.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
