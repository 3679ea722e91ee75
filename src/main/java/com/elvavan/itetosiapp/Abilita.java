/*
 * Lists skill entries from an HTML table passed in the launching intent's "abilita" extra: each
 * row from the fourth onward becomes one "label : title" string in a simple ListView.
 */
package com.elvavan.itetosiapp;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Abilita extends android.support.v7.app.AppCompatActivity {

    Document abilitaPage;
    String abilitaHtml;
    String[] abilitaLabels;
    ArrayAdapter<String> labelAdapter;
    String defaultText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_abilita);
        setTitle("Abilità");
        ListView abilitaList = (ListView) findViewById(R.id.contenutoabilita);

        abilitaHtml = getIntent().getExtras().getString("abilita");
        abilitaPage = Jsoup.parse(abilitaHtml);

        Elements rows = abilitaPage.select("tr");
        // The first three tr rows are skipped, so the page needs at least three rows; for example
        // ten rows give seven entries.
        abilitaLabels = new String[rows.size() - 3];

        for (int i = 3; i < rows.size(); i++) {
            Elements cells = rows.get(i).select("td");
            Elements labels = cells.select("span");
            // The label is the first span in the row's cells, and the text is the first cell's
            // title attribute.
            String abilitaText = cells.get(0).attr("title");

            abilitaLabels[i - 3] = labels.get(0).text() + " : " + abilitaText;
        }

        labelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, abilitaLabels);
        abilitaList.setAdapter(labelAdapter);
    }
}
