/*
 * Displays the bundled Contatti.html asset in a WebView with JavaScript enabled, a transparent
 * background that lets the layout show through, and a default font size taken from the txtSize3
 * dimension.
 */
package com.elvavan.itetosiapp;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Contatti extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contatti);
        setTitle("Contatti");

        WebView myWebView = (WebView) findViewById(R.id.webView3);
        myWebView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = myWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // getDimension returns pixels as a float, which is cast to an int here for the default
        // font size.
        settings.setDefaultFontSize((int)getResources().getDimension(R.dimen.txtSize3));
        myWebView.loadUrl("file:///android_asset/Contatti.html");

    }
}
