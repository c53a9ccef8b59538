/*
 * Fills a container at run time with full-width buttons, one per prepared Intent, each starting
 * its screen when tapped. The title comes from the ACTIVITY_TITLE extra, and the Dialog OK
 * button's Intent carries its own title and message extras.
 */
package com.calvarix.dflowslope.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;

/**
 * Developer screen behind home's test tile (shown only in local test builds): one button per
 * screen that is otherwise hard to reach, to open it directly.
 */
public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        String title = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel());
        // A missing or empty title extra falls back to a fixed label.
        setTitle(title == null || title.isEmpty() ? "Test Activity" : title);

        LinearLayout container = findViewById(R.id.test_button_container);
        addButton(container, "GPS test", new Intent(this, GeoSampleActivity.class));
        addButton(container, "Log viewer", new Intent(this, LogcatActivity.class));
        addButton(container, "Maintenance", new Intent(this, MaintenanceActivity.class));
        addButton(container, "Review prompt", new Intent(this, ReviewAppActivity.class));
        // Started with startActivity rather than for a result, so nothing receives the signature,
        // and CALLBACK_NUMBER comes back as -1.
        addButton(container, "Signature", new Intent(this, SignatureActivity.class));

        Intent dialog = new Intent(this, DialogOkActivity.class);
        dialog.putExtra(CalvarixApp.Intent.KEYS.DIALOG_TITLE.getLabel(), "Test Activity");
        dialog.putExtra(CalvarixApp.Intent.KEYS.DIALOG_MESSAGE.getLabel(), "Dialog OK test");
        addButton(container, "Dialog OK", dialog);
    }

    /**
     * The Intent is made once and captured by the listener, so every tap starts the same Intent.
     */
    private void addButton(LinearLayout container, String label, final Intent intent) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(v -> startActivity(intent));
        // Buttons stack in the order they are added, each as wide as the container.
        container.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
