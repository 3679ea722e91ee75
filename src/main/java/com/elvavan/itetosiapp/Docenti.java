/*
 * Shows one teacher photo at a time from the app's docenti asset folder, picked from a drop-down
 * list of names. onCreate lists the files, builds a readable name from each file name's
 * underscore-separated parts, sorts both arrays together, then fills the spinner. Selecting entry
 * N loads fileNames[N] into the zoomable image view, so the two arrays must stay index-aligned,
 * which sortByName keeps.
 */
package com.elvavan.itetosiapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.squareup.picasso.Picasso;

public class Docenti extends Activity {

	   Context context;
	   String[] fileNames;
	   private Spinner docentiSpinner;
	   String[] displayNames;
	   TouchImageView photoView;



	   /**
	    * Upper-cases only the first character, e.g. "rossi" becomes "Rossi"; null and empty
	    * strings come back unchanged.
	    */
	   public String capitalize(String line)
	   {
	    return line != null && line.length() != 0 ? line.substring(0, 1).toUpperCase() + line.substring(1) : line;
	   }

    /**
     * Bubble sort on displayNames, ignoring case, that repeats full passes until one makes no
     * swap; every swap moves the matching fileNames entry too, so index i in both arrays still
     * names the same photo. With zero or one entry the inner loop never runs and the method
     * returns after one pass.
     */
    public void sortByName() {
        boolean swapComplete = true;
        while (swapComplete) {
            swapComplete = false;
            for(int i = 0; i < displayNames.length-1; ++i) {
                if (displayNames[i].compareToIgnoreCase(displayNames[i + 1]) > 0) {
                    String temp1 = displayNames[i];
                    String temp2 = fileNames[i];
                    displayNames[i] = displayNames[i+1];
                    fileNames[i] = fileNames[i + 1];
                    displayNames[i + 1] = temp1;
                    fileNames[i + 1] = temp2;
                    swapComplete = true;
                }
            }
        }
    }

	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.ora_docenti);

	      context = this;
	      photoView = (TouchImageView) findViewById(R.id.porco);

	      try
	      {
	         fileNames = getAssets().list("docenti");
	      }
	      catch(Exception e)
	      {

	      }
	      displayNames = new String[fileNames.length];

	      for (int i=0; i<fileNames.length; i++)
	         {
	            // Each name must split into at least three parts, since parts 1 and 2 are read and
	            // part 0 is dropped. E.g. "x_rossi_maria.png" gives "Rossi Maria", five or more
	            // parts as in "x_de_luca_anna_y" give "De Luca Anna", and exactly four parts still
	            // use only parts 1 and 2.
	            String[] cut = fileNames[i].replace(".png", "").split("_");
	            displayNames[i] = capitalize(cut[1]) + " " + capitalize(cut[2]);
	            if (cut.length>4)
                   displayNames[i] = capitalize(cut[1]) + " " + capitalize(cut[2]) + " " + capitalize(cut[3]);
	         }

        // Sorting has to come before the adapter is built from displayNames, or spinner positions
        // would not match fileNames.
        sortByName();

        docentiSpinner = (Spinner) findViewById(R.id.docentispinner);

        photoView.setZoom(1.0f);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, displayNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        docentiSpinner.setAdapter(dataAdapter);

        docentiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent, View view, int position, long id) {
                // position indexes fileNames directly, relying on the alignment kept by
                // sortByName; the zoom is reset so a new photo does not keep the previous one's
                // scale.
                Picasso.with(context)
                        .load("file:///android_asset/docenti/"+fileNames[position])
                        .into(photoView);
                photoView.setZoom(1.0f);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

	   }
	}
