package com.galralio.supertranslate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import roboguice.activity.RoboAppCompatActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * About screen. Its button writes an email to the address in the string resources.
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends RoboAppCompatActivity {

    @InjectView(R.id.emailButton)
    private Button emailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.email_address)));
                startActivity(intent);
            }
        });
    }
}
