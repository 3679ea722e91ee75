/*
 * Opens the school webmail page in a WebView with JavaScript turned on.
 */
package com.elvavan.itetosiapp;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the school's webmail page.
 */
public class Posta extends android.support.v7.app.AppCompatActivity {

    String postaUrl = "http://www.school.example/webmail/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simplewebview);
        setTitle("Posta");

        WebView myWebView = (WebView) findViewById(R.id.webView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links and redirects inside this WebView instead of handing
        // them to an outside browser.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.loadUrl(postaUrl);
    }
}
