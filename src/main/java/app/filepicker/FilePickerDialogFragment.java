/*
 * Dialog fragment that shows a file picker layout and passes its state and outcomes through a view
 * model. onAttach gets the view model and feeds it the arguments bundle; onCreateView inflates the
 * layout, wires the three buttons to view-model calls and subscribes to the view model's LiveData.
 * Visibility, title and description updates are applied to the views, while action, open-item and
 * select-item changes become fragment results posted to the parent fragment manager under
 * requestKey. The view model must exist before the view is built, because the click handlers and
 * observers use it without a null check.
 */
package app.filepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

import app.viewmodel.FilePickerViewModel;

import app.util.DialogBuilder;
import app.util.CryptoUtils;

import app.event.ObserverFactory;

public class FilePickerDialogFragment extends DialogFragment {
   private Button cancelButton;
   private TextView descriptionView;
   private Button openButton;
   /**
    * Every result bundle is posted under this key; onAttach replaces the empty default with the
    * argument, or with a random UUID when the argument is missing.
    */
   public String requestKey = "";
   private Button selectButton;
   /**
    * Zero means no layout has been chosen yet; onCreateView then uses the default file picker
    * layout.
    */
   public int layoutRes = 0;
   private FilePickerViewModel viewModel;

   private void setOpenButtonVisible(Boolean visible) {
      Button button = this.openButton;
      if (button != null) {
         // A null value from the LiveData hides the button, just as false does.
         if (visible != null && visible.booleanValue()) {
            button.setVisibility(View.VISIBLE);
         } else {
            button.setVisibility(View.GONE);
         }
      }
   }

   private void setSelectButtonVisible(Boolean visible) {
      Button button = this.selectButton;
      if (button != null) {
         if (visible != null && visible.booleanValue()) {
            button.setVisibility(View.VISIBLE);
         } else {
            button.setVisibility(View.GONE);
         }
      }
   }

   private void setDialogTitle(String title) {
      // A null title leaves the current dialog title unchanged instead of clearing it.
      if (title != null) {
         Dialog dialog = this.getDialog();
         if (dialog != null) {
            dialog.setTitle(title);
         }
      }
   }

   private void setDescriptionText(String text) {
      if (text != null) {
         TextView textView = this.descriptionView;
         if (textView != null) {
            textView.setText(text);
         }
      }
   }

   /**
    * Only cancel runs dismiss before sending its event. Finished sends its event alone, and any other
    * action is ignored.
    */
   private void handleDialogAction(FilePickerViewModel.DialogAction action) {
      switch (action) {
         case ON_CANCEL:
            this.dismiss();
            this.sendEvent(DialogBuilder.DialogEvent.ON_CANCEL);
            break;
         case ON_FINISHED:
            this.sendEvent(DialogBuilder.DialogEvent.ON_FINISHED);
      }
   }

   /**
    * Open and select both post the picked item, so the receiver tells them apart by the event
    * value.
    */
   private void dispatchOpenEvent(String item) {
      this.sendEventWithItem(DialogBuilder.DialogEvent.ON_OPEN, item);
   }

   private void dispatchSelectEvent(String item) {
      this.sendEventWithItem(DialogBuilder.DialogEvent.ON_SELECT, item);
   }

   /**
    * Clicks only notify the view model; any resulting events come back through the observers
    * registered in observeEventsAndItems.
    */
   private void onOpenClick(View view) {
      this.viewModel.onOpenButtonClick();
   }

   private void onSelectClick(View view) {
      this.viewModel.onSelectButtonClick();
   }

   private void onCancelClick(View view) {
      this.viewModel.onCancelButtonClick();
   }

   private void observeVisibilityAndTitle() {
      // All observers are bound to the view lifecycle owner, so they stop when the view is
      // destroyed and are registered again on the next onCreateView.
      this.viewModel.getOpenButtonVisible().observe(this.getViewLifecycleOwner(), given0 -> this.setOpenButtonVisible((Boolean)given0));
      this.viewModel.getSelectButtonVisible().observe(this.getViewLifecycleOwner(), given0 -> this.setSelectButtonVisible((Boolean)given0));
      this.viewModel.getTitle().observe(this.getViewLifecycleOwner(), given0 -> this.setDialogTitle((String)given0));
      this.viewModel.getDescription().observe(this.getViewLifecycleOwner(), given0 -> this.setDescriptionText((String)given0));
   }

