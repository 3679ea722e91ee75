package com.elvavan.itetosiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The news and the sign-ups, read from the school site's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SitoTest {

    /**
     * Set by news() or by the sign-up test; later taps and shadowOf(home) use the same activity.
     */
    Home home;

    /**
     * Hands the new Home and the news list id to RegistroTest.loaded and returns what it gives. It
     * also keeps home for RegistroTest.tap.
     */
    RecyclerView news() {
        home = StandIns.home();
        return RegistroTest.loaded(home, R.id.recycler_view2);
    }

    @Test
    public void aNewsPostOpensWithItsTitleAndTextAndItsPictureOpensFullSize() {
        RecyclerView news = news();
        assertEquals(3, news.getAdapter().getItemCount());
        assertEquals("Uscita didattica al Museo Egizio di Torino", RegistroTest.text(news.getChildAt(0), R.id.articleTestoVOTO));

        LettoreNews post = RegistroTest.tap(home, news, 0, LettoreNews.class);
        TextView title = (TextView) post.findViewById(R.id.titolonotizia);
        // The title is empty when the activity is created, so Wait runs the looper until it has
        // text.
        Wait.until(() -> title.getText().length() > 0);
        assertEquals("Uscita didattica al Museo Egizio di Torino", title.getText().toString());
        assertTrue(RegistroTest.text(post.getWindow().getDecorView(), R.id.contenutonotizia).contains("Partenza alle 7:30"));

        post.findViewById(R.id.foreimmagine).performClick();
        // The picture is not opened automatically, so imageview is built by hand from the recorded
        // Intent and its immagine extra.
        Intent picture = shadowOf(post).getNextStartedActivity();
        assertEquals("http://www.school.example/wp/wp-content/uploads/museo-egizio.png", picture.getStringExtra("immagine"));
        imageview fullSize = Robolectric.buildActivity(imageview.class, picture).setup().get();
        ImageView image = (ImageView) fullSize.findViewById(R.id.zoomimage);
        // The activity has no drawable when it is created, so the check waits until one is set.
        Wait.until(() -> image.getDrawable() != null);
        assertEquals("Uscita didattica al Museo Egizio di Torino", fullSize.getTitle());
    }

    @Test
    public void aPdfPostIsHandedToThePdfViewer() {
        RecyclerView news = news();
        assertEquals("Circolare n. 112 - Sciopero del personale", RegistroTest.text(news.getChildAt(1), R.id.articleTestoVOTO));
        LettoreNews post = RegistroTest.tap(home, news, 1, LettoreNews.class);
        // A PDF post shows nothing itself: LettoreNews is already finishing and has passed the PDF
        // on to pdfview.
        assertTrue(post.isFinishing());

        Intent toPdfview = shadowOf(post).getNextStartedActivity();
        // pdfview asks the system for a viewer by giving the address with the application/pdf
        // type, and then finishes as well.
        pdfview pdf = Robolectric.buildActivity(pdfview.class, toPdfview).setup().get();
        Intent viewer = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("http://www.school.example/wp/wp-content/uploads/circolare-112.pdf", viewer.getDataString());
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void signUpsAreListedAndOpenInTheWebView() {
        home = StandIns.home();
        HomeTest.openDrawerItem(home, R.id.adesioni);
        ListView list = (ListView) home.findViewById(R.id.listadesioni);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(3, list.getCount());
        assertEquals("Torneo di pallavolo d'istituto", list.getItemAtPosition(1));

        // Clicks position 1 with id 1. The view is null because the handler is not given a real
        // row.
        list.performItemClick(null, 1, 1);
        SimpleWebView page = Robolectric.buildActivity(SimpleWebView.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Torneo di pallavolo d'istituto", page.getTitle());
        // The web view loads the activity's page from the sign-up list link.
        assertEquals("http://www.school.example/wp/adesioni/torneo-pallavolo/", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
