/*
 * Shows three buttons that open the class, teacher and room timetable screens. openOnClick ties
 * each button id to the activity class it starts.
 */
package com.elvavan.itetosiapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Opens the timetables of the classes, the teachers and the rooms.
 */
public class OrarioFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.orario, container, false);
        openOnClick(view, R.id.btnclassi, Classi.class);
        openOnClick(view, R.id.btndocenti, Docenti.class);
        openOnClick(view, R.id.btnaule, Aule.class);
        return view;
    }

    /**
     * activityClass is final so the anonymous listener can capture it. getContext is read at click
     * time, while the fragment is attached.
     */
    private void openOnClick(View view, int buttonId, final Class activityClass) {
        view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), activityClass));
            }
        });
    }
}
