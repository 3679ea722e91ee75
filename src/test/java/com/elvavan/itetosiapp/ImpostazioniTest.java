/*
 * Checks the settings screen, which reads the shared "dati" preferences. The screen shows the
 * check frequency and the state of the absence reminder, and it switches the reminder through a
 * confirmation dialog. It also opens NotificaScelta, and it starts the game launcher after a quick
 * burst of taps on a hidden button. Each toggle is answered through HomeTest.answer, and the
 * question's wording changes with the current state.
 */
package com.elvavan.itetosiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImpostazioniTest {

    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("dati", 0);

    String text(Impostazioni impostazioni, int id) {
        return ((TextView) impostazioni.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStatusesAndSwitchesTheAbsenceRemindersOffAndOn() {
        // A stored 1 reads as a check every 60 minutes, matching the hourly alarm that
        // NotificheTest expects for the same value.
        prefs.edit().putInt("notifica", 1).commit();
        Impostazioni impostazioni = Robolectric.buildActivity(Impostazioni.class).setup().get();
        assertEquals("Controllo ogni 60 minuti", text(impostazioni, R.id.textViewnot));
        // Nothing stores "assenze" before this point, yet the reminder shows as on.
        assertEquals("Attivata", text(impostazioni, R.id.textViewass));

        impostazioni.findViewById(R.id.btnass).performClick();
        HomeTest.answer("Disattivare le notifiche per le assenze da giustificare?", DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.getBoolean("assenze", true));
        assertEquals("Disattivata", text(impostazioni, R.id.textViewass));

        impostazioni.findViewById(R.id.btnass).performClick();
        // Declining the question leaves both the stored flag and the label as they were.
        HomeTest.answer("Attivare le notifiche per le assenze da giustificare?", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Disattivata", text(impostazioni, R.id.textViewass));

        impostazioni.findViewById(R.id.btnass).performClick();
        HomeTest.answer("Attivare le notifiche per le assenze da giustificare?", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Attivata", text(impostazioni, R.id.textViewass));

        impostazioni.findViewById(R.id.btnnot).performClick();
        assertEquals(NotificaScelta.class.getName(), shadowOf(impostazioni).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fourQuickTapsOnTheHiddenButtonStartTheGameButSlowTapsDoNot() {
        Impostazioni impostazioni = Robolectric.buildActivity(Impostazioni.class).setup().get();
        impostazioni.findViewById(R.id.imageButton2).performClick();
        // The first tap is followed by 800 ms of looper time, which the test name counts as too
        // slow, so the next three quick taps start nothing. The fourth quick tap then starts
        // AndroidLauncher.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        for (int i = 0; i < 3; i++) {
            impostazioni.findViewById(R.id.imageButton2).performClick();
        }
        assertNull(shadowOf(impostazioni).getNextStartedActivity());

        impostazioni.findViewById(R.id.imageButton2).performClick();
        assertEquals(AndroidLauncher.class.getName(), shadowOf(impostazioni).getNextStartedActivity().getComponent().getClassName());
    }
}
