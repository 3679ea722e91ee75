package com.elvavan.itetosiapp;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ServiceNotifica extends IntentService {

String subject="";

      public ServiceNotifica() {
          super("ServiceNotifica");
      }


      /**
       * True while a network is connected or still connecting; with no active network the whole
       * check is skipped.
       */
      public boolean isConnected(){
          ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
          if (networkInfo != null && networkInfo.isConnectedOrConnecting())
              return true;
          else
              return false;
      }

      /**
       * Whatever branch is taken, the run ends by completing the wakeful intent received from
       * AlarmVoti.
       */
      @Override
      protected void onHandleIntent(Intent intent) {

          // numero di voti salvato al precedente controllo
          int votiPrecedenti;

          // String TAG di log
          final String LOG_TAG = "Servizio Notifica Voti";

          // Log di inizio servizio
          Log.i(LOG_TAG,"Servizio Avviato");

          // ogni controllo parte senza la materia di un controllo precedente
          subject = "";

          // recupera i dati relativi alle credenziali di accesso memorizzate sotto il file "dati"
          SharedPreferences prefs = getSharedPreferences("dati",MODE_PRIVATE);

          // controllo connessione internet
          if (isConnected()) {

              // controllo l'esistenza delle credenziali
              if (prefs.getBoolean("first_time", false)) {

                  //downloads the html,
                  SchoolPortalClient client = new SchoolPortalClient();
                  // A null page ends the check without touching the saved counts.
                  String html = client.fetchGradesPage(ServiceNotifica.this);
                  //getting the html from the website
                  if(html!=null){
                      Document doc = Jsoup.parse(html);

                      //Recupero le tabelle delle materie e i relativi span
                      Elements subjects = doc.select("div#ctl00_content_pnlMaterie").select("table[width*=100%]");
                      // numerovoti counts every span in the subject rows, title spans included, and is
                      // compared only with a total stored the same way.
                      Elements spanVoti = subjects.select("tr").select("span");

                      //Inizializzo la variabile con il valore di default.
                      votiPrecedenti = prefs.getInt("num",0);

                      //Prendo il mumero di voti.
                      int numerovoti = spanVoti.size();

                      // controllo per l'inizio del registro
                      if (html.contains("span")) {
                          //Controllo se il numero di voti è maggiore del valore precedente
                          if (numerovoti > votiPrecedenti) {

                              int materieNuoviVoti = 0;
                              // Each table's span count is compared with the count saved under
                              // "<index>materia" at the previous check; the last table in the list
                              // is not visited, here or in the saving loop below.
                              for (int i = 0; i<subjects.size()-1;i++) {

                                  //Recupero l'elenco dei voti di questa materia
                                  Elements righevoti = subjects.get(i).select("span");

                                  //Recupero il numero di voti del precedente controllo
                                  int prefGrade = prefs.getInt(i + "materia", 0);

                                  //Controllo se è stato preso un voto in questa materia
                                  if (righevoti.size() > prefGrade) {
                                      // The first span of the subject table is read as its title.
                                      String titMateria = subjects.get(i).select("tr").select("span").get(0).text();
                                      // With three or more parts, the label keeps only the first
                                      // two, joined by "-"; otherwise the first part alone is
                                      // used.
                                      String[] arrTitMateria = titMateria.split(" [-] ");
                                      if(arrTitMateria.length > 2) {
                                          this.subject = arrTitMateria[0] + "-" + arrTitMateria[1];
                                      }
                                      else {
                                          this.subject = arrTitMateria[0];
                                      }
                                      materieNuoviVoti = materieNuoviVoti + 1;
                                  }
                              }

                              // When more than one subject has new grades, a generic label
                              // replaces the last matched name.
                              if (materieNuoviVoti > 1){
                                  subject = "più materie";
                              }

                              //Se subject è "" significa che non è stata trovata la materia del nuovo voto
                              if (!subject.equals("")) {

                                  // costruisce una nuova notifica per informare dell'avvenuto cambiamento
                                  NotificationCompat.Builder mBuilder =
                                          new NotificationCompat.Builder(this)
                                                  .setSmallIcon(R.drawable.ic_stat_logo_blu)
                                                  .setContentTitle("Registro Online")
                                                  .setContentText("Nuovo voto nel registro online in " + subject + "! Tocca per visualizzare");

                                  // informa il telefono che in caso di tocco della notifica, deve aprire l'activity Home
                                  Intent resultIntent = new Intent(this, Home.class);
                                  resultIntent.putExtra("notifica", 1);
                                  resultIntent.putExtra("materia",subject);

                                  // crea uno stack per far si che premendo indietro dall'activity Home si vada all'homescreen
                                  TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                                  stackBuilder.addParentStack(Home.class);
                                  stackBuilder.addNextIntent(resultIntent);
                                  // Request code 0 with FLAG_UPDATE_CURRENT reuses one
                                  // PendingIntent, so every posted notification opens Home with
                                  // the extras of the latest one.
                                  PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                                  mBuilder.setContentIntent(resultPendingIntent);

                                  // setta a 1 il numero di notifiche in attesa presso l'icona dell'app
                                  mBuilder.setNumber(1);

                                  // vibrazione e lampeggio del led blu
                                  long[] pattern = {1000, 1000, 1000, 1000, 1000};
                                  mBuilder.setVibrate(pattern);
                                  mBuilder.setLights(Color.BLUE, 3000, 3000);
                                  Notification notification = mBuilder.build();

                                  // vibrazione e suono della notifica
                                  notification.defaults |= Notification.DEFAULT_VIBRATE;
                                  notification.defaults |= Notification.DEFAULT_SOUND;

                                  // imposta la notifica come visualizzata una volta cliccata
                                  notification.flags |= Notification.FLAG_AUTO_CANCEL;

                                  // istanzia il notification manager
                                  NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                                  // imposta il numero di voti che ho attualmente
                                  prefs.edit().putInt("num",numerovoti).apply();

                                  // manda una notifica con id pari al numero di voti del precedente controllo
                                  mNotifyMgr.notify(votiPrecedenti, notification);

                                  // log che avvisa dell'invio della notifica
                                  Log.i(LOG_TAG, "Nuova Notifica");

                              }
                          }

                          Log.i(LOG_TAG,"Aggiornando Valore");

                          // Per-subject counts and the total are stored on every run where the
                          // page contains a span, even without a notification, so a lower count
                          // becomes the new baseline.
                          for (int i = 0; i<subjects.size()-1;i++) {
                              //recupero gli span della materia
                              Elements righevoti = subjects.get(i).select("span");
                              //salvo il numero di span della materia per il prossimo controllo
                              prefs.edit().putInt(i+"materia",righevoti.size()).apply();
                          }

                          prefs.edit().putInt("num",numerovoti).apply();
                      }
                  }
              }
          }
          // completa l'intent ricevuto da AlarmVoti
          AlarmVoti.completeWakefulIntent(intent);
      }
  }
