/*
 * Shows one news article from the link passed in the launching intent's "link" extra. Links ending
 * in .pdf, in any letter case, go to pdfview and this screen closes. Any other link is downloaded
 * on a background thread by NewsLoadTask, and its onPostExecute parses the HTML with jsoup and
 * fills the body text, header image, title and toolbar. The task writes rawHtml, parsedPage,
 * newsText and imageUrl on the activity, so these fields hold article data only once the task has
 * finished.
 */
package com.elvavan.itetosiapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.r0adkll.slidr.Slidr;
import com.squareup.picasso.Picasso;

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
import org.jsoup.select.Elements;

public class LettoreNews extends AppCompatActivity {

    ImageView newsImageView;
    Bundle intentExtras;
    String newsUrl;
    String newsText;
    Document parsedPage;
    String rawHtml = "";
    Document contentPage;
    CollapsingToolbarLayout collapsingToolbar;
    Context context = this;
    /**
     * Bundled placeholder image, kept when the article body has no <img>; whatever value is here
     * is also what the full-screen image viewer receives.
     */
    String imageUrl = "file:///android_asset/notiziavuota.jpg";
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lettorenotizia);
        intentExtras = getIntent().getExtras();
        newsUrl = intentExtras.getString("link");
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The expanded title is made transparent so the title shows only once the bar collapses,
        // while the titolonotizia view shows it in the page itself.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(
                android.R.color.transparent));
        // Queues a fresh layout request on the view's message queue, so it runs after the current
        // layout pass instead of during onCreate.
        collapsingToolbar.post(new Runnable() {
            @Override
            public void run() {
                collapsingToolbar.requestLayout();
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbarn);
        Slidr.attach(this);

        // The comparison ignores case because the link is upper-cased first, e.g. "doc.Pdf"
        // becomes "DOC.PDF" and matches; finish() drops this screen, so Back from the PDF returns
        // to the screen before it.
        if (newsUrl.toUpperCase().endsWith(".PDF")) {
            Intent intent = new Intent(this, pdfview.class);
            intent.putExtra("link", newsUrl);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            finish();

        } else {
            new NewsLoadTask().execute();
        }
    }

    private class NewsLoadTask extends AsyncTask<Void, Void, Void> {

        Elements bodyElements;
        Elements titleElements;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(newsUrl);
                HttpResponse response = httpClient.execute(httpGet);
                // readLine strips line endings, so each line gets the platform separator back to
                // keep the HTML's line structure.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer stringBuffer = new StringBuffer("");
                String line = "";
                String newLine = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line + newLine);
                }
                reader.close();
                // On a ClientProtocolException or IOException this line is never reached and
                // rawHtml stays "", which parses to a page with no matches, so the article shows
                // empty text and the placeholder image.
                rawHtml = stringBuffer.toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs from onPostExecute on the UI thread, which is why it can touch views directly.
         */
        protected void showContent(Void result) {
            if (rawHtml != null) {
                parsedPage = Jsoup.parse(rawHtml);
                // The title comes from h2.posttitle and the body from div.postentry; if several
                // elements match, their text is joined.
                titleElements = parsedPage.select("h2.posttitle");
                bodyElements = parsedPage.select("div.postentry");
                if (bodyElements.toString().contains("<img")) {
                    Elements images = bodyElements.select("img");
                    // Elements.attr returns the attribute of the first matching element that has
                    // it, so only the first image in the body becomes the header.
                    imageUrl = images.attr("src");
                }

                // Line breaks are swapped for markers so they survive the plain text extraction
                contentPage = Jsoup.parse(bodyElements.toString().replaceAll("(?i)</tr[^>]*>", "fineriga").replaceAll("(?i)<br[^>]*>", "br2n").replaceAll("(?i)<p[^>]*>", "prfrg"));
                // Markers turn back into line breaks after text() has collapsed whitespace, e.g.
                // "<p>A<br>B</p>" becomes "prfrgAbr2nB</p>", whose text "prfrgAbr2nB" ends as
                // separator, "A", separator, "B".
                newsText = contentPage.text().replace("fineriga", System.getProperty("line.separator")).replace("br2n", System.getProperty("line.separator")).replace("prfrg", System.getProperty("line.separator"));
            } else {
                newsText = "Notizia vuota alla fonte";
            }
            TextView content = (TextView) findViewById(R.id.contenutonotizia);
            Typeface font = Typeface.createFromAsset(getAssets(), "font/Roboto-Regular.ttf");
            content.setTypeface(font);
            content.setText(newsText);
            newsImageView = (ImageView) findViewById(R.id.immaginenotizia);
            Picasso.with(context).load(imageUrl).into(newsImageView);
            // Tapping the image overlay opens imageview with the current image address and the
            // article title.
            findViewById(R.id.foreimmagine).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LettoreNews.this, imageview.class);
                    intent.putExtra("immagine", imageUrl);
                    intent.putExtra("titolo", titleElements.text());
                    startActivity(intent);
                }
            });
            applyTitle(titleElements.text());

            // The back arrow goes up to the parent activity in the same task instead of simply
            // finishing this screen.
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavUtils.navigateUpFromSameTask(LettoreNews.this);
                    }
                });
            }
        }

        /**
         * Puts the same title on the collapsing toolbar, the toolbar and the in-page title view,
         * then loads Roboto-Thin from assets for the in-page title.
         */
        private void applyTitle(String title) {
            TextView textView = (TextView) findViewById(R.id.titolonotizia);
            collapsingToolbar.setTitle(title);
            toolbar.setTitle(title);
            textView.setText(title);
            Typeface font = Typeface.createFromAsset(getAssets(), "font/Roboto-Thin.ttf");
            textView.setTypeface(font);
        }

        /**
         * Runs on the UI thread after the download, whether or not it succeeded.
         */
        @Override
        protected void onPostExecute(Void result) {
            showContent(result);
        }
    }
}
