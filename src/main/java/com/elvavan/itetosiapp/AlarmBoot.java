/*
 * Sets up two alarms each time this receiver gets a broadcast. The first repeats every half hour
 * or every hour, according to the "notifica" preference, and wakes AlarmVoti. The second fires
 * daily at 19:00 plus a random minute and wakes AlarmAssenze. Both use RTC_WAKEUP, so they wake
 * the device from sleep.
 */
package com.elvavan.itetosiapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

public class AlarmBoot extends WakefulBroadcastReceiver {

    public void scheduleVotiAlarm(Context context) {
        long interval = AlarmManager.INTERVAL_HALF_HOUR;
        //Preferenze Utente
        SharedPreferences sp = context.getSharedPreferences("dati", Context.MODE_PRIVATE);
        //Definizione del PendingIntent
        PendingIntent pi = PendingIntent.getBroadcast(context, 12345, new Intent(context, AlarmVoti.class), PendingIntent.FLAG_UPDATE_CURRENT);
        //Ottenimento della data
        long firstTime = System.currentTimeMillis();
        //Definizione dell'alarmManager
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A value of 0, or any value not handled below, keeps the half-hour default; 1 switches to
        // hourly; 2 cancels the alarm and schedules nothing. The default 0 applies when the
        // preference was never written.
        int intentInterval = sp.getInt("notifica", 0);

        //Controllo le preferenze utente in base all'intervallo di tempo definito controllo prima le mezz'ora, poi un'ora e poi nessuna notifica
        if (intentInterval == 0) {
            Log.i("AlarmBoot", "Avviato ScheduleAlarm dal Boot in modalità mezz'ora");
        } else if (intentInterval == 1) {
            interval = AlarmManager.INTERVAL_HOUR;
            Log.i("AlarmBoot", "Avviato ScheduleAlarm dal Boot in modalità un'ora");
        } else if (intentInterval == 2) {
            // cancel matches an equal PendingIntent, and this one is equal because it uses the
            // same request code and AlarmVoti intent as the one set by the branch below.
            am.cancel(pi);
            Log.i("AlarmBoot", "ScheduleAlarm non avviato");
        }
        //Avviano l'alarmManager ripetitivo con l'iterval trovato
        if (intentInterval != 2) {
            // The first trigger is now, so a check runs right away; repeats are inexact, so the
            // system may batch them.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstTime, interval, pi);
            Log.i("AlarmBoot", "ScheduleAlarm avviato");
        }
    }

    // Allarme giornaliero per le assenze
    public void scheduleAssenzeAlarm(Context context) {

        Random generator = new Random();
        // nextInt(50) yields 0 to 49, so the minute falls between 9 and 58, and every call picks a
        // new minute.
        int minuti = generator.nextInt(50) + 9;

        //Definizione del calendario
        Calendar calendar = new GregorianCalendar();
        //Alle ore 19 con un minuto casuale
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        // Only the hour and minute of today's date change. If that time has already passed,
        // AlarmManager fires at once and then repeats daily.
        calendar.set(Calendar.MINUTE, minuti);
        Intent intent = new Intent(context, AlarmAssenze.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 234324243, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

       Log.i("AlarmBoot", "Avviato ScheduleAlarm dal Boot" + SystemClock.elapsedRealtime());

       scheduleVotiAlarm(context);
       scheduleAssenzeAlarm(context);

    }
}
