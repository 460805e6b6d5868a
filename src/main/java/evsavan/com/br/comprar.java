/*
 * Quote-request screen that checks the form, checks for a network and sends name, email, phone and
 * message as query parameters of one GET request. The request runs in JsonSetOrcamento: the fetch
 * happens off the main thread, and the reply is handled back on it. A reply whose "enviado" array
 * starts with an object whose "enviado" is the string "1" shows a success toast and closes the
 * screen. Any other reply leaves the screen open. The screen is kept on while the request runs,
 * and that flag is cleared only when the reply cannot be read.
 */
package evsavan.com.br;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class comprar extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, fullscreen, portrait orientation and a hidden keyboard on start, all
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_comprar);
        final EditText etSeuNome = findViewById(R.id.etSeuNome);
        final EditText etSeuEmail = findViewById(R.id.etSeuEmail);
        final EditText etSeuTelefone = findViewById(R.id.etSeuTelefone);
        final EditText etSuaMensagem = findViewById(R.id.etSuaMensagem);
        Button btnVoltar = findViewById(R.id.btnVoltarComprar);
        Button btnCadastrar = findViewById(R.id.btnCadastrarOrcamento);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comprar.this.finish();
            }
        });
        btnCadastrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkInfo conexao;
                String uri = "";
                // The fields are checked in order and only the first empty one gets an error, so
                // the user fixes one at a time; the message field may stay empty.
                if (etSeuNome.getText().toString().equals("")) {
                    etSeuNome.setError("Digite seu nome");
                } else if (etSeuEmail.getText().toString().equals("")) {
                    etSeuEmail.setError("Digite seu email");
                } else if (etSeuTelefone.getText().toString().equals("")) {
                    etSeuTelefone.setError("Digite seu telefone");
                } else {
                    ConnectivityManager connectivityManager = (ConnectivityManager) comprar.this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Any network will do (Wi-Fi or mobile data): the request goes to the site.
                    if ((conexao = connectivityManager.getActiveNetworkInfo()) != null) {
                        // A non-null NetworkInfo can still be not connected, for example while it
                        // is connecting, so the state is checked separately.
                        if (conexao.isConnected()) {
                            JsonSetOrcamento setOrcamento = new JsonSetOrcamento();
                            // This keeps the screen awake while the request is in flight; a
                            // successful send finishes the activity, which drops the flag with the
                            // window.
                            comprar.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            try {
                                // Each value is encoded, so "&" or "=" typed in a field stays in it.
                                uri = new Uri.Builder().scheme(Configs.scheme).authority("www.orcamento-site.example").path("/site/paginas/envioEmailEvsaVan.php")
                                        .appendQueryParameter("nome", etSeuNome.getText().toString()).appendQueryParameter("email", etSeuEmail.getText().toString())
                                        .appendQueryParameter("telefone", etSeuTelefone.getText().toString()).appendQueryParameter("mensagem", etSuaMensagem.getText().toString())
                                        .build().toString();
                            } catch (Exception e) {
                            }
                            setOrcamento.execute(uri);
                        } else {
                            Toast.makeText(comprar.this.getApplicationContext(), "Este Dispositivo Não está conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(comprar.this.getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Returns true without inflating anything, so the menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the quote request built in onCreate and reads the reply; it is created fresh for each
     * tap, because an AsyncTask runs only once.
     */
    private class JsonSetOrcamento extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            JsonParser jParser = new JsonParser();
            // Only the first URL is used; the returned string is parsed in onPostExecute.
            return jParser.getJsonStringFromUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A missing or non-JSON reply throws here and ends in the catch below.
                JSONObject dados = new JSONObject(result);
                JSONArray jsonArray = dados.getJSONArray("enviado");
                // An empty "enviado" array shows no toast and leaves the screen as it is.
                if (jsonArray.length() > 0) {
                    // The value is compared as the string "1": a reply
                    // {"enviado":[{"enviado":"1"}]} succeeds, but {"enviado":[{"enviado":1}]}
                    // yields an Integer, fails equals and shows "not sent".
                    if (jsonArray.getJSONObject(0).get("enviado").equals("1")) {
                        Toast.makeText(comprar.this.getApplicationContext(), "Solicitação de orçamento enviado com sucesso.\n Em breve entraremos em cotato.", Toast.LENGTH_LONG).show();
                        comprar.this.finish();
                    } else {
                        Toast.makeText(comprar.this.getApplicationContext(), "E-mail não enviado. ", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                // No reply, or not the expected one: the request was not sent.
                comprar.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Toast.makeText(comprar.this.getApplicationContext(), "E-mail não enviado. ", Toast.LENGTH_LONG).show();
            }
        }
    }
}
