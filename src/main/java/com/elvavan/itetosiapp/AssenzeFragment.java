/*
 * Loads an absence page in the background through SchoolPortalClient and shows its rows in a
 * RecyclerView. The list starts hidden behind a progress bar, and onActivityCreated launches
 * FetchAssenzeTask only when a network is available. doInBackground fetches and parses the page
 * into the page field. onPostExecute then runs on the main thread: it reads the absence table,
 * turns each row into an Absence, binds an AbsenceAdapter, shows the list and sets loaded.
 */
package com.elvavan.itetosiapp;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class AssenzeFragment extends Fragment {

    Context activity;

    RecyclerView recyclerView;
    boolean loaded = false;
    ProgressBar progressBar;
    String html;
    Document page;
    ArrayList<Absence> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewOfLayout = inflater.inflate(R.layout.assenze, container, false);
        progressBar = (ProgressBar) viewOfLayout.findViewById(R.id.progressbarass);
        recyclerView = (RecyclerView) viewOfLayout.findViewById(R.id.recycler_view4);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        return viewOfLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private class FetchAssenzeTask extends AsyncTask<Void, Void, Void> {

        final String matricolaKey = "matricola";
        final String passwordKey = "password";
        final String prefsName = "dati";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            SchoolPortalClient sc = new SchoolPortalClient();
            // fetchAbsencesPage receives the host activity as its Context, and the parsed Document
            // is stored in the page field for showResults to read on the main thread.
            html = sc.fetchAbsencesPage(activity);
            page = Jsoup.parse(html);

            return null;
        }

        protected void showResults(Void result) {

            // Rows are taken only from the table whose id is ctl00_content_tbElenco.
            Elements trs = page.select("table#ctl00_content_tbElenco").select("tr");

            // Dall'ultima riga alla prima, saltando l'intestazione
            for (int i = trs.size() - 1; i >= 1; i--) {

                Absence r = new Absence();
                Elements spans = trs.get(i).select("span");

                // The check looks at the fifth span's full HTML, tag and attributes included, so
                // "Ok" anywhere in it marks the absence as justified. Each row needs at least five
                // spans, read in order as date, hour, type, subject and status.
                if (spans.get(4).toString().contains("Ok")) {
                    r.setJustified(true);
                } else {
                    r.setJustified(false);
                }
                r.setSubject(spans.get(3).text());
                r.setType(spans.get(2).text());
                r.setHour(spans.get(1).text());
                r.setDate(spans.get(0).text());
                items.add(r);
            }

            // items belongs to the fragment rather than the task, and rows are appended to it
            // rather than replacing what is there.
            AbsenceAdapter adapter = new AbsenceAdapter(items, getContext());
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            loaded = true;
        }

        @Override
        protected void onPostExecute(Void result) {
            showResults(result);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isNetworkAvailable()) {
            new FetchAssenzeTask().execute();
        }
    }
}
