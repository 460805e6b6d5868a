/*
 * Screen for sending a short text message to a production group on the server. A preset-message
 * spinner copies its choice into the text field. The group spinner is filled by JsonGetSubGrupos,
 * which chamarGrupos starts from onCreate. The send button needs a non-blank group and at least 6
 * characters of text, then builds a GET URL and runs JsonInsert. JsonInsert reports success when
 * the reply's "retorno" array starts with 1. The grupos list and the spinner field are shared
 * between the async loader and the click handler.
 */
package evsavan.com.br;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class msgproducao extends Activity {
    /**
     * Filled by the group loader and shown by the group spinner; the send handler reads the
     * selected entry.
     */
    List<String> grupos;
    Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgproducao);
        final List<String> mensagens = new ArrayList<>();
        final Spinner spMsg = findViewById(R.id.spMsgPadrao);
        final EditText etMsg = findViewById(R.id.etMsgProducao);
        Button btnEnviar = findViewById(R.id.btnEnviarMsgProducao);
        Button btnVoltar = findViewById(R.id.btnVoltarMsgProducao);
        // The blank first entry is selected by default, so opening the screen copies nothing into
        // the text field.
        mensagens.add("");
        mensagens.add("CANCELAR O PEDIDO DA MESA");
        mensagens.add("CLIENTE DA MESA X RECLAMA DE ");
        mensagens.add("ENVIAR PEDIDO DA MESA X COM URGENCIA");
        mensagens.add("POR FAVOR APRESSAR O PEDIDO DA MESA");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mensagens);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMsg.setAdapter(dataAdapter);
        spMsg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its first selection after layout; the blank check skips
                // that call. Choosing any other preset replaces whatever was typed.
                if (!spMsg.getSelectedItem().toString().equals("")) {
                    etMsg.setText(spMsg.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.grupos = new ArrayList<>();
        this.spinner = findViewById(R.id.spGrupoProducao);
        // Groups load asynchronously, so until the reply arrives (or when it fails) the group
        // spinner has no adapter and getSelectedItem returns null; the tap then says the message
        // was not sent.
        chamarGrupos();
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgproducao.this.finish();
            }
        });
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (msgproducao.this.spinner.getSelectedItem().toString().equals("")) {
                        Toast.makeText(msgproducao.this.getApplicationContext(), "Selecione um grupo de produção.", Toast.LENGTH_LONG).show();
                    } else if (!etMsg.getText().toString().equals("") && etMsg.getText().toString().length() >= 6) {
                        JsonInsert envio = new JsonInsert();
                        // Group name and text are URL-encoded as UTF-8, so an "&" or "=" in them
                        // stays part of the value.
                        URL url = new URL(new URI(Configs.scheme, Configs.servidor, Configs.msgproducao, null, null).toURL() + "?grupo=" + URLEncoder.encode(msgproducao.this.spinner.getSelectedItem().toString(), "UTF-8") + "&texto=" + URLEncoder.encode(etMsg.getText().toString(), "UTF-8"));
                        envio.execute(url.toString());
                    } else {
                        Toast.makeText(msgproducao.this.getApplicationContext(), "Digite uma mensagem com mais de 6 letras.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(msgproducao.this.getApplicationContext(), "Msg. não enviada!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Any failure building the URL is swallowed, so the group spinner stays without an adapter.
     */
    public void chamarGrupos() {
        try {
            // The four-argument URI constructor takes scheme, host, path and fragment; a null
            // fragment leaves it out.
            URL url = new URI(Configs.scheme, Configs.servidor, Configs.subgrupos, null).toURL();
            new JsonGetSubGrupos().execute(url.toString());
        } catch (Exception e) {
        }
    }

    private class JsonGetSubGrupos extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            JsonParser jParser = new JsonParser();
            return jParser.getJsonStringFromUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject dados = new JSONObject(result);
                JSONArray jArray = dados.getJSONArray("subgrupos");
                // Adds the blank choice first, so a group must be picked before sending. Entries
                // are appended, so each load adds another blank plus all the names.
                msgproducao.this.grupos.add("");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    // For {"subgrupos":[{"nome":"COZINHA"},{"nome":"BAR"}]} the list becomes "",
                    // "COZINHA", "BAR".
                    msgproducao.this.grupos.add(json_data.get("nome").toString());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(msgproducao.this, android.R.layout.simple_spinner_item, msgproducao.this.grupos);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                msgproducao.this.spinner.setAdapter(dataAdapter);
            } catch (Exception e) {
            }
        }
    }

    private class JsonInsert extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            JsonParser jParser = new JsonParser();
            return jParser.getJsonStringFromUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject dados = new JSONObject(result);
                JSONArray jArray = dados.getJSONArray("retorno");
                // An empty "retorno" array throws here and shows the "not sent" toast.
                Object retorno = jArray.get(0);
                // toString makes both 1 and "1" count as success; any other value shows no toast
                // at all.
                if (retorno.toString().equals("1")) {
                    Toast.makeText(msgproducao.this.getApplicationContext(), "Msg. enviada com sucesso!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(msgproducao.this.getApplicationContext(), "Msg. não enviada!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
