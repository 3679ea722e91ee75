/*
 * Shows a full-screen, title-less page whose only content is the egg.gif drawable, stretched to
 * the screen width in a WebView.
 */
package com.elvavan.itetosiapp;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public class Easter extends android.support.v7.app.AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, so this runs ahead of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easter);

        webView = (WebView) findViewById(R.id.easter);


        String text = "<img align='middle' src='egg.gif' width='100%' />";

        // The base URL points at the drawable resources, so the relative src in the HTML resolves
        // to egg.gif there.
        webView.loadDataWithBaseURL("file:///android_res/drawable/", text, "text/html", "utf-8", null);



    }





}
