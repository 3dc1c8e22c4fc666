/*
 * Shows the intro layout as a plain activity, and closes itself when its close button is tapped,
 * going back to the screen that started it.
 */
package com.brisatec.todo2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shown by MainActivity at start while the preference intro is 64.
 */
public class IntroActivity extends Activity {
    Button btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        btnClose = findViewById(R.id.btn_intro_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finish is called, so no result is set for the caller.
                finish();
            }
        });
    }
}
