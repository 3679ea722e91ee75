/*
 * Logs into the school gradebook web site with the saved credentials and downloads its grades and
 * absences pages as raw HTML strings. Each fetch method first calls login on the same HttpClient,
 * whose cookie store keeps the session set by the login POST, then sends a GET and reads the body
 * line by line. The last page read of each kind stays in a field, so a failed or non-200 request
 * returns the earlier page, or null if none has been read yet. Errors are printed, not thrown.
 */
package com.elvavan.itetosiapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SchoolPortalClient {
	private String gradesPage;
	private String absencesPage;
	/**
	 * A single client is used for all requests, so cookies from the login response are sent with
	 * the GETs that follow.
	 */
	HttpClient httpClient;
	SharedPreferences preferences;
	String usernameKey;
	String passwordKey;
	String preferencesName;

	public SchoolPortalClient() {
		this.usernameKey = "matricola";
		this.passwordKey = "password";
		this.preferencesName = "dati";
		this.httpClient = new DefaultHttpClient();
	}

	/**
	 * Always logs in again before the GET, so every fetch starts from a new session.
	 */
	public String fetchGradesPage(final Context context) {
		login(context);
		try {
			final HttpGet getGradesPage = new HttpGet("http://gradebook.example/VotiElenco.aspx"); //VotiElenco
			final HttpResponse response = httpClient.execute(getGradesPage);
			final int statusCode = response.getStatusLine().getStatusCode();
			// Any other status leaves gradesPage unchanged.
			if (statusCode == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line;
				// Every line, the last one included, gets a separator appended; lines "a" and "b"
				// become "a\nb\n" on Android.
				String separator = System.getProperty("line.separator");
				while ((line = reader.readLine()) != null) {
					sb.append(line + separator);
				}
				reader.close();
				gradesPage = sb.toString();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return gradesPage;
	}

	/**
	 * Same flow as fetchGradesPage for the AssenzeElenco page, stored in its own field.
	 */
	public String fetchAbsencesPage(final Context context) {
		login(context);
		try {
			final HttpGet getAbsencesPage = new HttpGet("http://gradebook.example/AssenzeElenco.aspx"); //AssenzeElenco
			final HttpResponse response = httpClient.execute(getAbsencesPage);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line;
				String separator = System.getProperty("line.separator");
				while ((line = reader.readLine()) != null) {
					sb.append(line + separator);
				}
				reader.close();
				absencesPage = sb.toString();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return absencesPage;
	}

	/**
	 * Reads the credentials from the "dati" preferences under "matricola" and "password" and sends
	 * them as a form POST to Default.aspx.
	 */
	public void login(final Context context) {
		preferences = context.getSharedPreferences(this.preferencesName, Context.MODE_PRIVATE);
		final String username = preferences.getString(this.usernameKey, null);
		String password = preferences.getString(this.passwordKey, null);
		// The stored password is Base64-encoded unless it is the "vuoto" placeholder
		if(!password.equals("vuoto")) {
			// The decoded bytes become a String using the platform default charset.
			byte[] dataPassword = Base64.decode(password, Base64.DEFAULT);
			password = new String(dataPassword);
		} else {
			Log.i("Servizio Notifica Voti", "Password vuota");
		}
		final HttpPost login = new HttpPost("https://gradebook.example/Default.aspx");
		final List<NameValuePair> credentials = new ArrayList<NameValuePair>(2);
		// ASP.NET WebForms postback fields: __EVENTTARGET names the login link control whose
		// handler the server runs, and the fixed state values are sent exactly as written.
		credentials.add(new BasicNameValuePair("__EVENTTARGET", "ctl00$content$lnklogin"));
		credentials.add(new BasicNameValuePair("__EVENTARGUMENT", ""));
		credentials.add(new BasicNameValuePair("__VIEWSTATE", "/wEPDtYJUGV9KUfvRfD8Rz6zNpUkF0RCNbVGH8UMIKXLUx9SIe0CYceddHZqQNqiGMKBJe5YDh4IiSFkKK8bsD5AYnDFVLc7tsR+ek5FguuQ"));
		credentials.add(new BasicNameValuePair("__VIEWSTATEGENERATOR", "CA0B0334"));
		credentials.add(new BasicNameValuePair("__EVENTVALIDATION", "/wETRHCLjCkWEdItztABEGRv9TdtUTSSlnYsLr7+olThT/pmUq7w49S870M4x8Sn"));
		credentials.add(new BasicNameValuePair("ctl00$content$txtUser", username));
		credentials.add(new BasicNameValuePair("ctl00$content$txtPass", password));
		try {
			login.setEntity(new UrlEncodedFormEntity(credentials));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			final HttpResponse response = httpClient.execute(login);
			// Consuming the body frees the client's connection so the next execute can run; only
			// the session cookie set by this response is used afterwards.
			response.getEntity().consumeContent();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
