/*
 * Shows a list of notifications passed in by the launching Intent and lets the user send a new one
 * to the server. onCreate fills a two-line ListView from the "notificacoes" string-array extra and
 * wires two buttons: one closes the screen and the other opens a text dialog. Sending first checks
 * the Wi-Fi connection. It then locks the screen (keep-on flag, visible progress bar, bloco
 * switched off), builds a GET URL and runs JsonSetNotificacoes, whose onPostExecute lifts all
 * three locks on every path and reports the server's answer. The barra and bloco fields are shared
 * between the click handler and the task.
 */
package evsavan.com.br;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notificacoes extends Activity {

    /**
     * Progress indicator shown while a send is running; JsonSetNotificacoes.onPostExecute hides it
     * again.
     */
    private ProgressBar barra;
    /**
     * Switched off with setLigado(false) during a send and back on with setLigado(true) when the
     * task finishes, whether the send succeeded or failed.
     */
    private RelLayout bloco;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacoes);
        setRequestedOrientation(Configs.orientacao);
        barra = findViewById(R.id.pbLoading);
        bloco = findViewById(R.id.bloco);
        Button btnComandas = findViewById(R.id.btnComandas2);
        Button btnEnvio = findViewById(R.id.btnEnvioMensagem);
        ListView lvNotificacoes = findViewById(R.id.lvNotificacoes);

        // Closing the activity returns to whichever screen launched it; nothing is passed back.
        btnComandas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnEnvio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(v.getContext())
                        .setTitle("Erro")
                        .setMessage("Verifique se seu ip esta configurado corretamente. \nVerifique se o firewall ou o antivirus est" +
                                "\ufffd bloqueando a rede.")
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // We don't really want to do anything here other than dismiss.
                                // This code never gets executed.
                            }
                        })
                        .create();

                // A fresh copy of logar_dialog is inflated on every tap, so text from an earlier
                // dialog does not carry over; its etSenha field is reused as the message box.
                View alertLayout = getLayoutInflater().inflate(R.layout.logar_dialog, null);
                final EditText etMensagem = alertLayout.findViewById(R.id.etSenha);
                etMensagem.setHint("Digite sua notificação");
                // The input type and the null transformation method replace whatever the reused
                // layout sets, so the message is shown exactly as typed.
                etMensagem.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                etMensagem.setTransformationMethod(null);

                AlertDialog alertDialogNew = new AlertDialog.Builder(alertLayout.getContext())
                        .setTitle("Nova Notificação")
                        .setMessage("Digite sua notificação")
                        .setView(alertLayout)
                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Clearing only affects this dialog's own view, since the next tap
                                // inflates a new one.
                                etMensagem.setText("");
                            }
                        })
                        .setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // If building the URI or URL below throws, urlRequest keeps
                                    // this empty value and the task is still executed with it.
                                    String urlRequest = "";
                                    String msg = etMensagem.getText().toString();
                                    // An empty message never reaches the network check and gets a
                                    // toast instead; whitespace-only text is not empty and is
                                    // sent.
                                    if (!msg.equals("")) {
                                        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context
                                                .CONNECTIVITY_SERVICE);
                                        // Only the Wi-Fi network is consulted: a null NetworkInfo
                                        // and a disconnected one each get their own toast, and no
                                        // other connection type is tried.
                                        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                        if (wifi != null) {
                                            if (wifi.isConnected()) {
                                                JsonSetNotificacoes envio = new JsonSetNotificacoes();

                                                // Three locks go on before the request starts: the
                                                // screen is kept on, the progress bar is brought to
                                                // the front and bloco is disabled. onPostExecute
                                                // must lift all three in both its success and catch
                                                // branches, or the screen stays blocked.
                                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                                // Chama a barra de progresso((espere..), exibindo sua existência para usuário.
                                                barra.setVisibility(View.VISIBLE);
                                                barra.bringToFront();
                                                // Bloqueia o relativeLayout
                                                bloco.setLigado(false);
                                                // Parâmetros para a requisição.
                                                try {
                                                    // The message is URL-encoded as UTF-8, so an '&' or
                                                    // '=' typed by the user stays part of its value.
                                                    URI uri = new URI(
                                                            Configs.scheme, Configs.servidor,
                                                            Configs.notificacoesUsuarioSet, null, null);
                                                    // The URI gives scheme, host and path, and the query
                                                    // is appended by hand. Example: message "a b&c" with
                                                    // idGarcon 7 gives "...?mensagem=a+b%26c&codigo=7".
                                                    // If no waiter id was set, codigo is sent as
                                                    // -2147483648 (Integer.MIN_VALUE).
                                                    URL url = new URL(uri.toURL() + "?mensagem=" + URLEncoder.encode(msg, "UTF-8") + "&codigo=" + Pedido.idGarcon);
                                                    urlRequest = url.toString();
                                                } catch (Exception e) {
                                                }
                                                // Executa a AsyncTask de envio da notificação.
                                                envio.execute(urlRequest);
                                            } else {
                                                Toast.makeText(getApplicationContext(),
                                                        "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Digite uma mensagem!", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        })
                        .create();

                alertDialogNew.show();
            }
        });

        // Rows for SimpleAdapter: key linha1 feeds text1 and linha2 feeds text2 of
        // simple_list_item_2, through the from/to arrays below.
        final ArrayList<HashMap<String,String>> lista = new ArrayList<HashMap<String,String>>();
        try {
            int x;
            // A missing extra leaves notificacoes null, so the length check throws and the catch
            // adds the placeholder row. An empty array passes and leaves the list empty, with no
            // placeholder.
            final String[] notificacoes = getIntent().getStringArrayExtra("notificacoes");

            if (notificacoes.length > 0) {
                for (x = 0; x < notificacoes.length; x++) {
                    // Each entry needs a ';': "Reunião;10:00" becomes the two lines "Reunião" and
                    // "10:00", and text after a second ';' is dropped. An entry without one, or
                    // ending in ';' (which split trims), throws on campos[1]. Rows built before it
                    // stay in the list, and the placeholder is appended after them.
                    String[] campos = notificacoes[x].split(";");
                    HashMap<String, String> novaNotificacao = new HashMap<String, String>();
                    novaNotificacao.put("linha1", campos[0]);
                    novaNotificacao.put("linha2", campos[1]);
                    lista.add(novaNotificacao);
                }
            }
        } catch (Exception ex) {
            HashMap<String, String> novaNotificacao = new HashMap<String, String>();
            novaNotificacao.put("linha1", "Sem novas notificações");
            novaNotificacao.put("linha2", "");
            lista.add(novaNotificacao);
        }

        String[] from = new String[]{"linha1", "linha2"};
        int[] to = new int[]{android.R.id.text1, android.R.id.text2};
        SimpleAdapter simplesAdapter = new SimpleAdapter(this, lista, android.R.layout.simple_list_item_2, from, to);
        lvNotificacoes.setAdapter(simplesAdapter);
    }

    /**
     * Sends one request, built by the click handler, off the UI thread and turns the JSON reply
     * into a dialog. As a non-static inner class it reaches the activity's barra, bloco and window
     * directly. An AsyncTask runs only once, so a new instance is created for each send.
     */
    private class JsonSetNotificacoes extends AsyncTask<String, Void, String> {

        // Chamada e execução de thread em  segundo plano(background).
        @Override
        protected String doInBackground(String... params) {
            // Chama objeto responsável pela requisição dos dados.
            JsonParser jParser = new JsonParser();
            // Recebe e retorna a resposta da requisição
            return jParser.getJsonStringFromUrl(params[0]);
        }

        // Executado após a chamada do método doBackground()
        @Override
        protected void onPostExecute(String resposta) {
            // Recebimento e decodificação JSON da string urlConnection.
            try {
                // Expected reply: an object with a "mensagem" array whose element at index 1 reads
                // as the string "true" on success. A null or malformed reply, a missing key or an
                // array shorter than two elements throws and lands in the catch below.
                JSONObject json = new JSONObject(resposta);
                // Recuperando o array de mensagem.
                JSONArray mensagemJson = json.getJSONArray("mensagem");
                // Exibe o relativeLayout.
                bloco.setLigado(true);
                // Esconde a barra de progresso..
                barra.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Any other value at index 1, such as "false", shows the failure dialog; the locks
                // are already lifted at this point.
                if (mensagemJson.getString(1).equals("true")) {
                    new AlertDialog.Builder(Notificacoes.this)
                            .setTitle("Sucesso")
                            .setMessage("Mensagem enviada com sucesso!")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("OK", null)
                            .create()
                            .show();
                } else {
                    new AlertDialog.Builder(Notificacoes.this)
                            .setTitle("Erro")
                            .setMessage("Sua mensagem n\ufffdo foi enviada.")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("OK", null)
                            .create()
                            .show();
                }
            } catch (Exception ex) {
                // Exibe o relativeLayout.
                bloco.setLigado(true);
                // Esconde a barra de progresso..
                barra.setVisibility(View.GONE);
                // These are the same unlock steps as in the try branch, repeated because the
                // exception may be thrown before they ran.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Toast.makeText(getApplicationContext(), "Sua mensagem não foi enviada.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
