/*
 * Signs a student in to the school web portal and, on success, stores the credentials and
 * per-subject grade counts in the "dati" preferences before opening NotificaScelta. onCreate goes
 * straight to Home when the "first_time" flag is already set. LoginTask reads both fields in
 * onPreExecute, posts the ASP.NET login form twice on a background thread, and treats a mention of
 * Home.aspx in the answer as success. The same HTTP client then fetches the grades page, so the
 * session from the login carries over. The button's progress value carries the outcome: 1 while
 * working, 100 on success, -1 on failure.
 */
package com.elvavan.itetosiapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Login extends AppCompatActivity {

    String userId;
    String password;
    ActionProcessButton loginButton;
    Document parsedPage;
    EditText userIdField;
    EditText passwordField;
    String responseBody;
    /**
     * Preference keys under the "dati" file; MaterieFragment declares the same names for its copy.
     */
    final String matricolaKey = "matricola";
    final String passwordKey = "password";
    final String datiKey = "dati";
    final String numKey = "num";
    /**
     * HTML of the grades page fetched right after a successful login.
     */
    String responsePage = "";
    Context context = this;

    /**
     * True when an active network is connected or still connecting; false when there is no active
     * network at all.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = context.getSharedPreferences(datiKey, MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Typeface font = Typeface.createFromAsset(getAssets(), "font/Roboto-Light.ttf");
        TextView title = (TextView) findViewById(R.id.textView2);
        title.setTypeface(font);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // A previous successful login set this flag, so Home opens in place of the form.
        if (preferences.getBoolean("first_time", false)) {
            startActivity(new Intent(Login.this, Home.class));
            finish();
        }
        setTitle("Accedi");
        loginButton = (ActionProcessButton) findViewById(R.id.email_sign_in_button);
        // ENDLESS mode shows an indeterminate animation while progress is between 1 and 99.
        loginButton.setMode(ActionProcessButton.Mode.ENDLESS);
        passwordField = (EditText) findViewById(R.id.txtPW);
        // The keyboard's login or Enter action submits the form only when a network is available;
        // either way the event is consumed.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL is what an Enter key sends; returning true marks the event as handled.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    if (isNetworkAvailable()) {
                        new LoginTask().execute();
                    }
                    return true;
                }
                return false;
            }
        });
        // Unlike the keyboard action, the button starts the task without checking the network
        // first.
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new LoginTask().execute();
            }
        });
    }

    private class LoginTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress 1 starts the animation and also marks the attempt as pending, which
            // onLoginResult checks for.
            loginButton.setProgress(1);
            userIdField = (EditText) findViewById(R.id.txtID);
            passwordField = (EditText) findViewById(R.id.txtPW);
            // The fields are read here on the UI thread because doInBackground must not touch
            // views.
            userId = userIdField.getText().toString();
            password = passwordField.getText().toString();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient httpClient = new DefaultHttpClient();
            // A new client for each attempt starts with an empty cookie store; it is reused below
            // for the grades page.
            HttpPost post = new HttpPost("https://portal.example/Default.aspx");
            // ASP.NET postback fields expected by the login form
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("__EVENTTARGET", "ctl00$content$lnklogin"));
            nameValuePairs.add(new BasicNameValuePair("__EVENTARGUMENT", ""));
            // The hidden state fields are sent with fixed values rather than read from a freshly
            // fetched form page.
            nameValuePairs.add(new BasicNameValuePair("__VIEWSTATE", "/wEPDwUKLTI2OTgyNzA1Ng9kFgJmD2QWAgIDD2QWBAIFDw8WAh4HVmlzaWJsZWhkZAIJDw8WAh8AaGRkZH7paM7LLnITHNg9ztD+pv7XgktM"));
            nameValuePairs.add(new BasicNameValuePair("__VIEWSTATEGENERATOR", "CA0B0334"));
            nameValuePairs.add(new BasicNameValuePair("__EVENTVALIDATION", "/wEWBAKKjMbAAwLktaXNAQLp9PeqCQKQkqGeAm8+ogOiB/myVo8n78Z484O4n8Hc"));
            nameValuePairs.add(new BasicNameValuePair("ctl00$content$txtUser", userId));
            nameValuePairs.add(new BasicNameValuePair("ctl00$content$txtPass", password));
            try {
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                HttpResponse response = httpClient.execute(post);
                // The first answer is released before the client sends the form again
                response.getEntity().consumeContent();
                // Only the answer to the second post is inspected for the login result.
                response = httpClient.execute(post);
                HttpEntity entity = response.getEntity();
                responseBody = EntityUtils.toString(entity);
                // The portal's reply after a good login mentions Home.aspx; any other page counts
                // as a failed login.
                if (responseBody.indexOf("Home.aspx") > 0) {
                    entity.consumeContent();
                    SharedPreferences preferences = context.getSharedPreferences(datiKey, MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    // Base64.DEFAULT appends a trailing newline to the encoded password, so code
                    // that reads it back has to decode rather than compare strings.
                    String base64pw = Base64.encodeToString(password.getBytes(),
                            Base64.DEFAULT);
                    prefsEditor.putString(passwordKey, base64pw);
                    prefsEditor.putString(matricolaKey, userId);
                    // The first_time flag goes through its own editor and is applied at once,
                    // while commit() writes the user id and encoded password synchronously.
                    preferences.edit().putBoolean("first_time", true).apply();
                    prefsEditor.commit();
                    // The same client sends the login cookies with this request, so the grades
                    // page is served for the signed-in user.
                    HttpGet getTabellone = new HttpGet("http://portal.example/VotiElenco.aspx");
                    response = httpClient.execute(getTabellone);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    StringBuffer stringBuffer = new StringBuffer("");
                    String line = "";
                    String newLine = System.getProperty("line.separator");
                    while ((line = reader.readLine()) != null) {
                        stringBuffer.append(line + newLine);
                    }
                    reader.close();
                    responsePage = stringBuffer.toString();
                    parsedPage = Jsoup.parse(responsePage);
                    // Remember how many grades each subject has
                    Elements subjectTables = parsedPage.select("div#ctl00_content_pnlMaterie").select("table[width*=100%]");
                    // Total of span elements in the rows of all subject tables, e.g. three tables
                    // with 4, 5 and 2 spans give 11.
                    int numerovoti = subjectTables.select("tr").select("span").size();
                    preferences.edit().putInt(numKey, numerovoti).apply();
                    // Stores per-table counts as "0materia", "1materia" and so on for every table
                    // except the last; with three tables only keys 0 and 1 are written.
                    for (int i = 0; i < subjectTables.size() - 1; i++) {
                        Elements righevoti = subjectTables.get(i).select("span");
                        int numvoticlasse = righevoti.size();
                        preferences.edit().putInt(i + "materia", numvoticlasse).apply();
                    }
                    // Progress changes are posted to the UI thread because this method runs on a
                    // background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginButton.setProgress(100);
                        }
                    });
                    finish();
                    startActivity(new Intent(Login.this, NotificaScelta.class));
                    return null;
                } else {
                    // A page without Home.aspx puts the button in its error state.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginButton.setProgress(-1);
                        }
                    });
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after runnables posted earlier, so a 100 or -1 set in
         * doInBackground is already in place when this check runs.
         */
        protected void onLoginResult(Void result) {
            // A network failure leaves the button in progress: it shows the error state instead
            if (loginButton.getProgress() == 1) {
                loginButton.setProgress(-1);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            onLoginResult(result);
        }
    }
}
