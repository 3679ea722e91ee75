package com.elvavan.itetosiapp;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SimpleWebView extends android.support.v7.app.AppCompatActivity {

    String url;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // imposta il layout dell'activity
        setContentView(R.layout.simplewebview);

        // recupera l'url e il titolo passati all'activity
        Bundle extras = getIntent().getExtras();
        // The launching intent has to carry both the "url" and "title" extras.
        url=extras.getString("url");
        title=extras.getString("title");

        // setta il titolo della actionbar
        setTitle(title);

        // recupera l'oggetto WebView
        WebView myWebView = (WebView) findViewById(R.id.webView);

        // carica l'url selezionato
        myWebView.loadUrl(url);

        // aggiunge i controlli esterni per lo zoom
        myWebView.getSettings().setBuiltInZoomControls(true);
        // attiva il JavaScript al caricamento della pagina
        myWebView.getSettings().setJavaScriptEnabled(true);
        // se si clicca su un altro link, si apre quel link nella WebView e non su un browser a parte
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every clicked link itself, so navigation
                // stays inside this activity.
                return false;
            }
        });
    }
}
