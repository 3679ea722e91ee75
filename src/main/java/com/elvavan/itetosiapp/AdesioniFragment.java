/*
 * Downloads a school web page in the background, lists the items found inside its div.postentry
 * blocks, and opens an item's link in SimpleWebView when it is tapped. onAttach keeps the host
 * activity, onCreateView finds the list and the progress bar, and onActivityCreated starts
 * FetchAdesioniTask only when a network is up. The task fills the parallel titles and links arrays
 * and builds the adapter off the main thread. onPostExecute then binds the adapter, hides the
 * progress bar and installs the click handler, which reads both arrays by position.
 */
package com.elvavan.itetosiapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AdesioniFragment extends Fragment {

    Context hostActivity;
    ListView listView;
    ProgressBar progressBar;
    String htmlPage = "";
    String adesioniUrl = "http://www.school.example/wp/adesioni-attivita/";
    /**
     * links[i] and titles[i] describe the same list item, and the click handler relies on that
     * pairing.
     */
    String[] links;

    ArrayAdapter<String> adapter;
    String[] titles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewOfLayout = inflater.inflate(R.layout.adesioni, container, false);
        progressBar = (ProgressBar) viewOfLayout.findViewById(R.id.progressadesioni);
        listView = (ListView) viewOfLayout.findViewById(R.id.listadesioni);
        return viewOfLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    /**
     * Returns true when the active network is connected or still connecting; a null active network
     * counts as unavailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private class FetchAdesioniTask extends AsyncTask<Void, Void, Void> {

        Document page;
        Elements postEntries;
        Elements listItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(adesioniUrl);
            HttpResponse response;
              try {
                response = httpClient.execute(getRequest);
                // Get the response
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String line;
                String NL = System.getProperty("line.separator");
                while ((line = in.readLine()) != null) {
                    sb.append(line + NL);
                }
                in.close();

                htmlPage = sb.toString();

                page = Jsoup.parse(htmlPage);
                postEntries = page.select("div.postentry");
                // Selects every li nested anywhere inside any post entry, so the items from all
                // entries end up in one flat list.
                listItems = postEntries.select("li");
                titles = new String[listItems.size()];
                links = new String[listItems.size()];

                for(int i = 0; i < listItems.size(); i++){
                    Element li = listItems.get(i);
                    Elements element = li.select("a");
                    // The href comes from the first anchor inside the item, while the title is the
                    // item's whole text, anchor text included.
                    String link = element.first().attr("href");
                    String title = li.text();

                    titles[i] = title;
                    links[i] = link;
                }

                // The adapter is created here on the worker thread and attached to the list only
                // in onPostExecute on the main thread. If the request or the read throws, the
                // stack trace is printed and this line is not reached, so adapter keeps its
                // previous value.
                adapter = new ArrayAdapter<>(hostActivity, android.R.layout.simple_list_item_1, android.R.id.text1, titles);

              } catch (ClientProtocolException e) {
                  e.printStackTrace();
              } catch (IOException e) {
                  e.printStackTrace();
              }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showResults(result);
        }

        protected void showResults(Void result) {
            listView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {

                    // position indexes the same arrays the adapter was built from; for example,
                    // tapping the third row sends links[2] as "url" and titles[2] as "title".
                    Intent i = new Intent(getContext(), SimpleWebView.class);
                    i.putExtra("url", links[position]);
                    i.putExtra("title", titles[position]);
                    startActivity(i);
                    ((Activity) hostActivity).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a network the task never runs, so the progress bar stays visible and the list
        // stays empty.
        if (isNetworkAvailable()) {
            new FetchAdesioniTask().execute();
        }
    }

}
