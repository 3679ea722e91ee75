/*
 * Lists the student's subjects from the portal's grades page and opens VediVoti for the tapped
 * one. When a network is present as the activity is created, SubjectsLoadTask fetches the page
 * through SchoolPortalClient on a background thread. Its showSubjects then parses the subject
 * tables, fills subjects, binds the RecyclerView and stores grade counts in the "dati"
 * preferences. The loaded flag keeps later refreshes from adding the same subjects again, while
 * every run still replaces webData and rewrites the stored counts.
 */
package com.elvavan.itetosiapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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

public class MaterieFragment extends Fragment {

    /**
     * Filled only on the first load, in the order of the matching tables; a list position is also
     * the index passed to VediVoti.
     */
    ArrayList<Subject> subjects = new ArrayList<Subject>();
    RecyclerView recyclerView;
    String webData = "";
    ProgressBar progressBar;
    /**
     * Set after the first showSubjects; later runs rebind a new adapter over the existing list.
     */
    boolean loaded = false;
    Context context;
    SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.materie, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar2);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Hidden until data arrives, while the progress bar shows.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept from onAttach and used by the task for preferences and for the transition on the
        // hosting activity.
        context = activity;
    }

    public boolean hasNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no network no task runs, and the swipe-refresh listener is only installed by
        // showSubjects.
        if (hasNetwork())
            new SubjectsLoadTask().execute();
    }

    private class SubjectsLoadTask extends AsyncTask<Void, Void, Void> {

        final String matricolaKey = "matricola";
        final String passwordKey = "password";
        final String datiKey = "dati";
        SharedPreferences settings;
        Document parsedPage;

        @Override
        protected Void doInBackground(Void... params) {
            SchoolPortalClient client = new SchoolPortalClient();
            // webData is replaced on every run and later handed whole to VediVoti.
            webData = client.fetchGradesPage(context);
            parsedPage = Jsoup.parse(webData);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showSubjects(parsedPage);
        }

        private void showSubjects(Document parsedPage) {
            Elements voticlassi;
            // Subject tables are those inside div#ctl00_content_pnlMaterie whose width attribute
            // contains 100%.
            voticlassi = parsedPage.select("div#ctl00_content_pnlMaterie").select("table[width*=100%]");
            if (!loaded) {
                for (int i = 0; i < voticlassi.size(); i++) {
                    // Only tables whose HTML contains "Voto" become list entries, so list
                    // positions follow this filter while the stored counts below follow every
                    // table.
                    if (voticlassi.get(i).toString().contains("Voto")) {
                        // The first span holds the subject and teacher split on "- ", e.g. "ARTE -
                        // DOCENTE" gives ["ARTE ", "DOCENTE"], so the name keeps its trailing
                        // space.
                        String[] mat = voticlassi.get(i).select("tr").select("span").get(0).text().split("- ");
                        Subject subject = new Subject();
                        String name;
                        String prof;
                        // Three parts mean the name itself had a dash, e.g. "LAB - INFO - DOCENTE"
                        // gives name "LAB -INFO " and teacher "DOCENTE"; with no dash the whole
                        // text is the name and the teacher is empty.
                        if (mat.length > 2) {
                            name = mat[0] + "-" + mat[1];
                            prof = mat[2];
                        } else {
                            name = mat[0];
                            prof = mat.length > 1 ? mat[1] : "";
                        }
                        subject.setName(name);
                        subject.setProfessor(prof);
                        subject.setImageUrl(new SubjectImageResolver().imageForSubject(name));
                        subjects.add(subject);
                    }
                }
            }
            recyclerView.setAdapter(new SubjectAdapter(subjects, getContext()));
            recyclerView.setVisibility(View.VISIBLE);
            // A tap passes the subject name, its image, its list position and the whole page HTML
            // to VediVoti.
            ItemClickSupport.attach(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, int position, View v) {
                    Intent voti = new Intent(getContext(), VediVoti.class);
                    voti.putExtra("materia", subjects.get(position).getName());
                    voti.putExtra("mat", subjects.get(position).getImageUrl());
                    voti.putExtra("pos", position);
                    voti.putExtra("webData", webData);
                    startActivity(voti);
                    ((Activity) context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
            });
            loaded = true;
            progressBar.setVisibility(View.GONE);
            // Counts are stored only when the page contains a span, so an empty page leaves the
            // earlier counts unchanged.
            if (webData.contains("span")) {
                // Remember how many grades each subject has
                int numerovoti = parsedPage.select("div#ctl00_content_pnlMaterie").select("table[width*=100%]").select("tr").select("span").size();
                // Writes the same "num" and "<i>materia" keys that Login writes after signing in.
                settings.edit().putInt("num",numerovoti).apply();
                // As in Login, every table except the last gets a count, e.g. four tables write
                // keys 0 to 2.
                for(int i = 0; i < parsedPage.select("div#ctl00_content_pnlMaterie").select("table[width*=100%]").size()-1; i++){
                    Elements righevoti = parsedPage.select("div#ctl00_content_pnlMaterie").select("table[width*=100%]").get(i).select("span");
                    int numvoticlasse = righevoti.size();
                    settings.edit().putInt( i +"materia", numvoticlasse).apply();
                }
            }
            // Stops the refresh spinner; each load registers the listener again, so swiping down
            // starts a new task.
            refreshLayout.setRefreshing(false);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new SubjectsLoadTask().execute();
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Preferences are opened on the UI thread before doInBackground and used later by
            // showSubjects.
            settings = context.getSharedPreferences(datiKey, Context.MODE_PRIVATE);
        }
    }
}
