/*
 * Checks how the grade and absence alarms are scheduled, both when a frequency is picked in
 * NotificaScelta and when a boot broadcast arrives. alarms() maps each scheduled alarm's receiver
 * to its repeat interval, reading the intent saved in the alarm's PendingIntent. Because it is a
 * map, a later alarm for the same receiver replaces an earlier one.
 */
package com.elvavan.itetosiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The check frequency: chosen in NotificaScelta, and scheduled again by AlarmBoot after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class NotificheTest {

    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("dati", 0);

    /** Receiver class name to repeat interval of each scheduled alarm. */
    Map<String, Long> alarms() {
        Map<String, Long> intervals = new HashMap<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            intervals.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName(), alarm.interval);
        }
        return intervals;
    }

    void reboot() {
        // The boot action is broadcast by itself, and idling the main looper delivers it to the
        // receiver registered for it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingEverySixtyMinutesStoresTheChoiceSchedulesTheChecksAndOpensHome() {
        Activity scelta = Robolectric.buildActivity(NotificaScelta.class).setup().get();
        scelta.findViewById(R.id.btn60).performClick();

        // The 60-minute button stores 1, which becomes AlarmManager.INTERVAL_HOUR. The absence
        // alarm is daily whichever frequency is chosen.
        assertEquals(1, prefs.getInt("notifica", -1));
        assertTrue(prefs.getBoolean("notificascelta", false));
        assertEquals(Long.valueOf(AlarmManager.INTERVAL_HOUR), alarms().get(".AlarmVoti"));
        assertEquals(Long.valueOf(AlarmManager.INTERVAL_DAY), alarms().get(".AlarmAssenze"));
        assertEquals(Home.class.getName(), shadowOf(scelta).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scelta.isFinishing());
    }

    @Test
    public void afterARebootAnUnsetFrequencyChecksEveryHalfHour() {
        reboot();
        // Nothing is stored under "notifica" here, and the reboot schedules the grade check every
        // half hour.
        assertEquals(Long.valueOf(AlarmManager.INTERVAL_HALF_HOUR), alarms().get(".AlarmVoti"));
        assertEquals(Long.valueOf(AlarmManager.INTERVAL_DAY), alarms().get(".AlarmAssenze"));
    }

    @Test
    public void afterARebootNoGradeCheckIsScheduledWhenTheChecksAreOff() {
        // A stored 2 turns the grade checks off, so after the reboot only the daily absence alarm
        // is left.
        prefs.edit().putInt("notifica", 2).commit();
        reboot();
        assertEquals("[.AlarmAssenze]", alarms().keySet().toString());
    }
}
