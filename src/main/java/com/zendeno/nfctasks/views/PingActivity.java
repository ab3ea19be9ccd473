/*
 * Pings a host named in the launching intent and shows the output on screen. onCreate checks the
 * host, shows a placeholder line and runs pingInBackground on the background executor. That method
 * passes the result to showPingResult on the main thread, and only showPingResult writes the final
 * text to the view.
 */
package com.zendeno.nfctasks.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zendeno.nfctasks.R;

import app.executor.BackgroundExecutor;
import app.util.ActivityTheme;
import app.util.NetworkUtils;

public class PingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ping_activity);

        ActivityTheme.apply(this);

        TextView textViewPing = findViewById(R.id.textview_ping);
        Button closeButton = findViewById(R.id.close_button);

        closeButton.setOnClickListener(this::OnClickButtonClose);

        Intent intent = getIntent();
        String host = intent.getStringExtra("key_intent_ping_host");
        // A null or empty host shows the error text at once and starts no background work.
        if (host == null || host.isEmpty()) {
            textViewPing.setText(getString(R.string.task_ping_error));
            return;
        }

        textViewPing.setText("ping " + host + " ...");

        BackgroundExecutor.getInstance()
                .runInBackground(
                        () -> {
                            pingInBackground(host, textViewPing);
                        });
    }

    /**
     * Pings the host, then forwards the output via {@link #showPingResult(String, TextView)}.
     */
    private void pingInBackground(String host, TextView textViewPing) {
        // Called on the background thread, so waiting for the ping does not hold up the UI.
        String result = NetworkUtils.pingHost(host);
        BackgroundExecutor.getInstance()
                .runOnMainThread(
                        () -> {
                            // The view is updated from the main thread, as Android views require.
                            showPingResult(result, textViewPing);
                        });
    }

    /** Shows the ping output, or an error message when there is none. */
    private void showPingResult(String result, TextView textViewPing) {
        if (result != null && !result.isEmpty()) {
            textViewPing.setText(result);
        } else {
            textViewPing.setText(getString(R.string.task_ping_error));
        }
    }

    // Bottom button actions
    public void OnClickButtonClose(View view) {
        finish();
    }
}
