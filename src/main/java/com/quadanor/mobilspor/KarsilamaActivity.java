/*
 * Sets up a WebView with JavaScript and DOM storage enabled, loads the configured page into it,
 * and then wires both buttons to one shared helper.
 */
package com.quadanor.mobilspor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.quadanor.mobilspor.net.AppConfig;

/**
 * Welcome screen that shows the page at AppConfig.welcomeContentUrl. Both close buttons lead to
 * MainActivity.
 */
public class KarsilamaActivity extends AppCompatActivity
{
    /**
     * Finishing removes the welcome screen from the back stack, so pressing Back in MainActivity
     * does not return here.
     */
    private void openMainAndFinish(){
        startActivity(new Intent(KarsilamaActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karsilama);

        WebView myWebView = (WebView) findViewById(R.id.KarsilamaContentWebView);
        myWebView.setWebChromeClient(new WebChromeClient());

        // The layer and browser settings below apply only when the view was found.
        if (myWebView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            // Forgets any answers to SSL certificate errors that this WebView has remembered,
            // before the page loads.
            myWebView.clearSslPreferences();
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setDomStorageEnabled(true);

            myWebView.loadUrl(AppConfig.welcomeContentUrl);
        }

        // Either button may be missing from the layout, and each one is wired only when it is
        // found.
        final ImageButton kapatButton = (ImageButton) findViewById(R.id.btnKarsilamaKapat);
        final Button kapatButtonBottom = (Button) findViewById(R.id.btnKarsilamaKapatBottom);

        //Set Listeners

        if (kapatButton != null) {
            kapatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMainAndFinish();
                }
            });
        }

        if (kapatButtonBottom != null) {
            kapatButtonBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMainAndFinish();
                }
            });
        }
    }
}
