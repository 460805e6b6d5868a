/*
 * Service that, on each start, fetches pending text for Pedido.idGarcon over Wi-Fi and, when
 * Pedido.mensagem holds text, alerts the user and opens ShowDialog. onStart builds the
 * notifications URL from Configs and hands it to JsonNotification, which fetches in the background
 * and appends the received "mensagem" field to Pedido.mensagem on the main thread. That append
 * lands after onStart has returned, so the check in the same call sees only text left from earlier
 * fetches. ShowDialog later trims the text it displayed. criarNotificacao posts a status-bar
 * notification with a vibration pattern.
 */
package evsavan.com.br;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class Servicos extends Service {

    public Servicos() {
    }

    @Override//Ciclo de vida do Serviço
    public void onCreate() {
        super.onCreate();
        Log.d("Testing", "Service got created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start requests.
        return null;//Retorno Nulo
    }

    /**
     * Runs on the main thread for each start request; the Wi-Fi check skips only the fetch, so
     * pending text is still announced while offline.
     */
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d("Testing", "Service got started");

        ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnected())//Se estiver conectado
        {
            JsonNotification notification = new JsonNotification();
            String notifyurl = "";

            try {
                notifyurl = new URI(Configs.scheme, Configs.servidor, Configs.notificacoes, "codigo=" + Pedido.idGarcon, null).toURL().toString();
            } catch (Exception e) { }

            notification.execute(notifyurl);
        }
        // Only non-empty text triggers the one-second vibration, the default notification sound
        // and the dialog.
        if (!Pedido.mensagem.equals("")) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(1000);
            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notificationUri);
            r.play();
            Intent i = new Intent(this, ShowDialog.class);
            // A Service context is not an activity, so starting one from here needs
            // FLAG_ACTIVITY_NEW_TASK or Android refuses the start.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    private class JsonNotification extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            JsonParser service = new JsonParser();
            return service.getJsonStringFromUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject reader = new JSONObject(result);
                String mensagem = reader.getString("mensagem");

                // Appends rather than replaces, so text from several fetches builds up until
                // ShowDialog removes the part it showed; a missing key or malformed JSON throws
                // JSONException and leaves the text unchanged.
                Pedido.mensagem += mensagem;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    protected void criarNotificacao(Context context, CharSequence titulo, CharSequence SubTitulo, CharSequence text, Class<?> cls) {
        PendingIntent pIntent = PendingIntent
                .getActivity(this, 0, new Intent(this, cls), PendingIntent.FLAG_IMMUTABLE);
        // Create notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        @SuppressWarnings("deprecation")
        Notification n = new Notification(R.drawable.ic_launcher, titulo, System.currentTimeMillis());

        // Alternating off and on durations in milliseconds: wait 100, vibrate 250, pause 100,
        // vibrate 500.
        long[] pattern = {100, 250, 100, 500};
        n.vibrate = pattern;
        // The drawable id doubles as the notification id, so each call replaces the previous
        // notification instead of adding another.
        notificationManager.notify(R.drawable.ic_launcher, n);
    }

}
