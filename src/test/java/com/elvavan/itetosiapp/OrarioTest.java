/*
 * Checks the three timetable screens, each a spinner of labels with an image of the chosen
 * timetable. labels joins the spinner's entries with ';', so that order and content are compared
 * in one string. choose selects an entry and then polls until the image view has a drawable. The
 * files and fileNames arrays are read at the same positions as the sorted labels.
 */
package com.elvavan.itetosiapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The timetables of the classes, the teachers and the rooms, listed sorted by their labels. */
@RunWith(RobolectricTestRunner.class)
public class OrarioTest {

    String labels(Activity timetables, int spinnerId) {
        Spinner spinner = (Spinner) timetables.findViewById(spinnerId);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            labels.append(spinner.getItemAtPosition(i)).append(';');
        }
        return labels.toString();
    }

    /** Picks an entry and waits for Picasso to show its picture. */
    void choose(Activity timetables, int spinnerId, int position, int imageId) {
        ((Spinner) timetables.findViewById(spinnerId)).setSelection(position);
        final ImageView image = (ImageView) timetables.findViewById(imageId);
        Wait.until(() -> image.getDrawable() != null);
    }

    @Test
    public void classesAreSortedAndTheChosenTimetableIsShown() {
        Classi classi = Robolectric.buildActivity(Classi.class).setup().get();
        assertEquals("3B;4C;5A;", labels(classi, R.id.quinta_sezione_spinner));
        choose(classi, R.id.quinta_sezione_spinner, 2, R.id.quinta_orario_spinner);
        // Position 2 of the sorted labels is 5A, and files holds its image name at that same
        // index.
        assertEquals("c1_5a.png", classi.files[2]);
    }

    @Test
    public void teachersAreNamedFromTheirFilesAndSorted() {
        Docenti docenti = Robolectric.buildActivity(Docenti.class).setup().get();
        // The display names come from the timetable file names; for example, the second entry's
        // file lowercases the two words of its label and joins them with underscores.
        assertEquals("Bianchi Anna Maria;Rossi Mario;Verdi Luca;", labels(docenti, R.id.docentispinner));
        choose(docenti, R.id.docentispinner, 1, R.id.porco);
        assertEquals("d2_rossi_mario_orario.png", docenti.fileNames[1]);
    }

    @Test
    public void roomsJoinTheirTwoPartNamesAndAreSorted() {
        Aule aule = Robolectric.buildActivity(Aule.class).setup().get();
        // "LAB 2" shows a two-part name joined by a space; its file, at index 1, joins the same
        // parts with underscores.
        assertEquals("12;LAB 2;PALESTRA;", labels(aule, R.id.numeropprimo_spinner));
        choose(aule, R.id.numeropprimo_spinner, 1, R.id.ora_aulepprimo_spinner);
        assertEquals("a2_lab_2_orario.png", aule.files[1]);
    }
}
