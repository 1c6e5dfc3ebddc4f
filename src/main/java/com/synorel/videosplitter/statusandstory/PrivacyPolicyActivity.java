/*
 * Shows the privacy policy layout, with a back button that leaves the screen.
 */
package com.synorel.videosplitter.statusandstory;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy text from R.string.privacy_policy_text.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // The back button works the same way as the system back key.
        findViewById(R.id.Back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
