/*
 * Manages a list of whitelisted NFC tags: it shows them from the view model, adds a tag by asking
 * for a name and then reading a tag, and deletes a tag after a yes/no confirmation. Three dialog
 * builders share the work: an info dialog for the scan prompt and errors, a name input and a
 * delete alert, each with its own result handler. NfcHelper reports reads and errors through the
 * NfcListener callbacks. A scanned tag is stored only while the view model reports it is waiting
 * for one. Back and Up both call the view model's cancel.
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

import app.settings2.ObjectUtils;
import data.TagData;
import di.AppContainer;
import app.dialog.ui.InfoDialogFragment;
import app.dialog.ui.InputDialogFragment;
import app.dialog.ImageDialogViewModel;
import app.itemlist.ItemAdapter;
import app.itemlist.ItemClickListener;
import app.itemlist.ListItem;
import app.event.ObserverFactory;
import nfc.NfcHelper;
import nfc.NfcListener;
import nfc.NfcTag;
import app.task.WhiteListViewModel;
import app.util.ActivityTheme;
import app.util.DialogBuilder;
import app.util.NotificationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WhiteListActivity extends AppCompatActivity implements NfcListener, ItemClickListener {

    /**
     * Handed to setExtraTag in onCreate; it is always null.
     */
    private static final String nfcFilter = null;

    private WhiteListViewModel viewModel;
    /**
     * Info dialog reused by showDialog for the scan prompt, adapter errors and read errors.
     */
    private DialogBuilder tagDialog;
    private DialogBuilder nameDialog;
    private DialogBuilder deleteDialog;

    private ItemAdapter adapter;
    private NfcHelper nfcHelper;

    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            closeScreen();
        }
    };

    /**
     * REQUIRE_SCAN puts the approach animation in the tag dialog, while CANCEL_AND_CLOSE finishes
     * with RESULT_CANCELED.
     */
    private void handleEvent(WhiteListViewModel.ViewEvent event) {
        switch (event) {
            case REQUIRE_SCAN:
                showDialog(R.layout.dialog_info, ImageDialogViewModel.buildAnimationArguments(
                        R.drawable.anim_approach, 
                        getString(R.string.white_list_add_nfc_tag),
                        getString(R.string.approach_nfc_tag), 
                        true)
                );
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * The reference is the tag id that onRightIconClick took from the row's detail.
     */
    private void onDeleteDialogResult(Bundle result) {

        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(result);
        String reference = DialogBuilder.getItemReference(result);

        if (event != null) {
            switch (event) {
                case ON_FINISHED:
                case ON_CANCEL:
                case ON_SELECT_NO:
                    deleteDialog.dismissExisting();
                    break;

                case ON_SELECT_YES:
                    deleteDialog.dismissExisting();

                    if (reference != null && !reference.isEmpty())
                        viewModel.deleteTag(reference);
                    break;
            }
        }
    }

    private void onNameDialogResult(Bundle result) {

        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(result);
        // A missing text falls back to "", so setTagName never receives null.
        String tagName = ObjectUtils.firstNonNull(DialogBuilder.getData(result, String.class), "");

        if (event != null) {
            switch (event) {
                case ON_FINISHED:
                case ON_CANCEL:
                case ON_SELECT_NO:
                    nameDialog.dismissExisting();
                    break;

                case ON_SELECT_YES:
                    nameDialog.dismissExisting();
                    // Only the name is passed here; the tag itself reaches the view model later
                    // through onTagScanned.
                    viewModel.setTagName(tagName);
                    break;
            }
        }
    }

    /**
     * Only finish and cancel are handled; closing the info dialog also calls resetScan, which
     * clears the pending scan in the view model.
     */
    private void onTagDialogResult(Bundle result) {

        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(result);

        if (event != null) {
            switch (event) {
                case ON_FINISHED:
                case ON_CANCEL:
                    tagDialog.dismissExisting();
                    viewModel.resetScan();
                    break;
            }
        }
    }

    /**
     * An empty name gets a plain toast, while add and delete failures share one generic error
     * toast shown in this activity.
     */
    private void handleError(WhiteListViewModel.ErrorEvent error) {
        switch (error) {
            case TAG_NAME_IS_EMPTY:
                NotificationUtils.showToast(
                    getString(R.string.white_list_error_name_empty)
                );
                break;
            case UNABLE_TO_ADD_TAG:
            case UNABLE_TO_DELETE_TAG:
                NotificationUtils.showToastInActivity(
                    this,
                    getString(R.string.error)
                );
                break;
        }
    }

    private void onTagsLoaded(List<TagData> tags) {
        if (tags != null) {
            showTags(tags);
        }
    }

    private void observeEvents() {

        viewModel.getViewEvents().observe(this, ObserverFactory.create(this::handleEvent));
    }

    private void observeDeleteDialog() {

        deleteDialog.setResultListener(this::onDeleteDialogResult);
    }

    private void observeNameDialog() {

        nameDialog.setResultListener(this::onNameDialogResult);
    }

    private void observeTagDialog() {

        tagDialog.setResultListener(this::onTagDialogResult);
    }

    private void observeErrors() {

        viewModel.getErrorEvents().observe(this, ObserverFactory.create(this::handleError));
    }

    public void closeScreen() {
        viewModel.cancel();
    }

    /**
     * Tapping a row does the same as its delete icon and asks to remove that tag.
     */
    @Override
    public void onItemClick(ListItem itemLite) {
        onRightIconClick(itemLite);
    }

    @Override
    public void onScanProgress(int step) {
        // Ignore
    }

    @Override
    public void onTagScanned(NfcTag nfcTag) {

        // A tag read while no add is pending is not stored; the user gets a toast instead.
        if(viewModel.isWaitingForTag()) {
            tagDialog.dismissExisting();

            // Push id to ViewModel
            viewModel.addTag(nfcTag);
            // The scan is reset right after the tag is added.
            viewModel.resetScan();
        }
        else {
            NotificationUtils.showToastInActivity(
                this,
                getString(R.string.white_list_add_button_before)
            );
        }
    }

    /**
     * The id is shown as title and detail and the name as subtitle; the detail is what
     * onRightIconClick uses as the delete reference. A null list is ignored.
     */
    public void showTags(List<TagData> tags) {
        if(tags != null) {
            ArrayList<ListItem> items = new ArrayList<>();
            for(TagData tag : tags) {
                ListItem itemTmp = new ListItem();
                itemTmp.setTitle(tag.getId());
                itemTmp.setLeftIconRes(R.drawable.icon_tag);
                itemTmp.setRightIconRes(R.drawable.item_delete);
                itemTmp.setSubtitle(tag.getName());
                itemTmp.setDetail(tag.getId());
                items.add(itemTmp);
            }

            // Show results
            adapter.updateItems(items);
        }
    }

    /**
     * Copies the caller's map so the default title can be added without changing it. A missing or
     * null title becomes the add-tag title, and null data gives a map holding only that title.
     */
    public void showDialog(int layoutResource, HashMap data) {

        HashMap<String, Object> mData = new HashMap<>();
        if (data != null) {
            mData.putAll(data);
        }

        if(mData.get("kDialogTitle") == null) {
            mData.put("kDialogTitle", getString(R.string.white_list_add_nfc_tag));
        }

        tagDialog.setLayout(layoutResource);
        tagDialog.setData(mData);
        tagDialog.show();
    }

    @Override
    public void onRightIconClick(ListItem itemLite) {

        deleteDialog.addArguments(
                InputDialogFragment.createBundleFromResourcesWithIcon(
                        R.string.white_list_dialog_remove_title,
                        R.string.white_list_dialog_remove_description,
                        R.string.yes,
                        R.string.no,
                        R.drawable.icon_tag
                )
        );
        // The detail holds the tag id (see showTags), so deleteTag receives the id, not the name.
        deleteDialog.setItemReference(itemLite.getDetail());
        deleteDialog.show();
    }

    @Override
    public void onTagDiscovered(NfcTag nfcTag) {
        // Ignore
    }

    @Override
    public void onAdapterError(int errorCode) {

        // The message appears twice, as an info dialog with an error image and as a toast; any
        // code other than -3 gets the generic message.
        String errorMsg;

        switch(errorCode) {
            // -3: NFC adapter disabled
            case -3:
                errorMsg = getString(R.string.err_adapter_disable);
                break;
            default:
                errorMsg = getString(R.string.err_adapter_unknow);
        }

        // Show alert
        showDialog(R.layout.dialog_info, ImageDialogViewModel.buildButtonArguments(R.drawable.error, errorMsg,
                errorMsg, getString(R.string.valid_button)));
        NotificationUtils.showToastInActivity(this, errorMsg);

    }


    @Override
    public void onReadError(int errorCode) {

        // Read errors outside a scan are ignored; during a scan, the scan is reset before the
        // error dialog is shown.
        if(viewModel.isScanInProgress()) {

            viewModel.resetScan();

            String msgText = getString(R.string.err_nfc_reading);
            showDialog(R.layout.dialog_info, ImageDialogViewModel.buildButtonArguments(R.drawable.error,
                    msgText, msgText, getString(R.string.valid_button)));
        }
    }

    /**
     * Adding starts by asking for the tag's name, before any tag is read.
     */
    public void onAddIDButton(View view) {

        this.nameDialog.addArguments(
            InputDialogFragment.createBundleFromResources(
                    R.string.white_list_dialog_name_title,
                    R.string.white_list_dialog_name_description,
                    R.string.valid_button,
                    R.string.cancel_button,
                    R.drawable.icon_tag
            )
        );
        this.nameDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_list);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        /*
         * Setup toolbar
         */
        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back_white);

        setSupportActionBar(toolbar);
        ActivityTheme.apply(this);

        Button btnAddTask = findViewById(R.id.save_new_button);
        btnAddTask.setOnClickListener(this::onAddIDButton);

        /*
         * Get RecyclerView
         */
        RecyclerView recyclerView = findViewById(R.id.tag_white_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), 1));

        /*
         * Setup adapter
         */
        adapter = new ItemAdapter(new ArrayList<>());
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Setup ViewModel
        AppContainer container = AppContainer.getInstance();
        WhiteListViewModel.ViewModelFactory viewModelFactory = new WhiteListViewModel.ViewModelFactory(container.tagRepository);
        this.viewModel = new ViewModelProvider(this, viewModelFactory).get(WhiteListViewModel.class);

        // Setup dialogs
        this.tagDialog = new DialogBuilder(this, InfoDialogFragment.class, "WhiteListActivity.DialogTagFragment.dialogTag");
        this.nameDialog = new DialogBuilder(this, InputDialogFragment.class, "WhiteListActivity.DialogAlertFragment.dialogInputName");
        this.deleteDialog = new DialogBuilder(this, InputDialogFragment.class, "WhiteListActivity.DialogAlertFragment.dialogDeleteConfirmation");

        // Observe ViewModel Data
        this.viewModel.getTags().observe(this, this::onTagsLoaded);

        // Observe Dialog results
        observeTagDialog();
        observeNameDialog();
        observeDeleteDialog();
        observeEvents();
        observeErrors();

        // Init NFC
        nfcHelper = new NfcHelper(this);
        nfcHelper.setListener(this);
        nfcHelper.setExtraTag(nfcFilter);
        nfcHelper.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (tagDialog != null)
            tagDialog.clearResult();

        if (nameDialog != null)
            nameDialog.clearResult();

        if (deleteDialog != null)
            deleteDialog.clearResult();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Each new intent goes to the helper before the default handling.
        nfcHelper.handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to a click on the "Up" arrow button in the app bar
            case android.R.id.home:
                viewModel.cancel();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The helper is paused before super.onPause and resumed after super.onResume.
        nfcHelper.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nfcHelper.resume();
    }
}
