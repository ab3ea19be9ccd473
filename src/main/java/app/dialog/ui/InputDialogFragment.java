/*
 * Shows an AlertDialog built from a Bundle of strings and flags, with an optional scrolling
 * message, icon, yes/no buttons and a text field kept in step with TextInputViewModel. The static
 * factories fill that Bundle, and onAttach copies it into fields, so arguments must be set before
 * the fragment attaches. onCreateDialog turns those fields into views. Button clicks go to the
 * view model, and its LiveData events come back through observeViewModel. They then leave as
 * fragment results under requestKey on the parent FragmentManager, each carrying the event,
 * optional data, the item reference and the additional data.
 */
package app.dialog.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.dialog.TextInputViewModel;
import app.event.ObserverFactory;
import app.util.CryptoUtils;
import app.util.DialogBuilder;
import app.util.EditTextUtils;

public class InputDialogFragment extends DialogFragment {
    /**
     * Fetched through ViewModelProvider in both onAttach and onCreate and set to null in
     * onDestroy, so it is only usable between attach and destroy.
     */
    private TextInputViewModel viewModel;
    /**
     * Key under which every result bundle is posted; readArguments falls back to a random UUID
     * when kDialogRequestKey is absent, and none of the factories below put that key.
     */
    private String requestKey = "";
    /**
     * Copied from arguments and echoed back unchanged in every result bundle; an empty string when
     * absent.
     */
    private String itemReference = "";
    private String itemAdditionalData = "";
    private String title = "";
    private String message = "";
    private String yesButtonText = "";
    private String noButtonText = "";
    /**
     * -1 means no icon, and onCreateDialog then skips setIcon.
     */
    private int iconResId = -1;
    private boolean hasInputField = false;
    private boolean notCancelable = false;
    private EditText inputField;
    private TextView messageView;
    private AlertDialog.Builder dialogBuilder;
    private LinearLayout contentLayout;

    /**
     * Resolves the four strings through AppCore's context and delegates to createBundle, so the
     * dialog gets an input field.
     */
    public static Bundle createBundleFromResources(
            int titleResId,
            int messageResId,
            int positiveTextResId,
            int negativeTextResId,
            int iconResId
    ) {
        Context context = AppCore.getInstance();

        String title = context.getString(titleResId);
        String message = context.getString(messageResId);
        String yesButton = context.getString(positiveTextResId);
        String noButton = context.getString(negativeTextResId);

        return createBundle(title, message, yesButton, noButton, iconResId);
    }

    /**
     * Sets kDialogHasInputField, which the other factories here leave out. Callers still have to
     * add kDialogRequestKey and any item reference to the returned bundle.
     */
    public static Bundle createBundle(
            String titleText,
            String messageText,
            String yesButtonText,
            String noButtonText,
            int iconResId
    ) {
        Bundle bundle = new Bundle();
        bundle.putString("kDialogTitle", titleText);
        bundle.putString("kDialogMessage", messageText);
        bundle.putString("kDialogYesButton", yesButtonText);
        bundle.putString("kDialogNoButton", noButtonText);
        bundle.putInt("kDialogIcon", iconResId);
        bundle.putBoolean("kDialogHasInputField", true);

        return bundle;
    }

    /**
     * Puts no negative button text, so only the positive button appears, and the not-cancelable
     * flag blocks back-press and outside-touch dismissal.
     */
    public static Bundle createNotCancelableBundle(
            int titleResId,
            int messageResId,
            int positiveTextResId,
            int iconResId
    ) {
        Context context = AppCore.getInstance();

        Bundle bundle = new Bundle();
        bundle.putString("kDialogTitle", context.getString(titleResId));
        bundle.putString("kDialogMessage", context.getString(messageResId));
        bundle.putString("kDialogYesButton", context.getString(positiveTextResId));
        bundle.putInt("kDialogIcon", iconResId);
        bundle.putBoolean("kDialogNotCancelable", true);

        return bundle;
    }

    /**
     * Same single-button layout as the not-cancelable bundle, but the dialog stays cancelable and
     * has no input field.
     */
    public static Bundle createBundleWithoutInput(
            int titleResId,
            int messageResId,
            int positiveTextResId,
            int iconResId
    ) {
        Context context = AppCore.getInstance();

        Bundle bundle = new Bundle();
        bundle.putString("kDialogTitle", context.getString(titleResId));
        bundle.putString("kDialogMessage", context.getString(messageResId));
        bundle.putString("kDialogYesButton", context.getString(positiveTextResId));
        bundle.putInt("kDialogIcon", iconResId);

        return bundle;
    }

