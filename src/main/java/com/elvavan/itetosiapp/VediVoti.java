/*
 * Shows the grades of one subject, parsed from a gradebook HTML page passed in the intent extras.
 * onCreate reads the extras (table index "pos", subject name, image URL and page HTML), parses the
 * page with Jsoup, sets up the toolbar and calls loadVotes. loadVotes picks the subject's table,
 * builds one Grade per grade column and hands the list to a new GradeAdapter. The "ordinevoti"
 * preference decides whether columns run first to last or are reversed; the invert menu item flips
 * it and reloads. Tapping a row opens DettagliVoto with that grade's fields.
 */
package com.elvavan.itetosiapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.r0adkll.slidr.Slidr;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class VediVoti extends AppCompatActivity {
    /**
     * Reused across reloads; it must be cleared before loadVotes runs again, or rows are appended
     * to the old ones.
     */
    ArrayList<Grade> voti;
    Context context;
    Toolbar toolbar;
    TextView titleText;
    ImageView subjectImage;
    String subjectImageUrl;
    String prefsName;
    /**
     * Index into the tables matched inside the subjects panel, taken from the "pos" extra.
     */
    int position;
    RecyclerView recyclerView;
    CollapsingToolbarLayout collapsingToolbar;
    boolean reversedOrder;
    SharedPreferences preferences;
    String subjectName;
    String webData;
    Document document;
    /**
     * The selected table and all its descendants; it is also sent as HTML to DettagliVoto and
     * Abilita.
     */
    Elements abilitiesTable;

    public VediVoti() {
        this.voti = new ArrayList<Grade>();
        this.prefsName = "dati";
        this.context = this;
    }

    /**
     * The collapsing toolbar and titleText get the parameter, while the toolbar gets the field;
     * onCreate passes the field, so all three match.
     */
    private void applyTitle(final String subjectName) {
        final Typeface robotoThin = Typeface.createFromAsset(this.getAssets(), "font/Roboto-Thin.ttf");
        this.collapsingToolbar.setTitle(subjectName);
        this.toolbar.setTitle(this.subjectName);
        this.titleText.setText(subjectName);
        this.titleText.setTypeface(robotoThin);
    }

    /**
     * Needs preferences, document, position and recyclerView to be set, which onCreate does before
     * calling it.
     */
    public void loadVotes() {
        this.reversedOrder = this.preferences.getBoolean("ordinevoti", false);
        // get(position) throws IndexOutOfBoundsException if the page has fewer matching tables;
        // select("*") keeps the table plus every descendant, so the selects below search the whole
        // table.
        this.abilitiesTable = this.document.select("div#ctl00_content_pnlMaterie").select("table[width*=100%]").get(this.position).select("*");
        final Elements rows = this.abilitiesTable.select("tr");
        // Spans from rows whose text contains "Voto" hold the grades; spans from rows containing
        // "Abilità" are used as the dates.
        final Elements voteSpans = this.abilitiesTable.select("tr:contains(Voto)").select("span");
        final Elements dateSpans = this.abilitiesTable.select("tr:contains(Abilit\u00e0)").select("span");
        if (!this.reversedOrder) {
            // Columns start at 1, so span 0 of each row is skipped; with 4 vote spans this builds
            // 3 grades, from columns 1, 2 and 3.
            for (int i = 1; i < voteSpans.size(); ++i) {
                final Grade votoTemp = new Grade();
                String abilita = "";
                // Joins the i-th cell of every row from the fourth one on
                for (int j = 3; j < rows.size(); ++j) {
                    final Elements rowSpans = rows.get(j).select("span");
                    // No leading space for the first row; for example, spans "A" in row 3 and "B"
                    // in row 4 give "A B".
                    abilita = ((j == 3) ? (abilita + rowSpans.get(i).text()) : (abilita + " " + rowSpans.get(i).text()));
                }
                votoTemp.setVote(voteSpans.get(i).text());
                votoTemp.setDate(dateSpans.get(i).text());
                votoTemp.setLevel(abilita);
                this.voti.add(votoTemp);
            }
        }
        else {
            // Same per-column work in reverse: with 4 vote spans the columns are taken as 3, 2, 1.
            for (int i = voteSpans.size() - 1; i >= 1; --i) {
                final Grade votoTemp = new Grade();
                String abilita = "";
                for (int j = 3; j < rows.size(); ++j) {
                    final Elements rowSpans = rows.get(j).select("span");
                    abilita = ((j == 3) ? (abilita + rowSpans.get(i).text()) : (abilita + " " + rowSpans.get(i).text()));
                }
                votoTemp.setVote(voteSpans.get(i).text());
                votoTemp.setDate(dateSpans.get(i).text());
                votoTemp.setLevel(abilita);
                this.voti.add(votoTemp);
            }
        }
        // A new adapter is set on every load so the reordered list is shown; its positions match
        // the order of voti.
        this.recyclerView.setAdapter(new GradeAdapter(this.voti, this.context));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.recyclerView.setHasFixedSize(true);
        // attach returns the same support object on every reload, and this call replaces the
        // listener; position indexes voti in displayed order.
        ItemClickSupport.attach(this.recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {
                Intent intent = new Intent(VediVoti.this.context, DettagliVoto.class);
                intent.putExtra("voto", VediVoti.this.voti.get(position).getVote());
                intent.putExtra("data", VediVoti.this.voti.get(position).getDate());
                intent.putExtra("liv", VediVoti.this.voti.get(position).getLevel());
                intent.putExtra("abilita", VediVoti.this.abilitiesTable.toString());
                intent.putExtra("materia", VediVoti.this.subjectImageUrl);
                VediVoti.this.startActivity(intent);
                VediVoti.this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }

    /**
     * Order matters: views and preferences must be ready before loadVotes reads them, and extras
     * is assumed to be present.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Slidr.attach(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_voti);
        this.collapsingToolbar = (CollapsingToolbarLayout)this.findViewById(R.id.collapsing_toolbar2);
        // Hides the toolbar's own expanded title; titleText shows the subject name over the image
        // instead.
        this.collapsingToolbar.setExpandedTitleColor(this.getResources().getColor(android.R.color.transparent));
        this.titleText = (TextView)this.findViewById(R.id.testoimmaginemateria);
        this.toolbar = (Toolbar)this.findViewById(R.id.toolbarn2);
        this.toolbar.inflateMenu(R.menu.voti);
        this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                final int id = menuItem.getItemId();
                // Clears the list before reloading to avoid duplicates; apply updates the
                // in-memory preference at once, so loadVotes reads the flipped value.
                if (id == R.id.action_inverti) {
                    VediVoti.this.voti.clear();
                    VediVoti.this.preferences.edit().putBoolean("ordinevoti", !VediVoti.this.reversedOrder).apply();
                    VediVoti.this.loadVotes();
                    return true;
                }
                if (id == R.id.action_informazioniobb) {
                    final Intent intent = new Intent(VediVoti.this.context, Abilita.class);
                    intent.putExtra("abilita", VediVoti.this.abilitiesTable.toString());
                    VediVoti.this.startActivity(intent);
                }
                // Reached after opening Abilita too, so that item is reported as not handled.
                return false;
            }
        });
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler_view3);
        this.preferences = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        final Bundle extras = this.getIntent().getExtras();
        this.position = extras.getInt("pos");
        this.subjectName = extras.getString("materia");
        this.subjectImageUrl = extras.getString("mat");
        this.subjectImage = (ImageView)this.findViewById(R.id.immaginemateria);
        Picasso.with(this.context).load(this.subjectImageUrl).into(this.subjectImage);
        this.webData = extras.getString("webData");
        // Parsed once here; every reload reuses this document instead of parsing the page again.
        this.document = Jsoup.parse(this.webData);
        this.applyTitle(this.subjectName);
        this.loadVotes();
        if (this.toolbar != null) {
            this.toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    NavUtils.navigateUpFromSameTask(VediVoti.this);
                }
            });
        }
        // Runs on the UI thread after onCreate returns, asking the collapsing toolbar to lay
        // itself out again.
        this.collapsingToolbar.post(new Runnable() {
            @Override
            public void run() {
                VediVoti.this.collapsingToolbar.requestLayout();
            }
        });
    }
}
