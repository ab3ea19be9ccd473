/*
 * Edits a user variable's name and value on a form and closes with RESULT_OK after a save or
 * RESULT_CANCELED after a cancel. A VariableEditViewModel built with the app container's variable
 * repository loads the variable named by the NAME intent extra. Through LiveData it pushes the
 * name, the value and the name field's enabled state into the form. On OK the field texts are
 * written back into the view model before save, and the view model answers with a close action or
 * an error shown on the matching field. Back, the toolbar home button and Cancel only ask the view
 * model to cancel.
 */
package com.zendeno.nfctasks.views;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import di.AppContainer;
import app.event.ObserverFactory;
import app.task.VariableEditViewModel;
import app.util.ActivityTheme;
import app.util.EditTextUtils;

import com.zendeno.nfctasks.R;

public class UserVariableActivity extends AppCompatActivity {
    private EditText nameField;
    private EditText valueField;
    private VariableEditViewModel viewModel;
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            goBack();
        }
    };

    /**
     * The view model's getCheckDuplicate flag is shown as this enabled state, so the same LiveData
     * locks or unlocks name editing.
     */
    private void setNameEnabled(Boolean enabled) {
        nameField.setEnabled(enabled);
    }

    /**
     * Both setters go through EditTextUtils.setTextAndCursor each time the view model's name or
     * value LiveData changes.
     */
    private void setNameText(String text) {
        EditTextUtils.setTextAndCursor(nameField, text);
    }

    private void setValueText(String text) {
        EditTextUtils.setTextAndCursor(valueField, text);
    }


    /**
     * Both close paths finish with the slide-right animation, and only the result code differs.
     * The activity finishes only here.
     */
    private void handleAction(VariableEditViewModel.VariableEditAction action) {
        switch (action) {
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
        }
    }

    /**
     * Errors appear as field error markers. ALREADY_EXISTS goes on the name field, because the
     * name is what clashes.
     */
    private void handleError(VariableEditViewModel.VariableEditError error) {
        switch (error) {
            case NAME_IS_EMPTY:
                nameField.setError(getString(R.string.error_field_empty));
                break;
            case VALUE_IS_EMPTY:
                valueField.setError(getString(R.string.error_field_empty));
                break;
            case ALREADY_EXISTS:
                nameField.setError(getString(R.string.error_var_already_exist));
                break;
        }
    }

    public void goBack() {
        viewModel.cancel();
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vars_layout);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        /* Tool bar */
        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back_white);
        setSupportActionBar(toolbar);

        ActivityTheme.apply(this);

        nameField = findViewById(R.id.my_name);
        valueField = findViewById(R.id.my_value);

        Button validateButton = findViewById(R.id.ok_button);
        Button cancelButton = findViewById(R.id.cancel_button);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        VariableEditViewModel.VariableEditViewModelFactory factory = new VariableEditViewModel.VariableEditViewModelFactory(AppContainer.getInstance().variableRepository);
        // ViewModelProvider keeps this view model across configuration changes, while the
        // observers below are attached again for each activity instance.
        viewModel = new ViewModelProvider(this, factory).get(VariableEditViewModel.class);

        viewModel.getCheckDuplicate().observe(this, value -> {
            setNameEnabled((Boolean) value);
        });
        viewModel.getName().observe(this, value -> {
            setNameText((String) value);
        });
        viewModel.getValue().observe(this, value -> {
            setValueText((String) value);
        });

        // Actions and errors are wrapped with ObserverFactory.create, while name, value and the
        // enabled flag are observed directly.
        viewModel.getActions().observe(this, ObserverFactory.create(value -> {
            handleAction((VariableEditViewModel.VariableEditAction) value);
        }));

        viewModel.getErrors().observe(this, ObserverFactory.create(value -> {
            handleError((VariableEditViewModel.VariableEditError) value);
        }));

        // The name field's input filters come from the view model, which restricts what can be
        // typed into it.
        nameField.setFilters(viewModel.getNameFilters());

        /* Load the variable named in the intent */
        String varName = getIntent().getStringExtra("NAME");
        // getStringExtra gives null when the NAME extra is absent, and loadVariable receives that
        // null unchanged.
        viewModel.loadVariable(varName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Button action "ok" (validation)
     *
     * @param v View view
     */
    public void onValidateButtonClick(View v) {
        // Both field texts are handed to setValue on the name and value holders before save(). This way
        // save works on what is on screen, not on the values last loaded.
        viewModel.getName().setValue(nameField.getText().toString());
        viewModel.getValue().setValue(valueField.getText().toString());
        viewModel.save();
    }
}
