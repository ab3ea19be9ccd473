/*
 * Exercises the variable list and editor screens. selectIntent builds the launch intent, save
 * fills a fresh editor and presses OK, and list and openDialogAndClick lay out the list and work
 * its row dialog. State is shared through the repository in AppContainer, so what an editor saves
 * is what the list and the assertions later read. Each editor is its own activity built from a
 * captured intent, because Robolectric only records startActivity calls.
 */
package com.zendeno.nfctasks.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.nfctasks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import di.AppContainer;

/**
 * The user variable screens: list, create, edit, delete and pick, with the name rules.
 */
@RunWith(RobolectricTestRunner.class)
public class UserVariablesTest {

    /** The intent as settings and the tag-writing app send it. */
    private static Intent selectIntent(String targetField) {
        // With a target field, the list opens to pick a variable and return it; without one,
        // tapping a row opens the edit and delete dialog, as the tests below rely on.
        Intent intent = new Intent("com.zendeno.nfctasks.SELECT_USER_VARIABLE");
        intent.setPackage("com.zendeno.nfctasks");
        if (targetField != null) {
            intent.putExtra("kTargetField", targetField);
            // The selection index comes back unchanged in the result; the picker test checks it as
            // 3.
            intent.putExtra("kSelectionField", 3);
        }
        return intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the editor started with the intent and presses OK. */
    private static UserVariableActivity save(Intent intent, String name, String value) {
        // setup runs the full start-up, so the editor has read its intent (such as the NAME extra)
        // before its fields are filled.
        UserVariableActivity editor = Robolectric.buildActivity(UserVariableActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.my_name)).setText(name);
        ((EditText) editor.findViewById(R.id.my_value)).setText(value);
        editor.findViewById(R.id.ok_button).performClick();
        idle();
        return editor;
    }

    private static String nameError(UserVariableActivity editor) {
        CharSequence error = ((EditText) editor.findViewById(R.id.my_name)).getError();
        // Null means the name field shows no error.
        return error == null ? null : error.toString();
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView view = activity.findViewById(R.id.my_list_view);
        view.measure(0, 0);
        // Without measure and layout no view holders exist, and the row lookups return null.
        view.layout(0, 0, 480, 800);
        return view;
    }

    /** Taps the row, then the given button of the variable dialog. */
    private static void openDialogAndClick(UserVariableListActivity activity, int row, int buttonId) {
        list(activity).findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        // This tag must match the one the list screen uses when it shows the row dialog.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("UserVariableListActivity.DialogVarsFragment");
        dialog.requireView().findViewById(buttonId).performClick();
        idle();
    }

    @Test
    public void createListEditDeleteRoundTrip() {
        // Settings opens the list through the action alone.
        assertEquals(UserVariableListActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(selectIntent(null), 0).activityInfo.name);
        UserVariableListActivity activity =
                Robolectric.buildActivity(UserVariableListActivity.class, selectIntent(null)).setup().get();

        activity.findViewById(R.id.save_new_button).performClick();
        idle();
        // getNextStartedActivity takes the intent the button sent; nothing is launched, so the
        // test runs the editor with that intent itself.
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserVariableActivity.class.getName(), create.getComponent().getClassName());

        // An empty name keeps the editor open, with the empty-field error on the name.
        UserVariableActivity editor = save(create, "", "Paris");
        assertEquals(activity.getString(R.string.error_field_empty), nameError(editor));
        assertFalse(editor.isFinishing());

        // Lower-case "city" is stored as "CITY", as the edit step below shows.
        editor = save(create, "city", "Paris");
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        save(create, "town", "Lyon");
        // The list picks up both saves without being reopened.
        assertEquals(2, list(activity).getAdapter().getItemCount());

        // Edit the first row: the name stays, the value changes.
        openDialogAndClick(activity, 0, R.id.edit_button);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // The edit intent names the variable through the NAME extra.
        assertEquals("CITY", edit.getStringExtra("NAME"));
        editor = save(edit, "CITY", "Nice");
        assertTrue(editor.isFinishing());
        assertEquals("Nice", AppContainer.getInstance().variableRepository.getItemByKey("CITY").getValue());

        // Delete the second row after confirming.
        openDialogAndClick(activity, 1, R.id.delete_button);
        // Deleting goes through a confirmation shown under this tag; its positive button is
        // pressed next.
        DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("UserVariableListActivity.DialogAlertFragment.dialogDeleteConfirmation");
        ((AlertDialog) alert.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Row 1 was TOWN; after confirming, it is gone from both the repository and the list.
        assertNull(AppContainer.getInstance().variableRepository.getItemByKey("TOWN"));
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void pickerReturnsThePlaceholder() {
        AppContainer.getInstance().variableRepository.updateValue("CITY", "Paris");
        UserVariableListActivity activity =
                Robolectric.buildActivity(UserVariableListActivity.class, selectIntent("field")).setup().get();

        // In pick mode a tap returns the result at once, with no dialog and no idle needed.
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The variable comes back wrapped as a placeholder: CITY becomes "{VAR_CITY}"; the target
        // field and selection index are returned unchanged.
        assertEquals("{VAR_CITY}", result.getStringExtra("kResultValue"));
        assertEquals("field", result.getStringExtra("kTargetField"));
        assertEquals(3, result.getIntExtra("kSelectionField", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nameRules() {
        AppContainer.getInstance().variableRepository.updateValue("CITY", "Paris");

        // Letters and digits only, upper-cased; anything else is dropped.
        UserVariableActivity editor = save(new Intent(), "a_b", "x");
        // The whole input is rejected: "a_b" leaves the field empty rather than "AB", so the
        // empty-name error follows.
        assertEquals("", ((EditText) editor.findViewById(R.id.my_name)).getText().toString());
        assertEquals(editor.getString(R.string.error_field_empty), nameError(editor));

        // A new variable may not take an existing name...
        editor = save(new Intent(), "city", "Nice");
        assertEquals(editor.getString(R.string.error_var_already_exist), nameError(editor));
        assertFalse(editor.isFinishing());
        // The refused save leaves the stored value as it was.
        assertEquals("Paris", AppContainer.getInstance().variableRepository.getItemByKey("CITY").getValue());

        // ...but the variable being edited keeps its own, and its name cannot be changed.
        editor = save(new Intent().putExtra("NAME", "CITY"), "CITY", "Nice");
        // The NAME extra disables the name field and lets a save under the same name go through.
        assertFalse(editor.findViewById(R.id.my_name).isEnabled());
        assertTrue(editor.isFinishing());
        assertEquals("Nice", AppContainer.getInstance().variableRepository.getItemByKey("CITY").getValue());
    }
}
