/*
 * Shows a layout-based dialog whose title and description come from DescriptionDialogViewModel and
 * whose select, edit, delete and cancel buttons call into that view model. onAttach reads the
 * layout id, request key, data map and item reference from arguments. onCreateView inflates the
 * layout, wires whichever buttons it contains and starts observing. View-model events come back
 * and are posted as fragment results under requestKey, each carrying the event and an item
 * reference. Observers use the view lifecycle, so they stop when the view is destroyed.
 */
package app.dialog.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.util.HashMap;

import app.dialog.DescriptionDialogViewModel;
import app.event.ObserverFactory;
import app.util.CryptoUtils;
import app.util.DialogBuilder;

public class TextDialogFragment extends DialogFragment {
  private DescriptionDialogViewModel viewModel;
  /**
   * Falls back to a random UUID when arguments lack kDialogRequestKey; the field is public and can
   * also be set from outside.
   */
  public String requestKey = "";
  private TextView descriptionView;
  /**
   * 0 means unset, and onCreateView then uses dialog_vars.
   */
  private int layoutId = 0;

  /**
   * A null title is ignored, and nothing happens while getDialog() returns null.
   */
  private void setDialogTitle(String title) {
    if (title != null) {
      Dialog dialog = getDialog();
      if (dialog != null) {
        dialog.setTitle((CharSequence) title);
      }
    }
  }

  private void setDescription(String text) {
    if (text != null && descriptionView != null) {
      descriptionView.setText((CharSequence) text);
    }
  }

  /**
   * The three buttons publish the first, second and third events, which observeActions maps to
   * ON_SELECT, ON_EDIT and ON_DELETE.
   */
  private void onSelectClicked(View v) {
    viewModel.publishFirst();
  }

  private void onEditClicked(View v) {
    viewModel.publishSecond();
  }

  private void onDeleteClicked(View v) {
    viewModel.publishThird();
  }

  /**
   * Cancel goes through the view model instead of posting a result directly.
   */
  private void onCancelClicked(View v) {
    viewModel.sendCancel();
  }

  private void observeTitleAndDescription() {
    viewModel.getTitle().observe(getViewLifecycleOwner(), title -> {
      setDialogTitle((String) title);
    });
    viewModel.getDescription().observe(getViewLifecycleOwner(), description -> {
      setDescription((String) description);
    });
  }

  /**
   * Posts the event only; unlike the input dialog, it never dismisses here.
   */
  private void handleViewAction(DescriptionDialogViewModel.DescriptionDialogOutcome action) {
    switch (action) {
      case ON_CANCEL:
        emitEvent(DialogBuilder.DialogEvent.ON_CANCEL);
        break;
      case ON_FINISHED:
        emitEvent(DialogBuilder.DialogEvent.ON_FINISHED);
        break;
    }
  }

  private void observeActions() {
    viewModel.getResult().observe(getViewLifecycleOwner(), ObserverFactory.create(action ->
            handleViewAction((DescriptionDialogViewModel.DescriptionDialogOutcome) action)
    ));
    // Each event's payload is an item reference string, passed on unchanged.
    viewModel.getFirstEvent().observe(getViewLifecycleOwner(), itemRef ->
            emitSelect((String) itemRef)
    );
    viewModel.getSecondEvent().observe(getViewLifecycleOwner(), itemRef ->
            emitEdit((String) itemRef)
    );
    viewModel.getThirdEvent().observe(getViewLifecycleOwner(), itemRef ->
            emitDelete((String) itemRef)
    );
  }

  private void emitSelect(String itemReference) {
    emitEventWithItem(DialogBuilder.DialogEvent.ON_SELECT, itemReference);
  }

  private void emitEdit(String itemReference) {
    emitEventWithItem(DialogBuilder.DialogEvent.ON_EDIT, itemReference);
  }

  private void emitDelete(String itemReference) {
    emitEventWithItem(DialogBuilder.DialogEvent.ON_DELETE, itemReference);
  }

  private void emitEvent(DialogBuilder.DialogEvent event) {
    emitEventWithItem(event, null);
  }

  /**
   * The bundle holds only the event and the item reference (null for ON_CANCEL and ON_FINISHED);
   * there is no kDialogData key.
   */
  private void emitEventWithItem(
          DialogBuilder.DialogEvent event,
          String itemReference
  ) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("kDialogEvent", event);
    bundle.putSerializable("kDialogItemReference", itemReference);

    getParentFragmentManager().setFragmentResult(requestKey, bundle);
  }

  @Override
  public View onCreateView(
          LayoutInflater layoutInflater,
          ViewGroup viewGroup,
          Bundle bundle
  ) {
    View rootView;
    try {
      // Covers a fragment created without arguments, where onAttach never sets layoutId.
      if (layoutId == 0) {
        layoutId = R.layout.dialog_vars;
      }

      rootView = layoutInflater.inflate(layoutId, viewGroup, false);
    } catch (Exception e) {
      AppCore.printException(e);
      rootView = layoutInflater.inflate(R.layout.dialog_vars, viewGroup, false);
    }

    // A custom layout may lack any of these ids, so each lookup can be null, and every button is
    // wired only if found.
    Button selectButton = rootView.findViewById(R.id.select_button);
    Button editButton = rootView.findViewById(R.id.edit_button);
    Button deleteButton = rootView.findViewById(R.id.delete_button);
    Button cancelButton = rootView.findViewById(R.id.dialog_cancel_button);

    descriptionView = rootView.findViewById(R.id.var_description);
    if (descriptionView != null) {
      descriptionView.setMovementMethod(new ScrollingMovementMethod());
    }

    if (selectButton != null) {
      selectButton.setOnClickListener(v -> onSelectClicked(v));
    }
    if (editButton != null) {
      editButton.setOnClickListener(v -> onEditClicked(v));
    }
    if (deleteButton != null) {
      deleteButton.setOnClickListener(v -> onDeleteClicked(v));
    }
    if (cancelButton != null) {
      cancelButton.setOnClickListener(v -> onCancelClicked(v));
    }

    // Observers start after descriptionView is assigned, so the first description value has a view
    // to land in.
    observeTitleAndDescription();
    observeActions();

    return rootView;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    this.viewModel = null;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Uses the default dialog and only sets its window enter/exit animation style.
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    Window window = dialog.getWindow();
    if (window != null) {
      window.getAttributes().windowAnimations = R.style.myFragmentAnimation;
    }
    return dialog;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);

    // Cancellation is routed through the view model's finish signal rather than posted directly.
    viewModel.sendFinish();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.viewModel = new ViewModelProvider(this).get(DescriptionDialogViewModel.class);

    if (getArguments() != null) {
      // Defaults to dialog_vars when the key is missing.
      layoutId = getArguments().getInt("kDialogLayout", R.layout.dialog_vars);
      requestKey = getArguments().getString("kDialogRequestKey", CryptoUtils.randomUuid());

      if (viewModel != null) {
        // kDialogData must hold a HashMap or be absent; any other Serializable throws
        // ClassCastException here.
        viewModel.setArguments((HashMap) getArguments().getSerializable("kDialogData"));
        // The item reference string is shown as the description text.
        viewModel.setDescription(getArguments().getString("kDialogItemReference"));
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Returns the same instance as in onAttach, because both calls use this fragment's
    // ViewModelStore.
    viewModel = new ViewModelProvider(this).get(DescriptionDialogViewModel.class);
  }
}
