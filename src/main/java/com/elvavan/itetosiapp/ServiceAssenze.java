/*
 * Counts the absences still to be justified and posts a notification when there are any. On the
 * IntentService worker thread, onHandleIntent checks connectivity and two stored flags, then
 * fetches the absences page through SchoolPortalClient. It counts the rows whose fifth span lacks
 * "Ok" and always ends by calling AlarmAssenze.completeWakefulIntent.
 */
package com.elvavan.itetosiapp;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * Started once a day by AlarmAssenze: reminds the student of the absences still to be justified.
 */
public class ServiceAssenze extends IntentService {

    /**
     * The id is fixed, so a later run replaces the earlier notification instead of adding another.
     */
    final int notificationId = 7000;

    public ServiceAssenze() {
        super("ServiceAssenze");
    }

    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = getSharedPreferences("dati", MODE_PRIVATE);
        // first_time defaults to false and assenze to true. So nothing is checked until first_time
        // is stored as true, and absences are checked unless assenze was set to false.
        if (isConnected() && prefs.getBoolean("first_time", false) && prefs.getBoolean("assenze", true)) {
            String html = new SchoolPortalClient().fetchAbsencesPage(this);
            // A null page ends the run without a notification.
            if (html != null) {
                // Same table and "Ok" rule as AssenzeFragment, skipping the header row
                Elements trs = Jsoup.parse(html).select("table#ctl00_content_tbElenco").select("tr");
                int daGiustificare = 0;
                // A table holding only its header row leaves the count at 0, so nothing is posted.
                for (int i = 1; i < trs.size(); i++) {
                    if (!trs.get(i).select("span").get(4).toString().contains("Ok")) {
                        daGiustificare++;
                    }
                }
                if (daGiustificare > 0) {
                    Intent resultIntent = new Intent(this, Home.class);
                    // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 0 and updates
                    // it instead of creating another.
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_stat_logo_blu)
                            .setContentTitle("Registro Online")
                            .setContentText("Assenze da giustificare: " + daGiustificare)
                            .setContentIntent(resultPendingIntent)
                            .setAutoCancel(true);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.notify(notificationId, builder.build());
                    Log.i("ServiceAssenze", "Assenze da giustificare: " + daGiustificare);
                }
            }
        }
        AlarmAssenze.completeWakefulIntent(intent);
    }
}
