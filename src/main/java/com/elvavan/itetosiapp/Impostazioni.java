/*
 * Shows and changes two notification settings kept in the "dati" preferences. The "notifica" value
 * is read once in onCreate and turned into a label, while the "assenze" flag, true by default, is
 * shown through updateAssenzeStatus and redrawn after its confirmation dialog. The absences button
 * stores the wanted new value in pendingAssenze before asking, and dialogListener writes it only
 * on "Si". A transparent image button counts quick taps and opens AndroidLauncher on the fourth.
 */
package com.elvavan.itetosiapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class Impostazioni extends android.support.v7.app.AppCompatActivity {

    SharedPreferences prefs;
    int tapCount = 0;
    Context context = this;
    String notificaKey = "notifica";
    TextView statusText;
    Boolean pendingAssenze;
    String prefsName = "dati";

    public void updateAssenzeStatus() {
        boolean assenzeStatus = prefs.getBoolean("assenze", true);
        String status;
        if (assenzeStatus)
            status = "Attivata";
        else status = "Disattivata";
        statusText.setText(status);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitle("Impostazioni");
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        TextView notifyStatusText = (TextView) findViewById(R.id.textViewnot);
        statusText = (TextView) findViewById(R.id.textViewass);
        updateAssenzeStatus();
        int notifica = prefs.getInt(notificaKey, 0);
        // 0 and 1 map to check intervals of 30 and 60 minutes, 2 means off, and any other value
        // leaves the label empty; a missing key counts as 0.
        if (notifica == 0)
            notifyStatusText.setText("Controllo ogni 30 minuti");
        else if (notifica == 1)
            notifyStatusText.setText("Controllo ogni 60 minuti");
        else if (notifica == 2)
            notifyStatusText.setText("Disattivata");
        else notifyStatusText.setText("");

        // Made transparent, so the tap target cannot be seen.
        final ImageButton secret = (ImageButton) findViewById(R.id.imageButton2);
        secret.setBackgroundColor(Color.TRANSPARENT);

        Button buttonnot = (Button) findViewById(R.id.btnnot);
        buttonnot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Impostazioni.this, NotificaScelta.class));

            }
        });

        Button buttonass = (Button) findViewById(R.id.btnass);
        buttonass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean active = prefs.getBoolean("assenze", true);
                String check;

                if (active) {
                    check = "Disattivare";
                    // The wanted value is the opposite of the stored one; it is kept in a field
                    // because the shared dialogListener cannot get it from the dialog.
                    pendingAssenze = false;
                } else {
                    check = "Attivare";
                    pendingAssenze = true;
                }

                android.support.v7.app.AlertDialog.Builder builderass = new android.support.v7.app.AlertDialog.Builder(Impostazioni.this);
                builderass.setMessage(check + " le notifiche per le assenze da giustificare?").setPositiveButton("Si", dialogListener)
                        .setNegativeButton("Annulla", dialogListener).show();

            }
        });


        // Four quick taps open the hidden screen
        secret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: taps at 0, 200, 400 and 600 ms reach 4 before the reset posted on the
                // first tap fires at 700 ms, so the screen opens; if the fourth tap comes after
                // 700 ms, the count has already gone back to 0 and that tap starts a new window.
                tapCount++;
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        tapCount = 0;
                    }
                };
                if (tapCount == 1) {
                    handler.postDelayed(r, 700);
                } else if (tapCount == 4) {
                    tapCount = 0;
                    startActivity(new Intent(Impostazioni.this, AndroidLauncher.class));
                }
            }

        });

    }

    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // pendingAssenze is always set by the button before this dialog appears, so it
                    // is not null here.
                    prefs.edit().putBoolean("assenze", pendingAssenze).apply();
                    updateAssenzeStatus();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // Cancel stores nothing and only redraws the current status.
                    updateAssenzeStatus();
                    break;
            }
        }
    };
}
