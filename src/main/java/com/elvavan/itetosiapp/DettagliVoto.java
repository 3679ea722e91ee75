/*
 * Shows one grade in detail: its value, its date, an image loaded from the "materia" extra, and
 * for each level in the "liv" extra the skill name and description from the HTML table in the
 * "abilita" extra. The colour of the grade box depends on whether the grade holds digits and
 * whether its whole part reaches 6. Slidr lets the screen be swiped away, the toolbar arrow
 * navigates up to the parent activity, and the collapsing toolbar hides its expanded title.
 */
package com.elvavan.itetosiapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r0adkll.slidr.Slidr;
import com.squareup.picasso.Picasso;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DettagliVoto extends android.support.v7.app.AppCompatActivity {

    String lineSeparator = System.getProperty("line.separator");
    String livelliDetails = "";
    /**
     * informazioniText starts with this heading and gains one description line per skill, while
     * livelliDetails collects the matching level lines.
     */
    String informazioniText = "Informazioni:" + lineSeparator;
    TextView votoView;
    TextView dataView;
    TextView livelloView;
    TextView legendaView;
    Document abilitaPage;
    CollapsingToolbarLayout collapsingToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dettaglivoto);

        Slidr.attach(this);

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbardett);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavUtils.navigateUpFromSameTask(DettagliVoto.this);
                }
            });
        }

        votoView = (TextView) findViewById(R.id.media);
        dataView = (TextView) findViewById(R.id.dettaglidata);
        livelloView = (TextView) findViewById(R.id.dettagliliv);
        legendaView = (TextView) findViewById(R.id.legenda);

        setTitle("Dettagli Voto");

        Bundle extras = getIntent().getExtras();
        String voto = extras.getString("voto");
        String data = extras.getString("data");
        String liv = extras.getString("liv");
        String materia = extras.getString("materia");

        abilitaPage = Jsoup.parse(extras.getString("abilita"));

        Elements rows = abilitaPage.select("tr");
        // Dashes are removed and the rest is split on single spaces, which keeps empty tokens; for
        // example "3 - 4" becomes ["3", "", "4"]. The loop skips the empty token, but it still
        // uses up an index.
        String[] livelli = liv.replace("-", "").split(" ");

        LinearLayout rettangoloVoto = (LinearLayout) findViewById(R.id.cerchiomedia);
        votoView.setText(voto);
        dataView.setText(data);
        ImageView img = (ImageView) findViewById(R.id.immaginedettagli);
        Picasso.with(this).load(materia).into(img);

        for (int i = 0; i < livelli.length; i++) {
            if (livelli[i].matches(".*\\d.*")) {

                // Token i maps to table row i + 3, the same three-row offset that Abilita uses, so
                // in the example above "4" reads row 5.
                Elements cells = rows.get(i + 3).select("td");
                Elements labels = cells.select("span");
                String abilitaText = cells.get(0).attr("title");

                // The trailing separator is dropped only when the last token itself holds a digit.
                if (i == livelli.length - 1) {
                    informazioniText = informazioniText + "Abilità " + labels.get(0).text().toUpperCase() + " : " + abilitaText;
                } else {
                    informazioniText = informazioniText + "Abilità " + labels.get(0).text().toUpperCase() + " : " + abilitaText + lineSeparator;
                }

                livelliDetails = livelliDetails + "Abilità " + labels.get(0).text().toUpperCase() + " : livello " + livelli[i].trim() + lineSeparator;

            }

        }

        legendaView.setText(informazioniText);
        livelloView.setText(livelliDetails);

        // Any digit sends the grade's whole part through parseInt, so a half, plus, minus or
        // decimal mark after it does not count: 6 or more is sufficient, below 6 insufficient.
        // Grades without digits get the level background.
        if (voto.matches(".*\\d.*")) {
            // The regex keeps the first run of digits after any leading non-digits; for example
            // "7+" gives 7 and "5.5" gives 5.
            int votoIntero = Integer.parseInt(voto.replaceAll("^\\D*(\\d+).*", "$1"));
            if (votoIntero >= 6) {
                rettangoloVoto.setBackgroundResource(R.drawable.votosufficiente);
            } else if (votoIntero < 6) {
                rettangoloVoto.setBackgroundResource(R.drawable.votoinsufficiente);
            }
        }
        else {
            rettangoloVoto.setBackgroundResource(R.drawable.votolivello);
        }

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_dett);

        // A transparent expanded title colour hides the title while the toolbar is open, and the
        // title shows once the toolbar collapses.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        collapsingToolbar.setTitle("Dettagli voto");

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Roboto-Thin.ttf");
        votoView.setTypeface(typeface);

        // Posting defers requestLayout until after the current layout pass.
        collapsingToolbar.post(new Runnable() {
            @Override
            public void run() {
                collapsingToolbar.requestLayout();
            }
        });
    }
}
