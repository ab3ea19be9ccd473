package com.zendeno.nfctasks.views;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dialog.ui.InputDialogFragment;
import app.itemlist.GroupedAdapter;
import di.AppContainer;
import model.HistoryEntry;
import app.task.HistoryViewModel;
import app.task.HistoryViewModel.HistoryAction;
import app.task.HistoryViewModel.HistoryViewModelFactory;
import app.util.ActivityTheme;
import app.util.DialogBuilder;
import app.util.DialogBuilder.DialogEvent;
import app.util.NotificationUtils;
import app.event.ObserverFactory;

/**
 * An Activity that displays the history of task executions.
 * This activity fetches data from the HistoryViewModel and displays it in an ExpandableListView.
 * For each task, it shows its name and execution count as the group header,
 * and details like ID and description as expandable child views.
 */
public class ScanHistoryActivity extends AppCompatActivity {

    /**
     * The ViewModel owns the history list and the close and clear commands. This activity only
     * renders the list and forwards user input.
     */
    private HistoryViewModel viewModel;
    private GroupedAdapter adapter;
    private DialogBuilder clearDialog;

    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {

        @Override
        public void handleOnBackPressed() {
            goBack();
        }
    };

    /**
     * Handles the result from the "clear history" confirmation dialog.
     *
     * @param resultBundle The result from the dialog.
     */
    private void onClearDialogResult(Bundle resultBundle) {
        final DialogEvent event = DialogBuilder.getEvent(resultBundle);
        // A result bundle without a recognised event is ignored and the dialog stays as it is.
        if (event == null) return;
        switch (event) {
            case ON_SELECT_YES:
                // The dialog is dismissed before the clear runs, so it closes whether or not the
                // clear succeeds.
                clearDialog.dismissExisting();
                // clearHistory reports success as a boolean, and a toast is shown in both cases.
                if (viewModel.clearHistory()) {
                    NotificationUtils.showToastInActivity(this, getString(R.string.msg_history_cleared));
                } else {
                    NotificationUtils.showToastInActivity(this, getString(R.string.error));
                }
                break;
            case ON_SELECT_NO:
            case ON_CANCEL:
            case ON_FINISHED:
                clearDialog.dismissExisting();
                break;
        }
    }

    /**
     * Updates the visibility of the UI elements based on the history list state.
     * If the list is empty, it shows a message; otherwise, it populates the list.
     *
     * @param noHistoryView The TextView to display when the history is empty.
     * @param historyView   The ExpandableListView to display the history.
     * @param historyItems  The list of history items.
     */
    private void updateEmptyState(TextView noHistoryView, ExpandableListView historyView, List<HistoryEntry> historyItems) {
        if (historyItems == null || historyItems.isEmpty()) {
            noHistoryView.setVisibility(View.VISIBLE);
            historyView.setVisibility(View.GONE);
        } else {
            noHistoryView.setVisibility(View.GONE);
            historyView.setVisibility(View.VISIBLE);
        }
        // The list is populated in both branches, so an empty result also replaces any rows left
        // in the adapter.
        populateHistory(historyItems);
    }

    /**
     * Handles one-time UI commands from the ViewModel (e.g., closing the activity).
     *
     * @param action The action to perform.
     */
    private void handleAction(HistoryAction action) {
        switch (action) {
            case CANCEL_AND_CLOSE:
                // Closing is reached only through this command. Back and the toolbar home button
                // both go through viewModel.cancel() and end here.
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            case CLEAR_HISTORY:
                // Arguments are set before show() so the confirmation dialog is built with these
                // texts and this icon.
                clearDialog.addArguments(InputDialogFragment.createBundleFromResourcesWithIcon(
                        R.string.dialog_title_history_clear,
                        R.string.dialog_msg_history_clear,
                        R.string.dialog_yes_history_clear,
                        R.string.no,
                        R.drawable.icon_delete));
                clearDialog.show();
                break;
        }
    }

    /**
     * Handles the back button press, notifying the ViewModel.
     */
    public void goBack() {
        viewModel.cancel();
    }

    /**
     * Populates the ExpandableListView with the list of history items from the ViewModel.
     *
     * @param historyItems The list of HistoryEntry objects.
     */
    public void populateHistory(List<HistoryEntry> historyItems) {
        // A null list leaves the adapter's current rows untouched.
        if (historyItems == null) return;

        ArrayList<String> groupList = new ArrayList<>();
        HashMap<Integer, List<String>> childMap = new HashMap<>();

        for (HistoryEntry node : historyItems) {
            // Null fields become empty strings, so the concatenations below never print "null".
            String taskId = node.getId() != null ? node.getId() : "";
            String taskName = node.getName() != null ? node.getName() : "";
            String taskDescription = node.getDescription() != null ? node.getDescription() : "";

            // The plural form is chosen by the count, and the count is also the format argument.
            // For example, name "Lamp" with count 3 gives "Lamp : " followed by the quantity
            // string for 3.
            String groupHeader = taskName + " : " + getResources().getQuantityString(R.plurals.tasks_executed, node.getExecutionCount(), node.getExecutionCount());

            String childInfo;
            // The ID line is added only for a non-empty ID. Otherwise the child is the description
            // alone, which may be empty.
            if (taskId != null && !taskId.isEmpty()) {
                // For example, ID "ab12" with description "Door" gives "ID: AB12", a blank line,
                // then "Door".
                childInfo = "ID: " + taskId.toUpperCase() + "\n\n" + taskDescription;
            } else {
                childInfo = taskDescription;
            }

            List<String> childList = new ArrayList<>();
            childList.add(childInfo);

            groupList.add(groupHeader);
            // Children are keyed by the header's position, so two entries with the same name and
            // count each keep their own detail.
            childMap.put(groupList.size() - 1, childList);
        }

        adapter.setData(groupList, childMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_list);

        // Back is routed to the ViewModel rather than finishing here, so the result and transition
        // are set in one place (handleAction).
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        myToolbar.setNavigationIcon(R.drawable.arrow_back_white);
        setSupportActionBar(myToolbar);
        ActivityTheme.apply(this);

        TextView noHistoryView = (TextView) findViewById(R.id.textview_no_history);
        ExpandableListView historyView = (ExpandableListView) findViewById(R.id.mylistview_history_list);
        adapter = new GroupedAdapter(this, new ArrayList<>(), new HashMap<>());
        historyView.setAdapter(adapter);

        // Get the ViewModel
        viewModel = new ViewModelProvider(this, new HistoryViewModelFactory(AppContainer.getInstance().store)).get(HistoryViewModel.class);

        clearDialog = new DialogBuilder(this, InputDialogFragment.class, "ScanHistoryActivity.DialogAlertFragment.dialogClearConfirmation");

        // The listener is a method reference on this instance, so it is attached on every
        // onCreate.
        clearDialog.setResultListener(this::onClearDialogResult);

        viewModel.getItems().observe(this, items -> {
            updateEmptyState(noHistoryView, historyView, (List<HistoryEntry>) items);
        });

        viewModel.getEvents().observe(this, ObserverFactory.create(this::handleAction));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.history_menu, menu);
        } catch (Exception e) {
            AppCore.printException(e);
        }
        // True is returned even if inflation threw, so the menu is still displayed, possibly
        // empty.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that never reached the dialog's creation.
        if (clearDialog != null) clearDialog.clearResult();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_item_clear) {
            // The dialog is not shown here. It opens when the ViewModel answers with
            // CLEAR_HISTORY.
            viewModel.requestClearHistory();
            return true;
        } else if (id == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
