/*
 * Drives the two background checks end to end. alarm() broadcasts to a receiver, lets the main
 * looper deliver it, confirms the receiver started the expected IntentService, and runs that
 * service's intent by hand. It then returns every notification posted so far. Each test first logs
 * a student in through StandIns. The grade test appends to the register file that StandIns serves
 * and writes the original bytes back afterwards.
 */
package com.elvavan.itetosiapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background checks: new grades every half hour or hour, and a daily reminder of absences to justify. */
@RunWith(RobolectricTestRunner.class)
public class ControlliTest {

    /**
     * Robolectric's application context, shared by the broadcasts, the service starts and the
     * notification manager below.
     */
    Context app = RuntimeEnvironment.getApplication();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The alarm's receiver starts its service, which runs its check. */
    List<Notification> alarm(Class<?> receiver, Class<? extends IntentService> service) {
        app.sendBroadcast(new Intent(app, receiver));
        // The broadcast is only delivered when the main looper runs its queued work, so without
        // idle() no service would have been started yet.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService takes the intent off Robolectric's queue, so each call to alarm
        // consumes exactly one service start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the intent is handed to the
        // service's handler directly.
        Robolectric.buildIntentService(service, started).handleIntent();
        // This list also holds notifications from earlier checks until they are cancelled, which
        // is why the tests call cancelAll between checks.
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void aNewGradeIsNotifiedAndOpensTheGradesTab() throws Exception {
        StandIns.loggedIn("S1002", "pera2024");
        // The first check stores the counts the next ones compare with
        alarm(AlarmVoti.class, ServiceNotifica.class);
        // Clears the baseline run's notifications, so the count below comes only from the second
        // check: an unchanged register must post nothing.
        notifications.cancelAll();
        assertEquals(0, alarm(AlarmVoti.class, ServiceNotifica.class).size());

        Path registro = StandIns.start().resolve("registro.txt");
        // The original bytes are kept so that the finally block can restore the shared register
        // file for other tests.
        byte[] before = Files.readAllBytes(registro);
        try {
            // Appends one more grade line for S1002 in Matematica, raising that subject's count by
            // one over the stored baseline.
            Files.write(registro, "grade | S1002 | Matematica | 15/12/2023 | 8 | 4 3\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            List<Notification> posted = alarm(AlarmVoti.class, ServiceNotifica.class);
            assertEquals(1, posted.size());
            assertEquals("Nuovo voto nel registro online in Matematica! Tocca per visualizzare", shadowOf(posted.get(0)).getContentText());

            // The notification's content intent is replayed into Home, which must select tab index
            // 1 and show a snackbar naming the subject.
            Intent opened = shadowOf(posted.get(0).contentIntent).getSavedIntent();
            Home home = Robolectric.buildActivity(Home.class, opened).setup().get();
            assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
            assertEquals("Nuovo voto in Matematica", ((TextView) home.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        } finally {
            Files.write(registro, before);
        }
    }

    @Test
    public void absencesToJustifyAreRemindedWhileTheReminderIsOn() {
        // The data for S1001 holds two absences still to justify, which gives the count of 2 in
        // the notification text.
        SharedPreferences prefs = StandIns.loggedIn("S1001", "mela2024");
        List<Notification> posted = alarm(AlarmAssenze.class, ServiceAssenze.class);
        assertEquals(1, posted.size());
        assertEquals("Assenze da giustificare: 2", shadowOf(posted.get(0)).getContentText());
        assertEquals(Home.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        notifications.cancelAll();
        // commit() writes synchronously, so the service reads "assenze" as false on its next run
        // and posts nothing.
        prefs.edit().putBoolean("assenze", false).commit();
        assertEquals(0, alarm(AlarmAssenze.class, ServiceAssenze.class).size());
    }
}
