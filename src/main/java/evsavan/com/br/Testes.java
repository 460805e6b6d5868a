/*
 * Diagnostics screen that runs two connectivity tests and lists their results, newest first, in
 * lvTestes. The ping button runs the system ping against Configs.servidor on a worker thread and
 * posts the output back to the UI thread. The database button requests the test endpoint through
 * JsonGetTempo and adds one entry per timing item in the JSON reply. Both show a ProgressDialog
 * that their finishing step cancels, and each numbers its entries with its own counter. listItems
 * is shared by both tests and the clear button, and every change builds a new adapter so the list
 * shows its current contents.
 */
package evsavan.com.br;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Testes extends Activity {
    ArrayList<String> listItems=new ArrayList<String>();
    ArrayAdapter<String> adapter;
    /**
     * Running numbers for the PING# and DB# labels; clearing the list does not reset them, so
     * numbering continues.
     */
    int contping = 0,contdb = 0;
    ListView lvTestes;
    ProgressDialog mProgressDialog;
    WifiInfo wifiInfo;

    /**
     * Runs the command directly, or through su -c when sudo is true, and gathers standard output
     * line by line, ending each line with a newline. Reading blocks until the process closes its
     * output, so this belongs off the UI thread. Any exception yields an empty string, and
     * standard error is not read.
     */
    public String executeCmd(String command, boolean sudo) {
        try {
            Process p;
            if (!sudo) p = Runtime.getRuntime().exec(command);
            else p = Runtime.getRuntime().exec(new String[]{"su", "-c", command});

            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            String res = "";
            while ((line = reader.readLine()) != null) {
                res = res + line + "\n";
            }
            p.destroy();
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_testes);

        Button btnPing = findViewById(R.id.btnPing);
        Button btnBd = findViewById(R.id.btnBd);
        Button btnLimparLista = findViewById(R.id.btnLimparLista);
        Button btnSairTestes = findViewById(R.id.btnSairTestes);
        lvTestes = findViewById(R.id.lvTestes);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The connection info is read once, so the SSID in ping labels is the one current when the
        // screen opened.
        wifiInfo = wifiManager.getConnectionInfo();

        btnSairTestes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnLimparLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listItems.clear();
                // A new adapter over the emptied list makes the view show no rows.
                adapter=new ArrayAdapter<String>(getApplicationContext(), R.layout.listview_item_teste, listItems);
                lvTestes.setAdapter(adapter);
            }
        });

        btnPing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProgressDialog = ProgressDialog.show(Testes.this, "PING","Executando comandos...", true);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // -c 10 sends ten packets and -w 10 caps the run at ten seconds, so this
                        // thread blocks for up to about that long. The label, such as PING#1 |
                        // <servidor> em <SSID>, is followed by a blank line and the command
                        // output.
                        final String resultado = "PING#" + ++contping + " | " + Configs.servidor + " em " + wifiInfo.getSSID() + "\n\n" + executeCmd("ping -c 10 -w 10 " + Configs.servidor, false);

                        // Views, and the list the adapter reads, may only be touched on the UI
                        // thread, so the result, the list refresh and the dialog close are posted there.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Index 0 puts the newest result at the top.
                                listItems.add(0, resultado);
                                adapter=new ArrayAdapter<String>(getApplicationContext(), R.layout.listview_item_teste, listItems);
                                lvTestes.setAdapter(adapter);
                                mProgressDialog.cancel();
                            }
                        });
                    }
                });
                thread.start();
            }
        });

        btnBd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before the network check, so both failure branches below
                // cancel it; on success, JsonGetTempo cancels it when the reply arrives.
                mProgressDialog = ProgressDialog.show(Testes.this, "DB","Executando comandos...", true);

                ConnectivityManager connMgr = (ConnectivityManager)
                        getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (wifi != null) {
                    if (wifi.isConnected()) {
                        JsonGetTempo tempo = new JsonGetTempo();
                        String url = "";

                        try {
                            url = new URI(
                                    Configs.scheme,
                                    Configs.servidor,
                                    Configs.local + Configs.testes,
                                    "ok=ok",
                                    null).toURL().toString();
                        } catch (Exception e) { }

                        tempo.execute(url);
                    }
                    else {
                        mProgressDialog.cancel();
                        Toast.makeText(getApplicationContext(), "Este Dispositivo nao esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    mProgressDialog.cancel();
                    Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * doInBackground fetches off the UI thread, while onPostExecute runs on the UI thread and may
     * therefore update the list and the dialog.
     */
    private class JsonGetTempo extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            JsonParser service = new JsonParser();
            return service.getJsonStringFromUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject reader = new JSONObject(result);

                // Expects an object whose "teste" array holds items with "t", shown as
                // milliseconds, and "r", shown as a record count; get(...).toString() accepts
                // numbers or strings.
                JSONArray itensArray = reader.getJSONArray("teste");

                // Each array item adds one entry; an empty array adds nothing.
                for (int i = 0; i < itensArray.length(); i++) {
                    JSONObject itens = itensArray.getJSONObject(i);
                    String tempo = itens.get("t").toString();
                    String registros = itens.get("r").toString();

                    // Each item takes its own DB# number: a reply with two items adds DB#1 and
                    // then DB#2 at the top, so DB#2 is listed above DB#1.
                    listItems.add(0,"DB#"+ ++contdb + "\nTempo:" + tempo + "ms\nRegistros:" + registros + "\nStatus: Online");
                    adapter=new ArrayAdapter<String>(getApplicationContext(), R.layout.listview_item_teste, listItems);
                    lvTestes.setAdapter(adapter);
                }
                mProgressDialog.cancel();
            } catch (Exception e) {
                // Any failure, such as a null or unparsable reply or a missing key, adds one error
                // entry with the next DB# number; entries for items already handled stay in the
                // list.
                listItems.add(0,"DB#"+ ++contdb + "\nErro ao acessar banco de dados.\n-Verifique se o servidor " + Configs.servidor + " esta configurado.\n-Verifique se o servidor mysql esta conectado.\n-Verifique sua conexão wireless.");
                adapter=new ArrayAdapter<String>(getApplicationContext(), R.layout.listview_item_teste, listItems);
                lvTestes.setAdapter(adapter);
                mProgressDialog.cancel();
            }
        }
    }
}
