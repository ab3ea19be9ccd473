/*
 * Shows a dialog whose title, text, button label and image come from an ImageDialogViewModel, and
 * reports how it closed to the parent fragment manager. onAttach creates the view model and reads
 * the arguments (layout, request key, data map), so it runs before onCreateView, which inflates
 * the layout, binds the views and starts observing. Clicking the cancel button goes to the view
 * model, and the outcomes it emits come back through handleEvent, which turns them into a fragment
 * result under requestKey. A cancel of the dialog itself is passed to the view model as a finish.
 */
package app.dialog.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.ImageDialogViewModel;
import app.event.ObserverFactory;
import app.util.CryptoUtils;
import app.util.DialogBuilder;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.io.Serializable;
import java.util.HashMap;

public class InfoDialogFragment extends DialogFragment {

  private ImageDialogViewModel viewModel;

  /**
   * Key that the result is published under. It stays empty if the fragment has no arguments; if
   * the arguments lack a key, onAttach uses a fresh random UUID.
   */
  public String requestKey = "";
  /**
   * Zero means the default R.layout.dialog_info, and onCreateView makes that substitution before
   * inflating.
   */
  public int layoutResId = 0;

  private ImageView dialogImage;
  private TextView dialogText;
  private Button cancelButton;

  private void applyTitle(String value) {
    if (value != null) {
      Dialog dialog = getDialog();
      if (dialog != null) {
        dialog.setTitle(value);
      }
    }
  }

  private void applyText(String value) {
    if (value != null) {
      if (dialogText != null) {
        dialogText.setText(value);
      }
    }
  }

  private void applyButtonText(String value) {
    if (value != null) {
      if (cancelButton != null) {
        cancelButton.setText(value);
      }
    }
  }

  /**
   * Takes a pair of resource id and animated flag. Nothing is shown unless both are set, the id is
   * nonzero and the image view exists. An animated resource is set as the background, so its
   * AnimationDrawable can be fetched and started. A plain one is set as the image.
   */
  private void applyImage(Pair<Integer, Boolean> value) {
    if (value != null) {
      Integer resId = value.first;
      Boolean isAnimatedDrawable = value.second;
      if (isAnimatedDrawable != null && (resId != null && resId != 0) && dialogImage != null) {
        if (isAnimatedDrawable) {
          dialogImage.setBackgroundResource(resId);
          Drawable drawable = dialogImage.getBackground();
          if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.start();
          }
        } else {
          dialogImage.setImageResource(resId);
        }
      }
    }
  }

  private void handleEvent(ImageDialogViewModel.ImageDialogOutcome value) {
    switch (value) {
      case ON_CANCEL: {
        // Only the cancel path calls dismiss before reporting. The finished path only sends the result.
        dismiss();
        sendResult(DialogBuilder.DialogEvent.ON_CANCEL);
        break;
      }
      case ON_FINISHED: {
        sendResult(DialogBuilder.DialogEvent.ON_FINISHED);
        break;
      }
      default:
        break;
    }
  }

  private void onCancelClicked(View view) {
    viewModel.sendCancel();
  }

  private void observeLiveData() {
    // These observers use the view lifecycle, so they stop receiving updates once the view is
    // destroyed.
    viewModel.getTitle().observe(getViewLifecycleOwner(), this::applyTitle);
    viewModel.getText().observe(getViewLifecycleOwner(), this::applyText);
    viewModel.getButton().observe(getViewLifecycleOwner(), this::applyButtonText);
    viewModel.getCombined().observe(getViewLifecycleOwner(), this::applyImage);
  }

  private void observeEvents() {
    // Outcomes are observed with the fragment, not its view, as the lifecycle owner. Each value
    // goes through the ObserverFactory wrapper before it reaches handleEvent.
    viewModel.getResult().observe(this, ObserverFactory.create(this::handleEvent));
  }

  private void sendResult(DialogBuilder.DialogEvent dialogEvent) {
    Bundle result = new Bundle();
    result.putSerializable("kDialogEvent", dialogEvent);
    // The parent fragment manager hands this bundle, with the event under kDialogEvent, to the
    // listener registered for requestKey.
    getParentFragmentManager().setFragmentResult(requestKey, result);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v;
    try {
      if (layoutResId == 0) {
        // We load the default layout
        layoutResId = R.layout.dialog_info;
      }
      v = inflater.inflate(layoutResId, container, false);
    } catch (Exception e) {
      // A layout id that fails to inflate is logged, and the default layout is inflated in its
      // place.
      AppCore.printException(e);
      // We load the default layout
      v = inflater.inflate(R.layout.dialog_info, container, false);
    }
    // Missing views are tolerated: the click wiring and each apply method check their view for
    // null.
    if (v != null) {
      // Field(s)
      cancelButton = v.findViewById(R.id.dialog_cancel_button);
      dialogText = v.findViewById(R.id.dialog_text);
      dialogImage = v.findViewById(R.id.dialog_image);
      // Callable(s)
      if (cancelButton != null) {
        cancelButton.setOnClickListener(this::onCancelClicked);
      }
      // Observer(s)
      observeLiveData();
      // Event(s)
      observeEvents();
    }
    return v;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (viewModel != null) {
      viewModel = null;
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    Window w = dialog.getWindow();
    if (w != null) {
      WindowManager.LayoutParams lp = w.getAttributes();
      // Sets the animation style the dialog window uses when it appears and disappears.
      lp.windowAnimations = R.style.myFragmentAnimation;
    }
    return dialog;
  }

  @Override
  public void onCancel(@NonNull DialogInterface dialog) {
    super.onCancel(dialog);
    // Unlike the cancel button, which calls sendCancel, a cancel of the dialog itself (for example
    // a back press) is sent to the view model as a finish.
    viewModel.sendFinish();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    viewModel = new ViewModelProvider(this).get(ImageDialogViewModel.class);
    if (getArguments() != null) {
      // A missing layout key falls back to the default layout. A missing request key gets a new
      // random UUID.
      layoutResId = getArguments().getInt("kDialogLayout", R.layout.dialog_info);
      requestKey = getArguments().getString("kDialogRequestKey", CryptoUtils.randomUuid());
      if (viewModel != null) {
        // The data map is cast without a check. getSerializable returns null when kDialogData is
        // absent.
        viewModel.setArguments((HashMap<String, Serializable>) getArguments().getSerializable("kDialogData"));
      }
    }
  }

}
