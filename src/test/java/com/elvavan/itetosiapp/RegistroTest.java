/*
 * Reads the grades and absences tabs as filled from the portal that StandIns serves, and follows
 * the taps from a subject to its grades, its skills and a grade's details. loaded polls a
 * RecyclerView until its adapter exists, its layout has settled and every item has a child view.
 * text reads a row's label, and tap opens the activity that a row starts. Every test builds Home
 * through StandIns.
 */
package com.elvavan.itetosiapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The grades and absences tabs, read from the grade portal's stand-in, on a screen tall enough for every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RegistroTest {

    static RecyclerView loaded(android.app.Activity activity, int recyclerId) {
        RecyclerView list = (RecyclerView) activity.findViewById(recyclerId);
        // Comparing the child count with the item count only works when no row is off screen,
        // which the h2000dp screen ensures; on a shorter screen rows would be recycled and the
        // wait would not succeed.
        Wait.until(() -> list.getAdapter() != null && !list.isLayoutRequested() && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a row and returns the activity it starts, created from the started intent. */
    static <T extends android.app.Activity> T tap(android.app.Activity activity, RecyclerView list, int position, Class<T> started) {
        // getChildAt indexes the rows on screen, which match adapter positions only while the list
        // has not scrolled.
        list.getChildAt(position).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(started.getName(), intent.getComponent().getClassName());
        // Robolectric records the start instead of launching it, so the intent is replayed into a
        // new activity.
        return Robolectric.buildActivity(started, intent).setup().get();
    }

    @Test
    public void subjectsListTheirGradesReversibleWithTheirSkillsAndDetails() {
        Home home = StandIns.home();
        RecyclerView subjects = loaded(home, R.id.recycler_view);
        assertEquals(4, subjects.getAdapter().getItemCount());
        assertEquals("Matematica ", text(subjects.getChildAt(0), R.id.materia));
        assertEquals("Bianchi Anna", text(subjects.getChildAt(0), R.id.professore));

        VediVoti voti = tap(home, subjects, 0, VediVoti.class);
        // subjectImageUrl points to an asset image named after the subject.
        assertEquals("file:///android_asset/Matematica.jpg", voti.subjectImageUrl);
        RecyclerView grades = loaded(voti, R.id.recycler_view3);
        assertEquals("7", text(grades.getChildAt(0), R.id.voto));
        assertEquals("12/10/2023", text(grades.getChildAt(0), R.id.datavoto));
        // The third row holds a level word instead of a number.
        assertEquals("Intermedio", text(grades.getChildAt(2), R.id.voto));

        ((Toolbar) voti.findViewById(R.id.toolbarn2)).getMenu().performIdentifierAction(R.id.action_inverti, 0);
        // The reverse action rebuilds the list, so the test waits for it again: the three rows
        // stay and the two ends swap.
        grades = loaded(voti, R.id.recycler_view3);
        assertEquals(3, grades.getAdapter().getItemCount());
        assertEquals("Intermedio", text(grades.getChildAt(0), R.id.voto));
        assertEquals("7", text(grades.getChildAt(2), R.id.voto));

        ((Toolbar) voti.findViewById(R.id.toolbarn2)).getMenu().performIdentifierAction(R.id.action_informazioniobb, 0);
        // Abilita is built from the intent that the info action started; each list entry pairs a
        // skill code with its description.
        Abilita abilita = Robolectric.buildActivity(Abilita.class, shadowOf(voti).getNextStartedActivity()).setup().get();
        ListView skills = (ListView) abilita.findViewById(R.id.contenutoabilita);
        assertEquals(3, skills.getCount());
        assertEquals("CON : Conoscenze: definizioni, regole e procedimenti", skills.getItemAtPosition(0));

        // The reversed list holds Intermedio, 5, 7: a level, an insufficient and a sufficient grade
        int[] backgrounds = {R.drawable.votolivello, R.drawable.votoinsufficiente, R.drawable.votosufficiente};
        String[] levels = {"Abilità CON : livello 3\nAbilità PRO : livello 3\n", "Abilità CON : livello 2\nAbilità CAL : livello 2\nAbilità PRO : livello 1\n",
                "Abilità CON : livello 3\nAbilità CAL : livello 3\n"};
        for (int i = 0; i < 3; i++) {
            // Each pass taps the next row of the reversed list. The extra passed along is the
            // subject's image URL again, and the details list one line per skill with its level.
            DettagliVoto dettagli = tap(voti, grades, i, DettagliVoto.class);
            assertEquals("file:///android_asset/Matematica.jpg", dettagli.getIntent().getStringExtra("materia"));
            assertEquals(levels[i], text(dettagli.getWindow().getDecorView(), R.id.dettagliliv));
            // getCreatedFromResId reports which drawable the circle was built from, so the grade's
            // class can be read from its background.
            assertEquals(backgrounds[i], shadowOf(dettagli.findViewById(R.id.cerchiomedia).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void aSubjectWithNoTeacherIsListedAndAGradeWithAMarkIsJudgedByItsWholePart() {
        Home home = StandIns.home();
        RecyclerView subjects = loaded(home, R.id.recycler_view);
        // The fourth subject has no teacher; it is still listed, with an empty teacher label.
        assertEquals("Religione", text(subjects.getChildAt(3), R.id.materia));
        assertEquals("", text(subjects.getChildAt(3), R.id.professore));

        VediVoti voti = tap(home, subjects, 3, VediVoti.class);
        RecyclerView grades = loaded(voti, R.id.recycler_view3);
        assertEquals("6\u00bd", text(grades.getChildAt(0), R.id.voto));
        assertEquals("5+", text(grades.getChildAt(1), R.id.voto));
        // Only the whole part counts: 6 with a half is sufficient, while 5+ is insufficient.
        int[] backgrounds = {R.drawable.votosufficiente, R.drawable.votoinsufficiente};
        for (int i = 0; i < 2; i++) {
            DettagliVoto dettagli = tap(voti, grades, i, DettagliVoto.class);
            assertEquals(backgrounds[i], shadowOf(dettagli.findViewById(R.id.cerchiomedia).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void absencesAreListedNewestFirstWithTheJustifiedOnesInTheirColour() {
        Home home = StandIns.home();
        RecyclerView absences = loaded(home, R.id.recycler_view4);
        assertEquals(4, absences.getAdapter().getItemCount());
        // Newest first: the two unjustified absences lead, and the two justified ones close the
        // list.
        String[] dates = {"24/11/2023", "17/11/2023", "06/10/2023", "05/10/2023"};
        int[] colours = {R.color.nongiustificato, R.color.nongiustificato, R.color.giustificato, R.color.giustificato};
        for (int i = 0; i < 4; i++) {
            assertEquals(dates[i], text(absences.getChildAt(i), R.id.dataassenza));
            // Each row's flag view has a plain colour background, compared with the colour
            // resolved from the resource.
            assertEquals(home.getResources().getColor(colours[i]),
                    ((ColorDrawable) absences.getChildAt(i).findViewById(R.id.giustificato).getBackground()).getColor());
        }
        assertEquals("5\u00b0 Ora", text(absences.getChildAt(0), R.id.oraassenza));
        assertEquals("Inglese", text(absences.getChildAt(0), R.id.materiaassenza));
        assertEquals("Uscita anticipata", text(absences.getChildAt(0), R.id.tipoassenza));
    }
}
