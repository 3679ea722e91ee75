/*
 * Opens the URI from the "link" extra with whatever app views PDFs, shows a short message if none
 * is installed, and closes itself either way.
 */
package com.elvavan.itetosiapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Hands the PDF of a post to the device's PDF viewer.
 */
public class pdfview extends android.support.v7.app.AppCompatActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String link = this.getIntent().getExtras().getString("link");
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(link), "application/pdf");
		try {
			this.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Nessuna app per aprire i PDF", Toast.LENGTH_SHORT).show();
		}
		// finish runs on both paths, so this activity never stays on screen.
		this.finish();
	}
}
