/*
 * Collects a subject and a message, asks for confirmation, then sends them as an e-mail from a
 * background task. The click handler rejects an empty subject, then an empty message, before
 * showing the dialog, and only the positive button starts SendFeedbackTask. The task reads the
 * fields and the stored matricola on the UI thread in onPreExecute, sends in doInBackground, and
 * reports in onPostExecute, passing any error through its failure field. context comes from
 * onAttach, which runs before onCreateView reads it.
 */
package com.elvavan.itetosiapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

public class FeedbackFragment extends Fragment {

    ProgressBar progressBar;
    Context context;
    SharedPreferences prefs;
    final String prefsName = "dati";
    EditText subjectField;
    EditText messageField;
    String recipient = "receiver@mail.example";

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.feedbacklayout,
                container, false);
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        subjectField = (EditText) view.findViewById(R.id.oggetto);
        messageField = (EditText) view.findViewById(R.id.feed);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        Button sendButton = (Button) view.findViewById(R.id.send);
        progressBar.setVisibility(View.GONE);



        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks use exact equality with the empty string, so text made only of spaces
                // passes.
                if (subjectField.getText().toString().equals(""))
                    Toast.makeText(context, "Inserisci l'oggetto della segnalazione!", Toast.LENGTH_SHORT).show();
                else if (messageField.getText().toString().equals(""))
                    Toast.makeText(context, "Scrivi un commento!", Toast.LENGTH_SHORT).show();
                else {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {


                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // A new task is made for every confirmed send, since an
                                    // AsyncTask instance can be executed only once; this also
                                    // starts each send with failure at null.
                                    new SendFeedbackTask().execute();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                    builder.setMessage("Inviare?").setPositiveButton("Si", dialogClickListener)
                            .setNegativeButton("Annulla", dialogClickListener).show();
                }

            }
        });


        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host activity as the context used for preferences and toasts, both in
        // onCreateView and in the task.
        context = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private class SendFeedbackTask extends AsyncTask<Void, Void, Void> {

        String subject;
        String body;
        String matricola;
        SharedPreferences prefs;
        final String matricolaKey = "matricola";
        final String prefsKey = "dati";
        /**
         * Set by sendMail on the worker thread and read by showResult on the UI thread after the
         * task ends; null means the send went through.
         */
        Exception failure;

        @Override
        protected Void doInBackground(Void... params) {
            return sendMail();
        }

        /**
         * Sends the feedback e-mail with the account password stored in the resources.
         */
        protected Void sendMail(Void... voids) {
            String password = getResources().getString(R.string.cacca);

            // A send failure is logged and kept for showResult. The method returns null in every case.
            try {

                GmailSender sender = new GmailSender("sender@mail.example", password);
                    sender.sendMail(subject,
                            body,
                            matricola,
                            recipient);

            } catch (Exception e) {
                Log.e("SendMail", e.getMessage(), e);
                failure = e;

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // The field texts and the matricola are captured here, on the UI thread, so
            // doInBackground does not touch the views.
            prefs = context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE);
            matricola = prefs.getString(matricolaKey, "Guest");
            // The stored matricola, or "Guest" when none is stored, is appended upper-cased:
            // subject "Orario" with matricola "ab123" becomes "Orario AB123".
            subject = subjectField.getText().toString() + " "+matricola.toUpperCase();
            body = messageField.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            showResult(aVoid);
        }

        /**
         * Runs once the task ends. It hides the progress bar, and clears both fields only when the
         * mail was sent; after a failure the text stays for another try.
         */
        protected void showResult(Void aVoid) {
            if (failure == null) {
                subjectField.setText("");
                messageField.setText("");
            }
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, failure == null ? "Inviato!" : "Invio non riuscito!", Toast.LENGTH_SHORT).show();
        }


    }

}
