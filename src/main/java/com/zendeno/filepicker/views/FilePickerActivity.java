/*
 * Runs a screen that browses storage one directory per activity and returns a picked path to its
 * caller. The view model loads entries and sends view events; this activity sorts and shows the
 * entries and routes taps to item dialogs or to a nested copy of itself. A selection made at any
 * depth is handed back through each parent's handleActivityResult, so the whole chain unwinds.
 * Storage permissions are checked first. A Storage Access Framework tree can also be chosen as the
 * root, through a help dialog or the menu. Five DialogBuilders are created in onCreate and report
 * back through result listeners.
 */
package com.zendeno.filepicker.views;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.dialog.ui.InputDialogFragment;
import files.FileEntry;
import filepicker.FilePickerViewModel;
import app.filetype.FileTypeUtils;
import app.itemlist.ItemAdapter;
import app.itemlist.ItemClickListener;
import app.itemlist.ListItem;
import app.event.ObserverFactory;
import app.filepicker.FilePickerDialogFragment;
import app.settings2.AppSettings;
import app.util.ActivityTheme;
import com.zendeno.libs.commons.AppLauncher;
import app.util.DialogBuilder;
import app.util.DocumentFileUtils;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilePickerActivity extends AppCompatActivity implements ItemClickListener {

    /**
     * Launches a nested picker for a subdirectory. Its result arrives as request code 1, so a
     * selection made deeper is forwarded up rather than handled here.
     */
    private final ActivityResultLauncher<Intent> intentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onLegacyPickResult((ActivityResult) result)
    );
    /**
     * Launches the system document-tree chooser. Its result is mapped to request code 6661, the
     * branch that sets up the storage root.
     */
    private final ActivityResultLauncher<Intent> safLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onSafPickResult((ActivityResult) result)
    );
    /**
     * Registered as enabled, so the back key never finishes the activity directly; it asks the
     * view model to navigate up instead.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            FilePickerActivity.this.goUp();
        }
    };

    private DialogBuilder safHelpDialog;
    private DialogBuilder permissionDialog;
    private DialogBuilder rootWarningDialog;
    private DialogBuilder unableRequestDialog;
    private DialogBuilder itemDialog;
    private ProgressDialog progressDialog;
    private String[] permissions;
    private RecyclerView recyclerView;
    /**
     * Holds the sorted entries last shown. A list item's kind is an index into this list.
     */
    private ArrayList entries;
    private ItemAdapter adapter;
    private FilePickerViewModel viewModel;
    /**
     * Declared after the other fields, but it is still registered during construction, before
     * onCreate, which activity-result registration requires.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            map -> onPermissionsResult((Map<String, Boolean>) map)
    );

    /**
     * Acts only on RESULT_OK, so a child that finished without a result, such as through the back
     * row, leaves this picker open. Code 6661 installs the chosen tree as the root. Any other code
     * copies the child's data as this activity's result and finishes.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 6661: storage access framework root setup
            if (requestCode == 6661) {
                ContentResolver contentResolver = getContentResolver();
                Uri uri = data.getData();
                if (contentResolver != null && uri != null) {
                    // Takes both read and write as a persistable grant so the stored tree URI
                    // stays usable after this activity and process end.
                    int uFlags = (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    contentResolver.takePersistableUriPermission(uri, uFlags);
                    AppSettings.getInstance().setStorageUri(uri);
                    // Reads the document back from settings after storing the URI so that
                    // loadFiles works from the newly saved root.
                    viewModel.setStorageDocument(AppSettings.getInstance().getStorageDocument());
                    viewModel.loadFiles();
                }
            } else {
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        }
    }

    /**
     * A missing result Intent is replaced by an empty one, so handleActivityResult can call
     * getData and setResult without a null check.
     */
    private void onLegacyPickResult(ActivityResult result) {
        handleActivityResult(
                1,
                result.getResultCode(),
                result.getData() != null ? result.getData() : new Intent()
        );
    }

    private void onSafPickResult(ActivityResult result) {
        handleActivityResult(
                6661,
                result.getResultCode(),
                result.getData() != null ? result.getData() : new Intent()
        );
    }

    /**
     * Turns the launcher's map into the parallel-list form expected by
     * handlePermissionRequestResult. For example, {READ=true, WRITE=false} becomes names [READ,
     * WRITE] and codes [GRANTED, DENIED], in the map's iteration order.
     */
    private void onPermissionsResult(Map<String, Boolean> results) {
        ArrayList<String> permissionList = new ArrayList<>();
        ArrayList<Integer> grantResults = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : results.entrySet()) {
            permissionList.add(entry.getKey());
            boolean granted = entry.getValue();
            grantResults.add(granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        }
        handlePermissionRequestResult(
                42,
                permissionList,
                grantResults
        );
    }

    /**
     * Once permissions are settled, files load only when the view model already has tree access;
     * otherwise it is asked to request that access first.
     */
    private void handlePermissionGranted() {
        if (viewModel.hasSafAccess()) {
            viewModel.loadFiles();
        } else {
            viewModel.requestSafAccess();
        }
    }

    /**
     * Reacts only to code 42. Any mismatch in the count, or any denial among the checked entries,
     * shows the dialog that offers the app settings screen.
     */
    public void handlePermissionRequestResult(
            int requestCode,
            ArrayList<String> permissionList,
            ArrayList<Integer> grantResults
    ) {
        if (requestCode == 42) {
            // Below API 33 both requested permissions must be granted. Because both are checked,
            // the map's iteration order does not matter.
            if (grantResults.size() != permissions.length || grantResults.get(0) != PackageManager.PERMISSION_GRANTED || grantResults.get(1) != PackageManager.PERMISSION_GRANTED) {
                unableRequestDialog.addArguments(InputDialogFragment.createBundleFromResourcesWithIcon(R.string.perm_req_error_default_title, R.string.perm_req_error_default_message, R.string.perm_req_error_default_go_button, R.string.perm_req_error_default_cancel_button, R.drawable.police_icon));
                unableRequestDialog.show();
            } else {
                handlePermissionGranted();
            }
        }
    }

    @Override
    public void onItemClick(ListItem item) {
        // Kind -1 marks the back row. Finishing without setResult gives the parent
        // RESULT_CANCELED, which its handleActivityResult ignores.
        if (item.getKind() == -1) {
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            return;
        }
        // This relies on showItems numbering its items 0..n-1 in the same order as entries,
        // unaffected by the back row.
        FileEntry entry = (FileEntry) entries.get(item.getKind());
        String path = entry.getPath();
        // An entry counts as a final choice when it is a file in file modes, or when it cannot be
        // opened in directory mode. Those entries get a Select-only dialog; all other entries open
        // a nested picker.
        if ((viewModel.getSelectionType() != FilePickerViewModel.SelectionType.DIRECTORY && entry.isFile()) || (viewModel.getSelectionType() == FilePickerViewModel.SelectionType.DIRECTORY && !entry.canOpen())) {
            HashMap<String, String> info = new HashMap<>();
            info.put("kDialogTitle", item.getSubtitle());
            info.put("kDialogDescription", path);
            info.put("kDialogShowSelect", String.valueOf(true));
            info.put("kDialogShowOpen", String.valueOf(false));
            showItemDialog(info, path);
        } else {
            // The child inherits the selection type and title, so the same choice rules and
            // heading apply at every depth.
            Intent dialogIntent = new Intent(this, FilePickerActivity.class);
            dialogIntent.putExtra("kIntentKeyPath", path);
            dialogIntent.putExtra("kIntentKeySelectionType", viewModel.getSelectionType().value);
            dialogIntent.putExtra("kIntentKeyFileManagerTitle", viewModel.getTitle());
            intentLauncher.launch(dialogIntent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }

    public void goUp() {
        viewModel.navigateUp();
    }

    /**
     * Handles the menu icon shown for entries whose hasMenu is true. It acts only on accessible
     * entries with a non-empty path. Open is also offered for directories, except in directory
     * mode, where the directory must also be openable.
     */
    @Override
    public void onRightIconClick(ListItem item) {
        FileEntry info = (FileEntry) entries.get(item.getKind());
        String path = info.getPath();
        if (info.isAccessible() && !path.isEmpty()) {
            HashMap<String, String> dialogInfo = new HashMap<>();
            dialogInfo.put("kDialogTitle", item.getSubtitle());
            dialogInfo.put("kDialogDescription", path);
            dialogInfo.put("kDialogShowSelect", String.valueOf(true));
            dialogInfo.put("kDialogShowOpen", String.valueOf(false));
            if (info.isDirectory() && (viewModel.getSelectionType() != FilePickerViewModel.SelectionType.DIRECTORY || info.canOpen())) {
                dialogInfo.put("kDialogShowOpen", String.valueOf(true));
            }
            showItemDialog(dialogInfo, path);
        }
    }

    /**
     * The item reference is the path that showItemDialog attached. Select returns it under
     * kIntentKeySelectedPath and finishes, and each parent's handleActivityResult passes the same
     * Intent further up.
     */
    private void handleFilePickerDialog(Bundle bundle) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(bundle);
        String reference = DialogBuilder.getItemReference(bundle);
        if (event != null) {
            switch (event) {
                case ON_SELECT:
                    if (reference != null && !reference.isEmpty()) {
                        Intent intent = new Intent();
                        intent.putExtra("kIntentKeySelectedPath", reference);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                    }
                    break;
                case ON_OPEN:
                    if (reference != null && !reference.isEmpty()) {
                        // The dialog is dismissed before the child launches so that it is not
                        // still showing on return.
                        itemDialog.dismissExisting();
                        Intent intent = new Intent(this, FilePickerActivity.class);
                        intent.putExtra("kIntentKeyPath", reference);
                        intent.putExtra("kIntentKeySelectionType", viewModel.getSelectionType().value);
                        intent.putExtra("kIntentKeyFileManagerTitle", viewModel.getTitle());
                        intentLauncher.launch(intent);
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    }
                    break;
                case ON_FINISHED:
                case ON_CANCEL:
                    itemDialog.dismissExisting();
                    break;
            }
        }
    }

    /**
     * Yes opens the document-tree chooser. No opens an online help page, in French when the locale
     * language is fr and in English otherwise.
     */
    private void handleSafHelpDialog(Bundle bundle) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(bundle);
        if (event != null) {
            switch (event) {
                case ON_SELECT_YES:
                    safHelpDialog.dismissExisting();
                    try {
                        Intent intent = DocumentFileUtils.createOpenDocumentTreeIntent();
                        safLauncher.launch(intent);
                    } catch (Exception e) {
                        AppCore.printException(e);
                    }
                    break;
                case ON_SELECT_NO:
                    safHelpDialog.dismissExisting();
                    String language = getResources().getConfiguration().locale.getLanguage();
                    if (language.equals("fr")) {
                        String url = "https://www.filepicker-help.example/fr/more/wiki/apps/comment-definir-le-chemin-racine.html";
                        AppLauncher.openUrl(url);
                    } else {
                        String defaultUrl = "https://www.filepicker-help.example/en/more/wiki/apps/how-to-set-the-root-path.html";
                        AppLauncher.openUrl(defaultUrl);
                    }
                    break;
                case ON_FINISHED:
                case ON_CANCEL:
                    safHelpDialog.dismissExisting();
                    break;
            }
        }

    }

    /**
     * Yes starts the system request for the permissions array. Its outcome comes back through
     * onPermissionsResult.
     */
    private void handlePermissionDialog(Bundle bundle) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(bundle);
        if (event != null) {
            switch (event) {
                case ON_SELECT_YES:
                    permissionDialog.dismissExisting();
                    permissionLauncher.launch(permissions);
                    break;
                case ON_SELECT_NO:
                case ON_FINISHED:
                case ON_CANCEL:
                    permissionDialog.dismissExisting();
                    break;
            }
        }

    }

    /**
     * Shown when storage is already writable, so the user confirms before the root is changed
     * through the view model.
     */
    private void handleRootWarningDialog(Bundle bundle) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(bundle);
        if (event != null) {
            switch (event) {
                case ON_SELECT_YES:
                    rootWarningDialog.dismissExisting();
                    viewModel.requestSafAccess();
                    break;
                case ON_SELECT_NO:
                case ON_FINISHED:
                case ON_CANCEL:
                    rootWarningDialog.dismissExisting();
                    break;
            }
        }

    }

    /**
     * Yes opens this app's settings page, because the system request path was not enough to get
     * the permissions.
     */
    private void handleUnableRequestDialog(Bundle bundle) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(bundle);
        if (event != null) {
            switch (event) {
                case ON_SELECT_YES:
                    unableRequestDialog.dismissExisting();
                    PermissionHelper.openAppSettings("com.zendeno.nfctasks");
                    break;
                case ON_SELECT_NO:
                case ON_FINISHED:
                case ON_CANCEL:
                    unableRequestDialog.dismissExisting();
                    break;
            }
        }
    }

    /**
     * Carries out the view model's one-way commands. CANCEL sets RESULT_CANCELED explicitly before
     * leaving with the back animation.
     */
    private void handleViewEvent(FilePickerViewModel.ViewEvent events) {
        switch (events) {
            case SHOW_PROGRESS_DIALOG:
                showProgress();
                break;
            case HIDE_PROGRESS_DIALOG:
                dismissProgress();
                break;
            case SETUP_SAF_ROOT:
                showSafDialog();
                break;
            case CANCEL:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
        }
    }

    /**
     * Null values from the LiveData are ignored. The cast assumes that the view model publishes an
     * ArrayList.
     */
    private void onItemsLoaded(List<FileEntry> result) {
        if (result != null) {
            postShowItems((ArrayList<FileEntry>) result);
        }
    }

    private void observeFilePickerDialog() {
        itemDialog.setResultListener(this::handleFilePickerDialog);
    }

    private void observeSafHelpDialog() {
        safHelpDialog.setResultListener(this::handleSafHelpDialog);
    }

    private void observePermissionDialog() {
        permissionDialog.setResultListener(this::handlePermissionDialog);
    }

    private void observeRootWarningDialog() {
        rootWarningDialog.setResultListener(this::handleRootWarningDialog);
    }

    private void observeUnableRequestDialog() {
        unableRequestDialog.setResultListener(this::handleUnableRequestDialog);
    }

    private void observeViewEvents() {
        viewModel.getViewEvents().observe(this, ObserverFactory.create(this::handleViewEvent));
    }

    /**
     * runOnUiThread runs the work at once when already on the UI thread and posts it otherwise, so
     * callers on any thread are safe to use it.
     */
    private void postShowItems(ArrayList<FileEntry> result) {
        runOnUiThread(() -> showItems(result));
    }

    private void showItems(ArrayList<FileEntry> files) {
        // Sorts in place with case-sensitive String.compareTo, so names "b", "A" and "a" end up as
        // "A", "a", "b". A pair with a null name compares as equal.
        Collections.sort(files, (o1, o2) -> {
            String name1 = o1.getName();
            String name2 = o2.getName();
            if (name1 != null && name2 != null) {
                return name1.compareTo(name2);
            } else {
                return 0;
            }
        });
        // Stored before the items are built so that the kinds given below index into exactly this
        // sorted list.
        entries = files;
        ArrayList<ListItem> items = new ArrayList<>();
        // The back row is added only below the root. It takes kind -1 instead of a position, so
        // the file indexes stay unchanged.
        if (!viewModel.isRootDirectory()) {
            ListItem configuration = new ListItem();
            configuration.setKind(-1);
            configuration.setLeftIconRes(R.drawable.fm_back);
            configuration.setSubtitle(getString(R.string.fm_back));
            configuration.setDetail(getString(R.string.fm_go_back));
            items.add(configuration);
        }
        // Counts only files, never the back row, so an item's kind equals its entry's position in
        // entries.
        int index = 0;
        for (FileEntry file : files) {
            ListItem item = new ListItem(index);
            item.setSubtitle(file.getName());
            int resource;
            String detailString;
            // Image rows get a key: the content URI in tree mode, the path otherwise. A null URI
            // or empty path leaves the key unset.
            if (FileTypeUtils.isImage(file.getName())) {
                resource = FileTypeUtils.iconForPath(file.getExtension());
                if (viewModel.isSafMode()) {
                    Uri uri = file.getUri();
                    if (uri != null) {
                        item.setKey(uri.toString());
                    }
                } else {
                    String path = file.getPath();
                    if (path != null && !path.isEmpty()) {
                        item.setKey(path);
                    }
                }
                detailString = FileUtils.formatFileSize(file.getSize());
            } else {
                if (file.isDirectory()) {
                    resource = R.drawable.fm_directory;
                    // For a directory, getSize is read as its number of children and narrowed to
                    // int for the plural string. For example, 3 gives the "items" plural with 3.
                    int nbItems = (int) file.getSize();
                    detailString = getResources().getQuantityString(R.plurals.fm_nb_item, nbItems, nbItems);
                } else if (file.isFile()) {
                    resource = FileTypeUtils.iconForPath(file.getExtension());
                    detailString = FileUtils.formatFileSize(file.getSize());
                } else {
                    resource = R.drawable.fm_file;
                    detailString = "";
                }
            }
            item.setLeftIconRes(resource);
            item.setDetail(detailString);
            if (file.hasMenu()) {
                item.setRightIconRes(R.drawable.action_menu_vertical_black);
            }
            items.add(item);
            index++;
        }
        // A fresh adapter replaces the old one on each load, which also attaches this activity as
        // click listener again.
        adapter = new ItemAdapter(items);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Storage permissions are requested only below API 33. From 33 on the array is empty and no
     * runtime request is made.
     */
    private void initPermissions() {
        if (Build.VERSION.SDK_INT < 33) {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else {
            permissions = new String[]{};
        }
    }

    private void showSafDialog() {
        safHelpDialog.addArguments(InputDialogFragment.createBundleFromResourcesWithIcon(R.string.filepicker_config_saf_title, R.string.filepicker_config_saf_message, R.string.filepicker_config_saf_ok_button, R.string.filepicker_config_saf_help_button, R.drawable.saf_config_icon));
        safHelpDialog.show();
    }

    /**
     * Copies the caller's map before filling in a default title, so the original map is never
     * changed.
     */
    private void showItemDialog(HashMap<String, String> data, String itemReference) {
        HashMap<String, String> dialogData = (data != null) ? new HashMap<>(data) : new HashMap<>();
        if (dialogData.get("kDialogTitle") == null) {
            dialogData.put("kDialogTitle", getString(R.string.fm_default_description));
        }
        itemDialog.setLayout(R.layout.filepicker_dialog);
        itemDialog.setData(dialogData);
        itemDialog.setItemReference(itemReference);
        itemDialog.show();
    }

    /**
     * When the array is empty, the permissions count as granted only if PermissionHelper reports
     * them so. In tree mode the path goes through handlePermissionGranted, which may request tree
     * access before loading.
     */
    private void checkPermissions() {
        if (PermissionHelper.arePermissionsGranted(permissions)) {
            if (viewModel.isSafMode()) {
                handlePermissionGranted();
            } else {
                viewModel.loadFiles();
            }
        } else {
            permissionDialog.addArguments(InputDialogFragment.createBundleWithoutInput(R.string.perm_default_title,R.string.perm_file_manager, R.string.ok_button, R.drawable.police_icon));
            permissionDialog.show();
        }
    }

    /**
     * Each call creates a new dialog. Only the latest one is reachable by dismissProgress, so a
     * second show before a hide leaves the earlier dialog open.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.showWithMessage(R.string.progress_bar_loading);
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialogs and their listeners are built before the LiveData observers are attached,
     * because an observer may deliver a value at once and handleViewEvent uses those dialogs. The
     * intent extras then configure the view model, with ALL as the default selection type, and
     * checkPermissions starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filepicker_activity);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back_white);
        setSupportActionBar(toolbar);
        ActivityTheme.apply(this);
        recyclerView = findViewById(R.id.my_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        viewModel = new ViewModelProvider(this, new FilePickerViewModel.ViewModelFactory()).get(FilePickerViewModel.class);
        // Each builder gets its own tag string, which keeps the five dialogs and their results
        // apart.
        safHelpDialog = new DialogBuilder(this, InputDialogFragment.class, "FilePickerActivity.DialogAlertFragment" + ".dialogHelpSAF");
        permissionDialog = new DialogBuilder(this, InputDialogFragment.class, "FilePickerActivity.DialogAlertFragment" + ".dialogRequiredPermission");
        rootWarningDialog = new DialogBuilder(this, InputDialogFragment.class, "FilePickerActivity" + ".DialogAlertFragment.dialogRootPathWarning");
        unableRequestDialog = new DialogBuilder(this, InputDialogFragment.class, "FilePickerActivity.DialogAlertFragment" + ".dialogUnableToRequestPermission");
        itemDialog = new DialogBuilder(this, FilePickerDialogFragment.class, "FilePickerActivity.DialogFilePickerItemFragment");
        observeFilePickerDialog();
        observeSafHelpDialog();
        observePermissionDialog();
        observeRootWarningDialog();
        observeUnableRequestDialog();
        viewModel.getItems().observe(this, this::onItemsLoaded);
        observeViewEvents();
        initPermissions();
        Intent intent = getIntent();
        viewModel.setPath(intent.getStringExtra("kIntentKeyPath"));
        viewModel.setSelectionType(intent.getIntExtra("kIntentKeySelectionType", FilePickerViewModel.SelectionType.ALL.value));
        viewModel.setTitle(intent.getStringExtra("kIntentKeyFileManagerTitle"), getString(R.string.fm_title));
        setTitle(viewModel.getTitle());
        checkPermissions();
    }

    /**
     * A failed menu inflation is only logged. Returning true still lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.file_manager_saf, menu);
        } catch (Exception e) {
            AppCore.printException(e);
        }
        return true;
    }

    /**
     * Clears each dialog's stored result when the activity is destroyed. The null checks cover the
     * case where onCreate ended before the builders were created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (safHelpDialog != null) {
            safHelpDialog.clearResult();
        }
        if (permissionDialog != null) {
            permissionDialog.clearResult();
        }
        if (rootWarningDialog != null) {
            rootWarningDialog.clearResult();
        }
        if (unableRequestDialog != null) {
            unableRequestDialog.clearResult();
        }
        if (itemDialog != null) {
            itemDialog.clearResult();
        }
    }

    /**
     * Home behaves like back and navigates up. The config item warns first when storage is already
     * writable; otherwise it goes straight to requesting tree access.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            viewModel.navigateUp();
            return true;
        } else if (itemId == R.id.action_item_config) {
            if (AppSettings.getInstance().canWriteStorage()) {
                rootWarningDialog.addArguments(InputDialogFragment.createBundleFromResourcesWithIcon(R.string.perm_root_path_warning_dialog_title,R.string.perm_root_path_warning_dialog_message, R.string.perm_root_path_warning_dialog_ok, R.string.perm_root_path_warning_dialog_cancel, R.drawable.police_icon));
                rootWarningDialog.show();
            } else {
                viewModel.requestSafAccess();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
