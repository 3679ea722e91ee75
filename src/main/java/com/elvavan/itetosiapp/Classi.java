/*
 * Lets the user pick an entry from a spinner and shows the matching PNG from the classi asset
 * folder in a zoomable TouchImageView. onCreate lists the files, labels each one with the
 * upper-cased second underscore-separated chunk of its name, sorts labels and files together and
 * binds the labels. Each selection loads the file through Picasso and resets the zoom.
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

public class Classi extends Activity {

    String[] labels;
    String[] files;
    private Spinner spinner;
    Context context = this;

    /**
     * Case-insensitive bubble sort that stops after a pass with no swaps; files moves with labels,
     * so a spinner position indexes the right file.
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
        setContentView(R.layout.classi);

        try {
            files = getAssets().list("classi");
        } catch (Exception e) {
        }

        labels = new String[files.length];

        for (int i = 0; i < files.length; i++) {

            String file_no_ext = files[i].replace(".png", "");
            String[] chunks = file_no_ext.split("_");
            // For example a_b.png gives "B"; chunks after the second are ignored, so two files can
            // share a label.
            labels[i] = chunks[1].toUpperCase();

        }

        sortLabels();

        TouchImageView imageView = (TouchImageView) findViewById(R.id.quinta_orario_spinner);
        spinner = (Spinner) findViewById(R.id.quinta_sezione_spinner);


        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, labels);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);


        imageView.setZoom(1);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes files after sorting, so the image shown always matches the
                // label selected.
                Picasso.with(context).load("file:///android_asset/classi/" + files[position]).into(imageView);
                imageView.setZoom(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
}
