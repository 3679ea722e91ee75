/*
 * Shows PNG images from the aule asset folder, picked through a spinner. onCreate lists the files,
 * derives an upper-case label from each file name, sorts labels and files together and binds the
 * labels to the spinner. Selecting an entry loads the matching file into a zoomable TouchImageView
 * through Picasso and resets the zoom.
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

public class Aule extends Activity {

    String[] labels;
    String[] files;
    Context context;
    private Spinner spinner;
    TouchImageView imageView;

    /**
     * Case-insensitive bubble sort that repeats passes until one pass makes no swap. files is
     * swapped in step with labels, so files[i] stays the image for labels[i], which the spinner
     * listener relies on.
     */
    public void sortLabels() {

        boolean swapComplete = true;

        while (swapComplete) {
            swapComplete = false;

            for (int i = 0; i < labels.length - 1; i++) {
                if (labels[i].compareToIgnoreCase(labels[i + 1]) > 0) {
                    // scambio
                    String temp = labels[i];
                    String file = files[i];
                    labels[i] = labels[i + 1];
                    files[i] = files[i + 1];
                    labels[i + 1] = temp;
                    files[i + 1] = file;
                    swapComplete = true;
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aule);
        context = this;

        try {
            files = getAssets().list("aule");
        } catch (Exception e) {
        }

        labels = new String[files.length];

        for (int i = 0; i < files.length; i++) {


            // The label is built from the name without .png, split on underscores: the second
            // chunk, plus the third when there are more than three chunks. For example a_b_c_d.png
            // gives "B C", while a_b_c.png gives "B".
            String file_no_ext = files[i].replace(".png", "");
            String[] chunks = file_no_ext.split("_");
            labels[i] = chunks[1].toUpperCase();
            if (chunks.length > 3) {
                labels[i] = labels[i] + " " + chunks[2].toUpperCase();
            }

        }

        spinner = (Spinner) findViewById(R.id.numeropprimo_spinner);

        sortLabels();


        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, labels);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        imageView = (TouchImageView) findViewById(R.id.ora_aulepprimo_spinner);
        // The zoom is reset here and again after every load, so a new image never keeps the
        // previous zoom.
        imageView.setZoom(1);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Picasso.with(context).load("file:///android_asset/aule/" + files[position]).into(imageView);
                imageView.setZoom(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    }

}
