/*
 * Shows the school site's RSS feed as a list. The list starts hidden behind a progress bar. Once
 * the activity exists and a network is up, NewsLoadTask downloads and parses the feed off the main
 * thread into newsList. On the main thread it then sets a NewsAdapter, swaps the bar for the list,
 * and makes a tap open LettoreNews with that post's link. With no network the task never runs and
 * the bar stays.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * Lists the posts of the school site's news feed; a tap opens the post in LettoreNews.
 */
public class NotizieFragment extends Fragment {

    /**
     * The host activity, kept from onAttach for the slide transition after a tap.
     */
    Context context;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    String feedUrl = "http://www.school.example/wp/feed/";
    /**
     * Filled by the background task, then handed to the adapter and indexed by the click handler.
     */
    ArrayList<News> newsList = new ArrayList<News>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notizie, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view2);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    public boolean isNetworkAvailable() {
        // Uses getActivity, so this must run only while the fragment is attached.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isNetworkAvailable())
            new NewsLoadTask().execute();
    }

    private class NewsLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // A failed request or read throws IOException, which is caught below; nothing is
                // added, and onPostExecute still shows a list with no entries.
                HttpResponse response = httpClient.execute(new HttpGet(feedUrl));
                // Jsoup's XML parser keeps the text of RSS tags such as link; the HTML parser
                // treats link as an empty element and would lose the URL.
                Document feed = Jsoup.parse(EntityUtils.toString(response.getEntity(), "UTF-8"), "", Parser.xmlParser());
                for (Element item : feed.select("item")) {
                    News news = new News();
                    news.setTitle(item.select("title").text());
                    // An RSS description carries the post's HTML as escaped text, so text()
                    // returns that markup, which is parsed again below to find pictures.
                    news.setDescription(item.select("description").text());
                    news.setDate(item.select("pubDate").text());
                    news.setLink(item.select("link").text());
                    // The first picture of the post, else the empty-news picture
                    Elements images = Jsoup.parse(news.getDescription()).select("img");
                    if (images.isEmpty()) {
                        news.setImageUrl("file:///android_asset/notiziavuota.jpg");
                    } else {
                        news.setImageUrl(images.first().attr("src"));
                    }
                    newsList.add(news);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            recyclerView.setAdapter(new NewsAdapter(newsList, getContext()));
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // The tapped position is used as an index into newsList, the same list handed to the
            // adapter.
            ItemClickSupport.attach(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, int position, View v) {
                    Intent notizia = new Intent(getContext(), LettoreNews.class);
                    notizia.putExtra("link", newsList.get(position).getLink());
                    // The next line sets the slide animation on the host activity;
                    // overridePendingTransition must follow startActivity to apply to it.
                    startActivity(notizia);
                    ((Activity) context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
            });
        }
    }
}