   private void observeEventsAndItems() {
      // Only the action observer is wrapped by ObserverFactory; the item observers receive each
      // value directly.
      this.viewModel.getDialogAction().observe(this.getViewLifecycleOwner(), ObserverFactory.create(given0 -> this.handleDialogAction((FilePickerViewModel.DialogAction)given0)));
      this.viewModel.getOpenItem().observe(this.getViewLifecycleOwner(), given0 -> this.dispatchOpenEvent((String)given0));
      this.viewModel.getSelectItem().observe(this.getViewLifecycleOwner(), given0 -> this.dispatchSelectEvent((String)given0));
   }

   private void sendEvent(DialogBuilder.DialogEvent event) {
      this.sendEventWithItem(event, (String)null);
   }

   private void sendEventWithItem(DialogBuilder.DialogEvent event, String item) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("kDialogEvent", event);
      // The bundle always holds both keys; for plain events the item entry is null.
      bundle.putSerializable("kDialogItemReference", item);
      // The parent fragment manager hands the bundle to a listener registered for requestKey, or
      // keeps the latest one until such a listener registers.
      this.getParentFragmentManager().setFragmentResult(this.requestKey, bundle);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView;
      try {
         // Zero can still reach here when the fragment had no arguments or an argument set
         // kDialogLayout to 0.
         if (this.layoutRes == 0) {
            this.layoutRes = R.layout.filepicker_dialog;
         }

         rootView = inflater.inflate(this.layoutRes, container, false);
      } catch (Exception e) {
         // Fall back to the default layout when the requested one cannot be inflated
         AppCore.printException(e);
         rootView = inflater.inflate(R.layout.filepicker_dialog, container, false);
      }

      // Buttons and observers are set up only when inflation produced a view.
      if (rootView != null) {
         this.openButton = (Button)rootView.findViewById(R.id.dialog_open_button);
         this.selectButton = (Button)rootView.findViewById(R.id.dialog_select_button);
         this.cancelButton = (Button)rootView.findViewById(R.id.dialog_cancel_button);
         this.descriptionView = (TextView)rootView.findViewById(R.id.dialog_description);
         // One local is reused for each of the three buttons; a button is wired only if the
         // inflated layout contains it.
         View button = this.openButton;
         if (button != null) {
            button.setOnClickListener(view -> this.onOpenClick(view));
         }

         button = this.selectButton;
         if (button != null) {
            button.setOnClickListener(view -> this.onSelectClick(view));
         }

         button = this.cancelButton;
         if (button != null) {
            button.setOnClickListener(view -> this.onCancelClick(view));
         }

         this.observeVisibilityAndTitle();
         this.observeEventsAndItems();
      }

      return rootView;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Dropped here together with the view. onAttach and onCreate obtain it again from ViewModelProvider.
      this.viewModel = null;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      // The animation style is set on the window attributes before the dialog is shown; without a
      // window the dialog keeps its default animations.
      Window window = dialog.getWindow();
      if (window != null) {
         window.getAttributes().windowAnimations = R.style.myFragmentAnimation;
      }

      return dialog;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      // A back press or a touch outside reaches the view model here, not through the cancel
      // button's handler.
      this.viewModel.onDialogCanceled();
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Obtained here as well as in onCreate, so the arguments can be pushed into the view model
      // before any view exists.
      this.viewModel = (FilePickerViewModel)(new ViewModelProvider(this)).get(FilePickerViewModel.class);
      if (this.getArguments() != null) {
         // Missing entries fall back to the default layout and to a fresh random request key.
         this.layoutRes = this.getArguments().getInt("kDialogLayout", R.layout.filepicker_dialog);
         this.requestKey = this.getArguments().getString("kDialogRequestKey", CryptoUtils.randomUuid());
         if (this.viewModel != null) {
            // A missing data entry passes null; any other value is cast to HashMap without a
            // check.
            this.viewModel.setDialogData((HashMap)this.getArguments().getSerializable("kDialogData"));
            this.viewModel.setItemReference(this.getArguments().getString("kDialogItemReference"));
         }
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // ViewModelProvider returns the instance already held for this fragment, so this matches the
      // one from onAttach.
      this.viewModel = (FilePickerViewModel)(new ViewModelProvider(this)).get(FilePickerViewModel.class);
   }
}