    /**
     * Resolves the strings the same way as createBundleFromResources but delegates to
     * createBundleWithIcon, so no text field is shown.
     */
    public static Bundle createBundleFromResourcesWithIcon(
            int titleResId,
            int messageResId,
            int positiveTextResId,
            int negativeTextResId,
            int iconResId
    ) {
        Context context = AppCore.getInstance();

        String title = context.getString(titleResId);
        String message = context.getString(messageResId);
        String yesButton = context.getString(positiveTextResId);
        String noButton = context.getString(negativeTextResId);

        return createBundleWithIcon(title, message, yesButton, noButton, iconResId);
    }

    /**
     * Differs from createBundle only in leaving out kDialogHasInputField, so the dialog shows no
     * text field.
     */
    public static Bundle createBundleWithIcon(
            String titleText,
            String messageText,
            String yesButtonText,
            String noButtonText,
            int iconResId
    ) {
        Bundle bundle = new Bundle();
        bundle.putString("kDialogTitle", titleText);
        bundle.putString("kDialogMessage", messageText);
        bundle.putString("kDialogYesButton", yesButtonText);
        bundle.putString("kDialogNoButton", noButtonText);
        bundle.putInt("kDialogIcon", iconResId);

        return bundle;
    }

    /**
     * ON_CANCEL dismisses before posting its result; ON_FINISHED only posts and leaves the dialog
     * as it is. Any other outcome value does nothing.
     */
    private void handleViewAction(TextInputViewModel.TextInputOutcome action) {
        switch (action) {
            case ON_CANCEL:
                dismiss();
                emitEvent(DialogBuilder.DialogEvent.ON_CANCEL);
                break;
            case ON_FINISHED:
                emitEvent(DialogBuilder.DialogEvent.ON_FINISHED);
                break;
        }
    }

    private void emitYesSelected(String data) {
        emitEventWithData(DialogBuilder.DialogEvent.ON_SELECT_YES, data);
    }

    private void emitNoSelected(String data) {
        emitEventWithData(DialogBuilder.DialogEvent.ON_SELECT_NO, data);
    }

    /**
     * The positive button publishes the alternate event, which observeViewModel maps to
     * ON_SELECT_YES; the negative button publishes confirm, which maps to ON_SELECT_NO.
     * AlertDialog closes itself after either click.
     */
    private void onYesClicked(DialogInterface dialog, int which) {
        viewModel.publishAlternate();
    }

    private void onNoClicked(DialogInterface dialog, int which) {
        viewModel.publishConfirm();
    }

    /**
     * Bound to the fragment's own lifecycle, because this dialog has no fragment view. Outcomes
     * pass through ObserverFactory.create, while the two event streams are observed directly and
     * their payloads are cast to String.
     */
    private void observeViewModel() {
        viewModel.getResult().observe(this, ObserverFactory.create(action ->
                handleViewAction((TextInputViewModel.TextInputOutcome) action)
        ));
        viewModel.getAlternateEvent().observe(this, data ->
                emitYesSelected((String) data)
        );
        viewModel.getConfirmEvent().observe(this, data ->
                emitNoSelected((String) data)
        );
    }

    /**
     * Skips the write when the text already matches. For example, the view model emitting "abc"
     * while the field shows "abc" leaves the cursor where it is and fires no TextWatcher callback.
     */
    private void setInputText(String text) {
        if (!inputField.getText().toString().equals(text)) {
            EditTextUtils.setTextAndCursor(inputField, text);
        }
    }

    /**
     * Strings default to "" so the isEmpty checks in onCreateDialog decide which parts appear; the
     * boolean flags default to false.
     */
    private void readArguments() {
        this.title = (getArguments() != null) ? getArguments().getString("kDialogTitle", "") : "";
        this.message = (getArguments() != null) ? getArguments().getString("kDialogMessage", "") : "";
        this.yesButtonText = (getArguments() != null) ? getArguments().getString("kDialogYesButton", "") : "";
        this.noButtonText = (getArguments() != null) ? getArguments().getString("kDialogNoButton", "") : "";
        this.iconResId = (getArguments() != null) ? getArguments().getInt("kDialogIcon") : -1;
        this.hasInputField = (getArguments() != null) && getArguments().getBoolean("kDialogHasInputField");
        this.notCancelable = (getArguments() != null) && getArguments().getBoolean("kDialogNotCancelable");

        this.itemReference = (getArguments() != null)
                ? getArguments().getString("kDialogItemReference", "")
                : "";
        this.itemAdditionalData = (getArguments() != null)
                ? getArguments().getString("kDialogItemAdditionalData", "")
                : "";
        this.requestKey = (getArguments() != null)
                ? getArguments().getString("kDialogRequestKey", CryptoUtils.randomUuid())
                : CryptoUtils.randomUuid();
    }

