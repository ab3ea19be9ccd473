/*
 * Shows a form for creating or editing one user variable and returns the name and value to the
 * caller; it does not write to the VariableStore itself. loadVariable prefills both fields and
 * locks the name field when the NAME extra names an existing variable. onValidateButtonClick uses
 * that locked state to tell an edit from a new entry. A new entry must not reuse an existing name;
 * an edit may keep its own name.
 */
package com.zendeno.nfctasks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.zendeno.libs.commons.DialogUtils;
import com.zendeno.libs.commons.ViewUtils;
import com.zendeno.libs.core.VariableStore;

import java.util.HashMap;

public class VarsActivity extends android.support.v7.app.e {

	private EditText nameEdit;
	private EditText valueEdit;

	/**
	 * Holds the NAME extra, or null when the activity was opened to add a new variable.
	 */
	private String varName = null;

	/**
	 * The name field is filled and locked only when NAME is present, the store has it and
	 * getVariable returns a map; in every other case both fields stay empty and editable.
	 */
	private void loadVariable() {

		VariableStore vStore = VariableStore.getInstance();

		Intent extrasIntent = getIntent();

		varName = extrasIntent.getStringExtra("NAME");

		if (null != varName) {

			if (vStore.hasVariable(varName)) {

				HashMap<String, String> varData = vStore.getVariable(varName);
				if (null != varData) {
					ViewUtils.setText(nameEdit, varData.get("NAME"));
					ViewUtils.setText(valueEdit, varData.get("VALUE"));
					// The disabled name field is the only marker of edit mode that
					// onValidateButtonClick checks.
					nameEdit.setEnabled(false);
				}

			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	// Exit the activity
	public void onCancelButtonClick(View arg0) {

		// The result carries no intent, so the caller gets RESULT_CANCELED with null data.
		setResult(RESULT_CANCELED, null);
		finish();

		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vars_layout);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		myToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		setSupportActionBar(myToolbar);

		nameEdit = (EditText) findViewById(R.id.myName);
		valueEdit = (EditText) findViewById(R.id.myValue);

		// Typed names pass through NameInputFilter first and then AllCaps, so any letters that get
		// through end up upper case.
		NameInputFilter inputFilter = new NameInputFilter(this);

		nameEdit.setFilters(new InputFilter[] { inputFilter,
				new InputFilter.AllCaps() });

		// This must run after both EditText fields are looked up, because it writes into them.
		loadVariable();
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

	public void onValidateButtonClick(View arg0) {

		String name = nameEdit.getText().toString();
		String value = valueEdit.getText().toString();

		// A value that is empty after a name is given is rejected the same way as an empty name.
		if (name.isEmpty() || value.isEmpty()) {
			String error_mess = getString(R.string.err_some_fields_are_empty);
			DialogUtils.showMessage(this, error_mess);
			return;
		}

		VariableStore vStore = VariableStore.getInstance();
		if (vStore.hasVariable(name)) {
			// The duplicate check is skipped when the name field is disabled, which lets an edit
			// save under its existing name.
			if (nameEdit.isEnabled()) {

				String error_mess = getString(R.string.err_user_var_already_exist);
				DialogUtils.showMessage(this, error_mess);
				return;
			}
		}

		// Only the name and value go back; the caller decides what to store.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("NAME", name);
		returnIntent.putExtra("VALUE", value);
		setResult(RESULT_OK, returnIntent);
		finish();

		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

}
