/*
 * Lists the user's variables from the view model and lets the user pick one, edit it, delete it or
 * create a new one. When the launching intent carries a non-empty target field, tapping a row
 * finishes the screen and returns the variable as a placeholder. Otherwise the tap opens a
 * variable dialog whose select, edit and delete choices drive the rest. Deleting needs a second
 * yes/no alert that carries the same variable name as its item reference. Back and Up both call
 * the view model's cancel, and the screen is finished by the CANCEL_AND_CLOSE action.
 */
package com.zendeno.nfctasks.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.nfctasks.R;

import app.model.Variable;
import di.AppContainer;
import app.dialog.ui.InputDialogFragment;
import app.dialog.ui.TextDialogFragment;
import app.itemlist.ItemAdapter;
import app.itemlist.ItemClickListener;
import app.itemlist.ListItem;
import app.event.ObserverFactory;
import app.task.VariableCreateViewModel;
import app.util.ActivityTheme;
import app.util.ConversionUtils;
import app.util.DialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserVariableListActivity extends AppCompatActivity implements ItemClickListener {

    /**
     * Field of the caller that asked for a variable; null or empty means the screen only browses
     * and edits, while non-empty makes row taps return a result.
     */
    private String targetField = null;
    /**
     * Echoed back unchanged in the result; stays 0 without a launching intent and becomes -1 when
     * the intent lacks the extra.
     */
    private int selectionField = 0;

    private VariableCreateViewModel viewModel;
    private DialogBuilder varsDialog;
    private DialogBuilder alertDialog;

    private ItemAdapter adapter;

    /**
     * Enabled from the start, so it takes every back press and hands it to the view model instead
     * of finishing here.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            closeScreen();
        }
    };

    /**
     * Create opens the editor with no name extra, while cancel finishes with RESULT_CANCELED and
     * plays the reverse slide.
     */
    private void handleEvent(VariableCreateViewModel.VariableCreateAction action) {
        switch (action) {
            case CREATE_VARIABLE:
                Intent intent = new Intent(this, UserVariableActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
        }
    }

    /**
     * Yes/no confirmation for a deletion; the reference is the variable name stored by the
     * ON_DELETE branch of onVarsDialogResult.
     */
    private void onAlertResult(Bundle result) {

        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(result);
        String reference = DialogBuilder.getItemReference(result);

        if (event != null) {
            switch (event) {
                case ON_FINISHED:
                case ON_CANCEL:
                case ON_SELECT_NO:
                    alertDialog.dismissExisting();
                    break;
                case ON_SELECT_YES:
                    // Both dialogs close before the deletion, so the dialog of the variable being
                    // removed is not left open behind it.
                    alertDialog.dismissExisting();
                    varsDialog.dismissExisting();

                    if (reference != null && !reference.isEmpty()) {
                        viewModel.deleteVariable(reference);
                    }
                    break;
            }
        }
    }

    /**
     * Handles the per-variable dialog; select, edit and delete need a non-empty reference, and
     * without one the dialog stays open.
     */
    private void onVarsDialogResult(Bundle result) {

        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(result);
        String reference = DialogBuilder.getItemReference(result);

        if (event != null) {
            switch (event) {
                case ON_FINISHED:
                case ON_CANCEL:
                    varsDialog.dismissExisting();
                    break;

                case ON_SELECT:
                    if (reference != null && !reference.isEmpty()) {
                        varsDialog.dismissExisting();
                        returnVariable(reference);
                    }
                    break;

                case ON_EDIT:
                    if (reference != null && !reference.isEmpty()) {
                        varsDialog.dismissExisting();
                        Intent intent = new Intent(this, UserVariableActivity.class);
                        // Unlike the create action, which sends no extra, the edit path passes the
                        // variable name under NAME.
                        intent.putExtra("NAME", reference);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    }
                    break;

                case ON_DELETE:
                    if (reference != null && !reference.isEmpty()) {
                        // The variable dialog stays open behind the alert and closes only if the
                        // user confirms.
                        alertDialog.addArguments(
                                InputDialogFragment.createBundleFromResourcesWithIcon(
                                        R.string.vars_dialog_remove_title,
                                        R.string.vars_dialog_remove_description,
                                        R.string.yes,
                                        R.string.no,
                                        R.drawable.icon_del
                                )
                        );
                        alertDialog.setItemReference(reference);
                        alertDialog.show();
                    }
                    break;
            }
        }
    }

    private void observeEvents() {

        // Observed with this activity as lifecycle owner, so actions are delivered only while it
        // is active.
        viewModel.getActions().observe(this, ObserverFactory.create(this::handleEvent));
    }

    private void observeAlertResults() {

        alertDialog.setResultListener(this::onAlertResult);
    }

    private void observeVarsResults() {

        varsDialog.setResultListener(this::onVarsDialogResult);
    }

    /**
     * The target and selection fields are echoed back as received, and the value is the name
     * wrapped as a placeholder, e.g. "city" gives "{VAR_city}". A null or empty name produces no
     * result and the screen stays open.
     */
    private void returnVariable(String var) {
        if (var != null && !var.isEmpty()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("kTargetField", targetField);
            returnIntent.putExtra("kSelectionField", selectionField);
            returnIntent.putExtra("kResultValue", "{VAR_" + var + "}");

            // -1 is RESULT_OK.
            setResult(-1, returnIntent);
            finish();

            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }

    /**
     * Does not finish by itself; finishing happens in handleEvent's CANCEL_AND_CLOSE branch.
     */
    public void closeScreen() {
        viewModel.cancel();
    }

    @Override
    public void onItemClick(ListItem itemLite) {

        // A target field from the launching intent makes row taps return the variable at once
        // instead of opening the dialog.
        if (this.targetField != null && !this.targetField.isEmpty()) {
            // Return variable
            returnVariable(itemLite.getSubtitle());
        }
        else {
            // Show Dialog
            showVariableDialog(itemLite.getSubtitle());
        }
    }

    /**
     * The name is both the dialog's description and its item reference, so onVarsDialogResult
     * receives it back with each event.
     */
    public void showVariableDialog(String mVar) {

        HashMap<String, Object> mData = new HashMap<>();
        mData.put("kDialogTitle", getString(R.string.user_variables));
        mData.put("kDialogDescription", mVar);

        varsDialog.setLayout(R.layout.dialog_vars);
        varsDialog.setData(mData);
        varsDialog.setItemReference(mVar);
        varsDialog.show();
    }

    /**
     * Each variable becomes a row whose title and subtitle are its name and whose detail is its
     * value passed through truncate with a limit of 100. A null list leaves the current rows in
     * place.
     */
    public void showVariables(List<Variable> mList) {
        if(mList != null) {
            ArrayList<ListItem> items = new ArrayList<>();
            for(Variable variable : mList) {
                ListItem itemTmp = new ListItem();
                itemTmp.setTitle(variable.getName());
                itemTmp.setLeftIconRes(R.drawable.user_vars);
                itemTmp.setRightIconRes(R.drawable.action_menu_vertical_black);
                // The subtitle carries the variable name, and every click handler uses it as the
                // reference.
                itemTmp.setSubtitle(variable.getName());
                itemTmp.setDetail(ConversionUtils.truncate(variable.getValue(), 100, true));
                items.add(itemTmp);
            }

            // Show results
            adapter.updateItems(items);
        }
    }

    @Override
    public void onRightIconClick(ListItem itemLite) {
        // The right-hand icon opens the dialog even when a target field is set, so edit and delete
        // stay reachable in that case.
        showVariableDialog(itemLite.getSubtitle());
    }

    public void onAddVariableButton(View view) {
        viewModel.requestCreateVariable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vars_list);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back_white);
        setSupportActionBar(toolbar);
        ActivityTheme.apply(this);

        /*
         * Get RecyclerView
         */
        RecyclerView recyclerView = findViewById(R.id.my_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Orientation 1 is vertical, matching the vertical linear layout.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), 1));

        // AddVariable button
        Button addVariableButton = findViewById(R.id.save_new_button);
        addVariableButton.setOnClickListener(this::onAddVariableButton);

        /*
         * Setup adapter
         */
        adapter = new ItemAdapter(new ArrayList<>());
        // This activity receives both row clicks and right-icon clicks from the adapter.
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        Intent intent = getIntent();

        if (intent != null) {
            this.targetField = intent.getStringExtra("kTargetField");
            // Defaults to -1 when the caller omitted the selection extra.
            this.selectionField = intent.getIntExtra("kSelectionField", -1);
        }

        // Setup ViewModel
        AppContainer container = AppContainer.getInstance();
        VariableCreateViewModel.VariableCreateViewModelFactory viewModelFactory = new VariableCreateViewModel.VariableCreateViewModelFactory(container.variableRepository);
        // ViewModelProvider keeps the same view model across configuration changes, so the factory
        // is used only when none exists yet.
        this.viewModel = new ViewModelProvider(this, viewModelFactory).get(VariableCreateViewModel.class);

        // Setup dialog
        this.varsDialog = new DialogBuilder(this, TextDialogFragment.class, "UserVariableListActivity.DialogVarsFragment");
        this.alertDialog = new DialogBuilder(this, InputDialogFragment.class, "UserVariableListActivity.DialogAlertFragment.dialogDeleteConfirmation");

        // Observe ViewModel Data
        this.viewModel.getVariables().observe(this, list -> showVariables((List<Variable>) list));

        // Observe Dialog results
        observeVarsResults();
        observeAlertResults();
        observeEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null checks cover an activity destroyed before onCreate created the builders.
        if (varsDialog != null)
            varsDialog.clearResult();

        if (alertDialog != null)
            alertDialog.clearResult();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Respond to a click on the "Up" arrow button in the app bar
            case android.R.id.home:
                // Up takes the same cancel path as the back press.
                viewModel.cancel();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
