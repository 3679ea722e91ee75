/*
 * Full-screen viewer: loads the image URL from the "immagine" extra into the zoomimage view with
 * Picasso and uses the "titolo" extra as the window title.
 */
package com.elvavan.itetosiapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class imageview extends AppCompatActivity {
	ImageView imageView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_imageview);
		this.imageView = (ImageView)this.findViewById(R.id.zoomimage);
		// Assumes the intent carries extras; a missing key yields null for the URL or the title.
		final Bundle extras = this.getIntent().getExtras();
		final String imageUrl = extras.getString("immagine");
		this.setTitle(extras.getString("titolo"));
		Picasso.with(this).load(imageUrl).into(this.imageView);
	}
}
