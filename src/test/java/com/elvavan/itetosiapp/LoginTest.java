/*
 * Signs in through the Login form against the portal that StandIns starts, then checks what is
 * stored in the "dati" preferences and which screen comes next. logIn starts StandIns, types the
 * matricola and the password, and taps the sign-in button. The tests then poll until either a next
 * activity or the button's error state appears.
 */
package com.elvavan.itetosiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("dati", 0);

    Login logIn(String matricola, String password) {
        StandIns.start();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.txtID)).setText(matricola);
        EditText passwordField = (EditText) login.findViewById(R.id.txtPW);
        shadowOf(login).setCurrentFocus(passwordField);
        passwordField.setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return login;
    }

    /** The portal's stand-in takes a sign-in over HTTPS only. */
    @Test
    public void aLoginStoresTheCredentialsAndGradeCountsThenAsksForTheCheckFrequency() {
        Login login = logIn("S1002", "pera2024");
        // The sign-in finishes later, so the test polls with peekNextStartedActivity, which leaves
        // the intent in place for the check below.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(NotificaScelta.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(prefs.getBoolean("first_time", false));
        assertEquals("S1002", prefs.getString("matricola", null));
        // The password is stored Base64-encoded, so it is decoded before the comparison.
        assertEquals("pera2024", new String(Base64.decode(prefs.getString("password", null), Base64.DEFAULT)));
        // Diritto: title, two dates, two grades, two skills with two levels each; Matematica: one grade less
        assertEquals(13, prefs.getInt("0materia", -1));
        assertEquals(9, prefs.getInt("1materia", -1));
        // "num" is the total over the subjects: 13 plus 9 gives 22.
        assertEquals(22, prefs.getInt("num", -1));
    }

    @Test
    public void aWrongPasswordLeavesTheUserOnLoginWithTheButtonInItsErrorState() {
        Login login = logIn("S1002", "mela2024");
        ActionProcessButton button = (ActionProcessButton) login.findViewById(R.id.email_sign_in_button);
        // A progress of -1 is the button's error state, so polling on it waits for the failed
        // sign-in to finish.
        Wait.until(() -> button.getProgress() == -1);

        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(prefs.getBoolean("first_time", false));
    }

    @Test
    public void aStoredLoginGoesStraightToHome() {
        // With first_time already true, Login skips the form and forwards to Home during its own
        // setup.
        prefs.edit().putBoolean("first_time", true).commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
