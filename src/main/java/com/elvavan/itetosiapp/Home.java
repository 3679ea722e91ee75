/*
 * Hosts the main screen: a navigation drawer over either a three-tab pager or a single fragment
 * container, each with its own toolbar. Drawer items start another activity, bring back the tab
 * view, or swap a new fragment into flContent, and each switch makes the matching toolbar the
 * action bar and rebuilds the drawer toggle for it. The "dati" preferences drive the header text
 * and a redirect to NotificaScelta until "notificascelta" is set, and they are reset on logout. An
 * intent extra can open the second tab with a notice, and back asks before ending the app.
 */
package com.elvavan.itetosiapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Home extends android.support.v7.app.AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Action bar for the tab view, while secondaryToolbar serves the fragment view; only one is
     * set as support action bar at a time.
     */
    Toolbar toolbar;
    Toolbar secondaryToolbar;
    SharedPreferences prefs;
    LinearLayout contentLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    final String matricolaKey = "matricola";
    final String prefsName = "dati";
    Context context = this;

    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls fixes the tab positions: 0 Notizie, 1 Voti, 2 Assenze;
        // onCreate relies on position 1 being Voti.
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
        adapter.addFragment(new NotizieFragment(), "Notizie");
        adapter.addFragment(new MaterieFragment(), "Voti");
        adapter.addFragment(new AssenzeFragment(), "Assenze");
        viewPager.setAdapter(adapter);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Class fragmentClass = null;
        // fragmentClass stays null for posta, homed and any unlisted id, which skips the fragment
        // swap below.
        int id = item.getItemId();

        if (id == R.id.posta) {
            Intent intent = new Intent(this, Posta.class);
            startActivity(intent);

        } else if (id == R.id.homed) {

            // Going back to the tabs hides the fragment container and restores the main toolbar;
            // the toggle is recreated because each toggle is bound to one toolbar.
            contentLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                    };
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            contentLayout.setVisibility(View.GONE);
            setTitle("Assenze");
            item.setChecked(true);
            toolbar.setTitle("Home");

        } else if (id == R.id.feedback) {
            secondaryToolbar.setTitle("Feedback");
            item.setChecked(true);
            fragmentClass = FeedbackFragment.class;
        } else if (id == R.id.orario) {
            item.setChecked(true);
            secondaryToolbar.setTitle("Orario");
            item.setChecked(true);
            fragmentClass = OrarioFragment.class;
        } else if (id == R.id.adesioni) {
            secondaryToolbar.setTitle("Adesioni");
            item.setChecked(true);
            fragmentClass = AdesioniFragment.class;
        } else if (id == R.id.consiglio) {
            secondaryToolbar.setTitle("Segnalazioni");
            item.setChecked(true);
            fragmentClass = PresidenteFragment.class;
        }


        if (fragmentClass != null) {

            // Shows the container and hides the tabs, then makes secondaryToolbar the action bar
            // and binds a fresh drawer toggle to it so the drawer icon sits on that toolbar.
            contentLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            setSupportActionBar(secondaryToolbar);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                    this, drawer, secondaryToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                    };
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            Fragment fragment = null;
            try {
                // newInstance needs an accessible no-argument constructor; a new instance is made
                // on every selection, so fragment state is not kept between visits.
                fragment = (Fragment) fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }


            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace removes whatever fragment was in flContent before adding this one.
            fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
        }
        // Runs for every item, posta included, so the drawer is also closed behind a started
        // activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);



        // Returning true lets the drawer show the item as the selected one.
        return true;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline, while a network that is still connecting counts
        // as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        contentLayout = (LinearLayout) findViewById(R.id.flContent);
        contentLayout.setVisibility(View.GONE);
        setTitle("Home");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 3 is more than the two neighbours any of the three tabs can have, so all tab
        // fragments stay alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        secondaryToolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                };
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setCheckedItem(R.id.home);
        // The navigation listener is attached only on the next line, so this call does not reach
        // onNavigationItemSelected.
        navigationView.getMenu().performIdentifierAction(R.id.home, 0);
        navigationView.setNavigationItemSelectedListener(this);

        Bundle extras = getIntent().getExtras();
        // Extras are absent on a plain start; getInt gives 0 for a missing "notifica", so only an
        // explicit 1 opens the Voti tab.
        if (extras != null) {
            int notifica = extras.getInt("notifica");
            final String materia = extras.getString("materia");
            if (notifica == 1) {
                // Passing false switches tabs without the scroll animation.
                viewPager.setCurrentItem(1, false);
                final Snackbar snackbar = Snackbar.make(findViewById(R.id.home), "Nuovo voto in "+materia, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Chiudi", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                snackbar.dismiss();
                            }
                        });
                snackbar.show();
            }
        }


        // Only a hint; the activity keeps loading when offline.
        if(!isNetworkAvailable())
            Toast.makeText(getBaseContext(), "Offline", Toast.LENGTH_SHORT).show();







    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.drawer, menu);
        TextView t = (TextView) findViewById(R.id.tx1);
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // The header shows the stored matricola upper-cased, or "ITE TOSI APP" when none is
        // stored.
        String matricola = (prefs.getString(matricolaKey,"ITE Tosi App")).toUpperCase();
        t.setText(matricola);
        boolean notifica = prefs.getBoolean("notificascelta", false);

        // Until a notification choice has been saved, this sends the user to NotificaScelta and
        // finishes Home, each time the options menu is created.
        if (!notifica) {
            startActivity(new Intent(this, NotificaScelta.class));
            finish();
        }



        return true;
    }


    /**
     * Shared by both buttons of the exit dialog; only the positive one acts.
     */
    DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Home.this.finish();
                    // finish closes only this activity; System.exit then ends the whole process at
                    // once.
                    System.exit(0);

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit dialog and is not passed on to super, so only "Si" ends the activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                android.support.v7.app.AlertDialog.Builder build = new android.support.v7.app.AlertDialog.Builder(this);
                build.setMessage("Uscire dall'Applicazione?").setPositiveButton("Si", exitListener)
                        .setNegativeButton("Annulla", exitListener).show();

                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only this branch returns true itself; contatti and logout fall through to super.
        if (id == R.id.action_info) {
            startActivity(new Intent(this, Impostazioni.class));
            return true;
        }

        else if (id == R.id.action_contatti) {
            startActivity(new Intent(this, Contatti.class));
        }


        else if (id == R.id.action_logout) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Each setting gets its own editor and apply: the first-run and
                            // notification-choice flags are cleared, matricola and password get
                            // placeholder values, and "nome" is removed, since putting a null
                            // string removes the key.
                            SharedPreferences prefs = context.getSharedPreferences(
                                    prefsName, Context.MODE_PRIVATE);
                            prefs.edit().putBoolean("first_time", false).apply();
                            prefs.edit().putBoolean("notificascelta", false).apply();
                            prefs.edit().putString("matricola", "matricola").apply();
                            prefs.edit().putString("password", "vuoto").apply();
                            prefs.edit().putString("nome", null).apply();
                            // Home is finished after starting Login, so back from Login does not
                            // return to this screen.
                            startActivity(new Intent(Home.this, Login.class));
                            Home.this.finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setMessage("Effettuare il logout?").setPositiveButton("Si", dialogClickListener)
                    .setNegativeButton("Annulla", dialogClickListener).show();


        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Keeps fragments and their titles in two parallel lists filled by addFragment; a page's
     * position is its index in both, and getItem returns the same instance every time.
     */
    class TabsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Compares the simple class name of the object from super with the listed fragment. On
            // a mismatch, it calls destroyItem(container, position, obj) and asks super again.
            Object obj = super.instantiateItem(container, position);
            Fragment listed = fragments.get(position);
            if (obj != null && listed != null) {
                String objString = obj.getClass().getSimpleName();
                String listedString = listed.getClass().getSimpleName();
                // A different class name means the object does not match the fragment listed for
                // this position, so it is destroyed and super is asked for one again.
                if (!objString.equals(listedString)) {
                    destroyItem(container, position, obj);
                    obj = super.instantiateItem(container, position);
                }
            }
            return obj;
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


}