    /**
     * Posts the event with null data, for outcomes that carry no payload.
     */
    private void emitEvent(DialogBuilder.DialogEvent event) {
        emitEventWithData(event, null);
    }

    private void emitEventWithData(
            DialogBuilder.DialogEvent event,
            String data
    ) {
        // A new bundle is built for each event. kDialogData may be null, and both item fields are
        // always present, possibly as "".
        Bundle bundle = new Bundle();
        bundle.putSerializable("kDialogEvent", event);
        bundle.putString("kDialogData", data);
        bundle.putSerializable("kDialogItemReference", itemReference);
        bundle.putSerializable("kDialogItemAdditionalData", itemAdditionalData);

        // A result set while no listener is registered for requestKey is kept by the
        // FragmentManager until one registers, and a later result under the same key replaces it.
        getParentFragmentManager().setFragmentResult(requestKey, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.viewModel = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // All content is built in code; the message view, input field and layout each take their
        // own style.
        messageView = new TextView(requireContext());
        messageView.setTextAppearance(requireContext(), R.style.myDialogText);

        inputField = new EditText(new ContextThemeWrapper(
                requireContext(),
                R.style.Theme_Wdstyle
        ));

        contentLayout = new LinearLayout(new ContextThemeWrapper(
                requireContext(),
                R.style.myDialogPaddingStyle
        ));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
                requireContext(),
                R.style.Theme_Wdstyle
        ));

        // Title
        if (!title.isEmpty()) {
            dialogBuilder.setTitle(title);
        }

        // Message
        if (!message.isEmpty()) {
            messageView.setText(message);
            messageView.setMovementMethod(new ScrollingMovementMethod());
            // The message is added before the input field, so in the vertical layout it sits above
            // the field.
            contentLayout.addView(messageView);
        }

        // Icon
        if (iconResId != -1) {
            dialogBuilder.setIcon(iconResId);
        }

        // Yes button
        if (!yesButtonText.isEmpty()) {
            // A button is added only when its text is non-empty, so bundles without
            // kDialogNoButton show just the positive button.
            dialogBuilder.setPositiveButton(
                    yesButtonText,
                    (dialog, which) -> onYesClicked(dialog, which)
            );
        }

        // No button
        if (!noButtonText.isEmpty()) {
            dialogBuilder.setNegativeButton(
                    noButtonText,
                    (dialog, which) -> onNoClicked(dialog, which)
            );
        }

        // Input field
        if (hasInputField) {
            // The observer is registered only when there is an input field. The field stays blank
            // until the view model's input LiveData holds a value.
            viewModel.getInput().observe(this, text ->
                    setInputText((String) text)
            );

            inputField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newText = s.toString();
                    // This check pairs with the one in setInputText to stop an echo loop: a value
                    // the view model pushes into the field comes back here already equal and is
                    // not set again.
                    if (!newText.equals(viewModel.getInput().getValue())) {
                        viewModel.setInput(newText);
                    }
                }
            });

            // Added last, so it sits below the message.
            contentLayout.addView(inputField);
        }

        // Cancelable
        if (notCancelable) {
            // Both flags are set because DialogFragment applies its own cancelable setting to the
            // dialog it hosts, which would override the builder's flag alone.
            dialogBuilder.setCancelable(false);
            setCancelable(false);
        }

        // Set even when empty, so a dialog with no message and no input shows only the title and
        // buttons.
        dialogBuilder.setView(contentLayout);

        // Observers start only after the views exist, so the input text and events have somewhere
        // to go.
        observeViewModel();

        return dialogBuilder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // A back press or outside touch posts ON_FINISHED, not ON_CANCEL; ON_CANCEL comes only
        // from the view model's outcome.
        emitEvent(DialogBuilder.DialogEvent.ON_FINISHED);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments are read here, which precedes onCreateDialog in the fragment lifecycle, so the
        // fields are filled before any view is built.
        this.viewModel = new ViewModelProvider(this).get(TextInputViewModel.class);

        if (getArguments() != null) {
            readArguments();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns the same instance as in onAttach, because both calls use this fragment's
        // ViewModelStore.
        this.viewModel = new ViewModelProvider(this).get(TextInputViewModel.class);
    }
}
