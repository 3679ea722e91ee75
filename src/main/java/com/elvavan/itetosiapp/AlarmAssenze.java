/*
 * Receives the daily alarm that AlarmBoot sets and starts ServiceAssenze through
 * startWakefulService, which holds a wake lock until completeWakefulIntent is called with that
 * intent.
 */
package com.elvavan.itetosiapp;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class AlarmAssenze extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent service = new Intent(context, ServiceAssenze.class);

        Log.i("SimpleWakefulReceiver", "Starting service @ " + SystemClock.elapsedRealtime());

        startWakefulService(context, service);
    }
}
