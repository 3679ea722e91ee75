/*
 * Checks the Home screen for a logged-in S1001. It covers the three tabs and the matricola label,
 * the question the back key asks, logout, the toolbar and drawer menus, and the plain web and
 * picture screens. The fields are set up again for each test instance, so every test logs in
 * through StandIns and gets a fresh Home. The static helpers nextStarted, openDrawerItem and
 * answer are also used by FeedbackTest and ImpostazioniTest.
 */
package com.elvavan.itetosiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Declared before the Home field because field initialisers run in order, so Home is only
     * built after the login is stored.
     */
    SharedPreferences prefs = StandIns.loggedIn("S1001", "mela2024");
    Home home = Robolectric.buildActivity(Home.class).setup().get();

    static String nextStarted(Activity activity) {
        // getNextStartedActivity consumes the recorded intent, so calls in a row each see the next
        // start. The short class name begins with a dot when the class sits in the app's package.
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    static void openDrawerItem(Home home, int itemId) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the question of the dialog shown last and answers it. */
    static void answer(String question, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails at once if the dialog shown last has already been dismissed or was never shown.
        assertTrue(dialog.isShowing());
        assertEquals(question, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Idling after the click makes sure the button's handler, and anything it starts, has run
        // when answer returns.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsThreeTabsAndTheMatricolaAndTheBackKeyAsksToLeave() {
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Notizie", tabs.getTabAt(0).getText());
        assertEquals("Voti", tabs.getTabAt(1).getText());
        assertEquals("Assenze", tabs.getTabAt(2).getText());
        assertEquals("S1001", ((TextView) home.findViewById(R.id.tx1)).getText().toString());

        // A full key press, down and then up, is dispatched the way a device sends it. The
        // negative answer must then leave Home running.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        answer("Uscire dall'Applicazione?", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
    }

    @Test
    public void withoutAStoredCheckFrequencyHomeAsksForIt() {
        // Home in the field was built before this change, so a second Home is needed. With the
        // flag cleared it hands over to NotificaScelta and finishes itself.
        prefs.edit().putBoolean("notificascelta", false).commit();
        Home asking = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals(".NotificaScelta", nextStarted(asking));
        assertTrue(asking.isFinishing());
    }

    @Test
    public void logoutResetsTheStoredLoginAndReturnsToLogin() {
        shadowOf(home).clickMenuItem(R.id.action_logout);
        answer("Effettuare il logout?", DialogInterface.BUTTON_POSITIVE);

        // Logout clears both flags and overwrites the stored password with the literal "vuoto"
        // instead of removing it.
        assertFalse(prefs.getBoolean("first_time", true));
        assertFalse(prefs.getBoolean("notificascelta", true));
        assertEquals("vuoto", prefs.getString("password", null));
        assertEquals(".Login", nextStarted(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void theMenusOpenSettingsContactsWebmailAndTheTimetables() {
        shadowOf(home).clickMenuItem(R.id.action_info);
        assertEquals(".Impostazioni", nextStarted(home));
        shadowOf(home).clickMenuItem(R.id.action_contatti);
        assertEquals(".Contatti", nextStarted(home));
        // Posta is reached from the drawer, while Impostazioni and Contatti come from the toolbar
        // menu.
        openDrawerItem(home, R.id.posta);
        assertEquals(".Posta", nextStarted(home));

        openDrawerItem(home, R.id.orario);
        // The timetable item shows the fragment container in place of the tab pager, and its
        // buttons open the three timetable screens; the home item swaps the two back.
        assertEquals(View.VISIBLE, home.findViewById(R.id.flContent).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.viewpager).getVisibility());
        home.findViewById(R.id.btnclassi).performClick();
        assertEquals(".Classi", nextStarted(home));
        home.findViewById(R.id.btndocenti).performClick();
        assertEquals(".Docenti", nextStarted(home));
        home.findViewById(R.id.btnaule).performClick();
        assertEquals(".Aule", nextStarted(home));

        openDrawerItem(home, R.id.homed);
        assertEquals(View.GONE, home.findViewById(R.id.flContent).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewpager).getVisibility());
    }

    @Test
    public void contattiShowsTheContactsPageAndPostaTheWebmail() throws Exception {
        Contatti contatti = Robolectric.buildActivity(Contatti.class).setup().get();
        // The page is loaded from the app's assets, and the asset is read directly to confirm that
        // it exists and holds the contacts heading.
        assertEquals("file:///android_asset/Contatti.html", shadowOf((android.webkit.WebView) contatti.findViewById(R.id.webView3)).getLastLoadedUrl());
        assertTrue(new String(contatti.getAssets().open("Contatti.html").readAllBytes()).contains("<h2>Contatti</h2>"));

        Posta posta = Robolectric.buildActivity(Posta.class).setup().get();
        assertEquals("http://www.school.example/webmail/", shadowOf((android.webkit.WebView) posta.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void easterShowsItsPicture() {
        Easter easter = Robolectric.buildActivity(Easter.class).setup().get();
        // Easter loads its page as HTML data whose base URL is the drawable folder, so the
        // relative 'egg.gif' source points at the egg drawable, whose existence is checked
        // separately.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((android.webkit.WebView) easter.findViewById(R.id.easter)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_res/drawable/", page.baseUrl);
        assertTrue(page.data.contains("src='egg.gif'"));
        assertTrue(easter.getResources().getDrawable(R.drawable.egg) != null);
    }
}
