/*
 * Sends the feedback and council forms from the drawer to the mail server that SchoolStubs runs.
 * fillAndSend opens a drawer item, fills in the subject and the message, taps send and drains the
 * main looper. sent() then confirms the "Inviare?" dialog, waits for the success toast and returns
 * the only message received. openHome empties every mailbox before each test, so received counts
 * start at zero.
 */
package com.elvavan.itetosiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.elvavan.itetosiapp.stubs.SchoolStubs;

import jakarta.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback and reports to the student council, sent by mail to the stand-in SMTP server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    Home home;

    @Before
    public void openHome() throws Exception {
        home = StandIns.home();
        SchoolStubs.mail().purgeEmailFromAllMailboxes();
    }

    void fillAndSend(int drawerItem, String subject, String message) {
        HomeTest.openDrawerItem(home, drawerItem);
        ((EditText) home.findViewById(R.id.oggetto)).setText(subject);
        ((EditText) home.findViewById(R.id.feed)).setText(message);
        home.findViewById(R.id.send).performClick();
        // Idling runs the work the click posted, so any validation toast or confirmation dialog
        // exists before the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    MimeMessage sent() throws Exception {
        HomeTest.answer("Inviare?", DialogInterface.BUTTON_POSITIVE);
        // The success toast is not there as soon as the dialog is answered, so the test polls for
        // it with Wait.until rather than reading it once.
        Wait.until(() -> "Inviato!".equals(ShadowToast.getTextOfLatestToast()));
        MimeMessage[] received = SchoolStubs.mail().getReceivedMessages();
        assertEquals(1, received.length);
        return received[0];
    }

    @Test
    public void feedbackArrivesWithTheMatricolaInItsSubject() throws Exception {
        fillAndSend(R.id.feedback, "Bug", "La lista dei voti non si aggiorna");
        MimeMessage mail = sent();
        // The mail subject is the typed subject, then a space, then the logged-in matricola.
        assertEquals("Bug S1001", mail.getSubject());
        assertEquals("receiver@mail.example", mail.getAllRecipients()[0].toString());
        assertEquals("La lista dei voti non si aggiorna", mail.getContent().toString().trim());
        // A successful send empties the subject field; the failed case below keeps it.
        assertEquals("", ((EditText) home.findViewById(R.id.oggetto)).getText().toString());
    }

    @Test
    public void aReportArrivesAtTheCouncilsAddress() throws Exception {
        fillAndSend(R.id.consiglio, "Aula", "Il proiettore dell'aula 12 non funziona");
        MimeMessage mail = sent();
        assertEquals("Aula S1001", mail.getSubject());
        assertEquals("consiglio@mail.example", mail.getAllRecipients()[0].toString());
    }

    @Test
    public void aFailedSendKeepsTheTextAndSaysItWasNotSent() {
        // With the mail server stopped the send fails. The finally block restarts the server so
        // that later tests still have one.
        SchoolStubs.mail().stop();
        try {
            fillAndSend(R.id.feedback, "Bug", "Testo");
            HomeTest.answer("Inviare?", DialogInterface.BUTTON_POSITIVE);
            // The test waits for any toast rather than for the failure text, so a wrong message
            // fails the assertion instead of timing out.
            Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Invio non riuscito!", ShadowToast.getTextOfLatestToast());
            assertEquals("Bug", ((EditText) home.findViewById(R.id.oggetto)).getText().toString());
        } finally {
            SchoolStubs.mail().start();
        }
    }

    @Test
    public void anEmptySubjectOrMessageSendsNothing() throws Exception {
        // Each empty field is rejected with its own toast before any confirmation dialog, so no
        // dialog appears and nothing reaches the server.
        fillAndSend(R.id.feedback, "", "Testo");
        assertEquals("Inserisci l'oggetto della segnalazione!", ShadowToast.getTextOfLatestToast());
        fillAndSend(R.id.feedback, "Oggetto", "");
        assertEquals("Scrivi un commento!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, SchoolStubs.mail().getReceivedMessages().length);
    }
}
