/*
 * Lets the user pick how often new grades are checked. Each of the three buttons stores its code
 * under "notifica" and marks the choice as made under "notificascelta". It then reschedules both
 * the grade and absence alarms, opens Home and closes this screen.
 */
package com.elvavan.itetosiapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

/**
 * Asks how often to check for new grades: "notifica" is 0 for every 30 minutes, 1 for every
 * 60 minutes and 2 for off.
 */
public class NotificaScelta extends android.support.v7.app.AppCompatActivity {

    final String prefsName = "dati";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificascelta);
        setTitle("Notifiche nuovi voti");
        chooseOnClick(R.id.btn30, 0);
        chooseOnClick(R.id.btn60, 1);
        chooseOnClick(R.id.btnoff, 2);
    }

    private void chooseOnClick(int buttonId, final int notifica) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
                // apply writes to disk in the background but changes the in-memory preferences at
                // once, so a read right after this line already sees the new value.
                prefs.edit().putInt("notifica", notifica).putBoolean("notificascelta", true).apply();
                AlarmBoot alarmBoot = new AlarmBoot();
                alarmBoot.scheduleVotiAlarm(NotificaScelta.this);
                alarmBoot.scheduleAssenzeAlarm(NotificaScelta.this);
                startActivity(new Intent(NotificaScelta.this, Home.class));
                // finish takes this screen off the back stack, so Back from Home does not return
                // to the choice.
                finish();
            }
        });
    }
}
