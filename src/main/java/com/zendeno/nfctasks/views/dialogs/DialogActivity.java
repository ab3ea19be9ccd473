/*
 * Shows one alert built from intent extras and finishes the activity once the alert is cancelled
 * or OK is pressed. Without a DialogMessage extra, nothing is shown and the activity finishes at
 * once.
 */
package com.zendeno.nfctasks.views.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zendeno.nfctasks.R;

public class DialogActivity extends Activity {
	private void onDialogCancelled(DialogInterface dialog) {
		finish();
	}

	private void onDialogButtonClicked(DialogInterface dialog, int id) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// -1 marks a missing icon extra, so passing -1 explicitly also gives the launcher icon.
		int intentIcon = intent.getIntExtra("DialogIcon", -1);
		String intentTitle = intent.getStringExtra("DialogTitle");
		String intentMsg = intent.getStringExtra("DialogMessage");

		// A missing or empty title falls back to the app name.
		if (intentTitle == null) {
			intentTitle = getString(R.string.app_name);
		}

		if (intentTitle.isEmpty()) {
			intentTitle = getString(R.string.app_name);
		}

		if (intentIcon == -1) {
			intentIcon = R.drawable.ic_launcher;
		}

		if (intentMsg != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(intentMsg)
					.setCancelable(true)
					.setOnCancelListener(dialog -> onDialogCancelled(dialog))
					.setPositiveButton(R.string.ok_button, (dialog, id) -> onDialogButtonClicked(dialog, id)).setIcon(intentIcon)
					.setTitle(intentTitle).show();
		} else {
			finish();
		}
	}
}
