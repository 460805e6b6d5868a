/*
 * Shows the add-ons passed in the Intent and lets the user pick quantities through
 * AcrescimosAdapter's opcoes map, a HashMap keyed by add-on id. Continue copies the picks into
 * Pedido's static half add-on arrays and opens FinalizarPedidos. Cancel clears them and returns to
 * QuantidadePedidos. The two server buttons run only on a connected Wi-Fi network. They lock the
 * screen with a progress bar and bloco, build a URL from Configs and Pedido, and start an
 * AsyncTask. onStart enables those buttons only when Pedido.sequencia is positive, and sends the
 * user back when login or comanda data is lost.
 */
package evsavan.com.br;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class AcrescimosPedidos extends Activity {
    /**
     * Shown while a request runs; JsonGetUpdateResponse hides it again when its result arrives.
     */
    private ProgressBar barra;
    /**
     * Disabled with setLigado(false) before a request and re-enabled after the finalize response,
     * so the toolbar cannot be used mid-request.
     */
    private RelLayout bloco;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_acrescimos);

        setRequestedOrientation(Configs.orientacao);

        barra = findViewById(R.id.pbLoading);
        bloco = findViewById(R.id.bloco);

        Intent intent = getIntent();

        final ListView lv = findViewById(R.id.lvAcrescimos);
        Button btnLimpar = findViewById(R.id.btnLimpar);
        final Button btnContinuar = findViewById(R.id.btnContinuar);
        Button btnCancelar = findViewById(R.id.btnCancelar);
        Button btnFinalizar = findViewById(R.id.btnFinalizar);
        Button btnFim = findViewById(R.id.btnFim);

        // The extra must be an ArrayList of maps; btnContinuar later reads each map's "Acrescimo"
        // and "Preco" keys by list position.
        @SuppressWarnings("unchecked")
        final ArrayList<HashMap<String, String>> acrescimos = (ArrayList<HashMap<String, String>>)
                intent.getSerializableExtra("acrescimos");

        final AcrescimosAdapter acAdapter = new AcrescimosAdapter(AcrescimosPedidos.this, acrescimos);
        lv.setAdapter(acAdapter);

        btnLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv.requestFocus();
                // Dropping every entry of opcoes discards all picks; notifyDataSetChanged makes
                // the rows redraw without them.
                acAdapter.opcoes.clear();
                acAdapter.notifyDataSetChanged();
            }
        });

        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FinalizarPedidos.class);
                SparseArray<String> acrescimosmeia;
                SparseArray<Double> precoacsmeia;
                SparseArray<Double> qtdacsmeia;

                // Reset first, so a continue with no picks, or one that aborts below, leaves no
                // add-ons from an earlier pass in Pedido.
                Pedido.acrescimosMeia = null;
                Pedido.precoAcrescimoMeia = null;
                Pedido.qtdAcrescimoMeia = null;

                if (acAdapter.opcoes.size() > 0) {
                    Iterator<Integer> it;
                    HashMap<Integer, Object[]> opcoes = acAdapter.opcoes;

                    acrescimosmeia = new SparseArray<String>();
                    precoacsmeia = new SparseArray<Double>();
                    qtdacsmeia = new SparseArray<Double>();

                    it = opcoes.keySet().iterator();
                    while(it.hasNext()) {
                        int id = it.next();

                        // Element 0 of each opcoes entry is the row view; a null view aborts the
                        // whole continue with a toast, without navigating and with the Pedido
                        // fields still null.
                        View linha = (View) opcoes.get(id)[0];

                        if (linha == null) {
                            Toast.makeText(getApplicationContext(),
                                    "Ocorreu um erro ao se Inserir os Acrescimos.\n"
                                            + "Contate o Administrador do Sistema!",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Element 2 holds the index into acrescimos as text, e.g. "3" selects
                        // acrescimos.get(3).
                        int pos = Integer.parseInt(opcoes.get(id)[2].toString());

                        // All three arrays use the same id as key, so name, price and quantity
                        // line up. Example: id 12, pos 3 with {Acrescimo "Bacon", Preco "2.50"}
                        // and element 1 "2" gives "Bacon", 2.5 and 2.0 under key 12.
                        acrescimosmeia.put(id, acrescimos.get(pos).get("Acrescimo"));
                        precoacsmeia.put(id, Double.parseDouble(acrescimos.get(pos).get("Preco")));
                        qtdacsmeia.put(id, Double.parseDouble(opcoes.get(id)[1].toString()));
                    }

                    if (acrescimosmeia.size() > 0) {
                        Pedido.acrescimosMeia = acrescimosmeia;
                        Pedido.precoAcrescimoMeia = precoacsmeia;
                        Pedido.qtdAcrescimoMeia = qtdacsmeia;
                    }
                }

                // Reached whenever the loop finishes, with or without picks.
                startActivity(intent);
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), QuantidadePedidos.class);
                // CLEAR_TOP brings an existing QuantidadePedidos back to the top and finishes the
                // activities above it, including this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Picks made here are discarded when the user backs out.
                Pedido.clearAcrescMeia();

                startActivity(intent);
            }
        });

        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the Wi-Fi network is checked: a null NetworkInfo gives the "no network"
                // toast in the outer else, and a disconnected one gives the inner toast.
                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null)
                    if (networkInfo.isConnected()) {
                        JsonGetPedidos jsonGP = new JsonGetPedidos(AcrescimosPedidos.this,
                                getWindow());

                        //Mantem a tela acessa enquanto espera o processamento
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        //Indica que o sistema está operando
                        barra.setVisibility(View.VISIBLE);
                        barra.bringToFront();

                        //Desativa acesso a barra de ferramentas
                        bloco.setLigado(false);

                        //Terminando de montar a url e executando a thread
                        try {
                            // The five-argument URI constructor quotes illegal characters in the
                            // query, e.g.
                            // "mesa=5&comanda=12&happyhour=...&userlog=...&dispositivo=3" against
                            // Configs.gerenciarPedido. Any URI or URL error is caught, and execute
                            // is then not called.
                            jsonGP.execute(new URI(Configs.scheme, Configs.servidor,
                                    Configs.gerenciarPedido,
                                    ("mesa=" + Pedido.mesa +
                                    "&comanda=" + Pedido.comanda + "&happyhour=" +
                                    Pedido.happyHour +
                                    "&userlog=" +
                                    Pedido.garcon + "&dispositivo=" +
                                    Configs.numerotablet),
                                    null).toURL().toString());
                        } catch (Exception e) {
                            //empty
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!" +
                                "\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                    }
                else
                    Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada." +
                            "\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
            }
        });

        btnFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null)
                    if (networkInfo.isConnected()) {
                        // Needs no arguments because, as an inner class, it reaches bloco, barra
                        // and the window of this activity.
                        JsonGetUpdateResponse jsonGUR = new JsonGetUpdateResponse();

                        //Mantem a tela ligada
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        //Indica aguarde na tela
                        barra.setVisibility(View.VISIBLE);
                        barra.bringToFront();

                        //Desativa o acesso a barra de ferramentas
                        bloco.setLigado(false);

                        //Terminando de montar a url e executando a thread
                        try {
                            // The finalize request sends the order sequence with opcao fixed at 1
                            // and the waiter login to Configs.finalizar.
                            jsonGUR.execute(new URI(Configs.scheme, Configs.servidor,
                                    Configs.finalizar,
                                    ("sequencia=" + Pedido.sequencia + "&opcao=" + 1 +
                                    "&userlog=" + Pedido.garcon), null).toURL().toString());
                        } catch (Exception e) {
                            //empty
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!" +
                                "\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                    }
                else
                    Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada." +
                            "\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onStart() {
        // Runs each time the screen becomes visible, so button state and the checks below follow
        // Pedido changes made in other screens.
        super.onStart();

        setTitle(this.getString(R.string.app_name) + " / " + Pedido.clienteComanda);

        Button btnFinalizar = findViewById(R.id.btnFinalizar);
        Button btnFim = findViewById(R.id.btnFim);

        // Both server buttons need an order sequence; with sequencia 0 or less, nothing has been
        // sent yet and they stay disabled.
        if (Pedido.sequencia > 0) {
            btnFinalizar.setEnabled(true);
            btnFim.setEnabled(true);
        } else {
            btnFinalizar.setEnabled(false);
            btnFim.setEnabled(false);
        }

        //Validar Sessao do Garçon
        if (Pedido.idGarcon == Integer.MIN_VALUE) {
            // Integer.MIN_VALUE in idGarcon marks a lost login. All order data is destroyed and
            // the user returns to Principal, clearing the screens above it.
            Intent intent = new Intent(getApplicationContext(), Principal.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Pedido.destroy();

            Toast.makeText(getApplicationContext(), "As Informacoes de Login foram Perdidas!" +
                    "\nFavor Logar Novamente.", Toast.LENGTH_LONG).show();

            startActivity(intent);
        } else if(Pedido.comanda == Integer.MIN_VALUE){ //Validar número da Comanda
            // Checked only when the login is present. A comanda of Integer.MIN_VALUE clears the
            // order and returns to MesaComanda.
            Intent intent = new Intent(getApplicationContext(), MesaComanda.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Pedido.clearPedido();

            Toast.makeText(getApplicationContext(), "As Informacoes da Comanda foram Perdidas!" +
                    "\nFavor Entrar com elas novamente.", Toast.LENGTH_LONG).show();

            startActivity(intent);
        }
    }

    /**
     * doInBackground fetches the URL text on a worker thread; onPostExecute runs on the UI thread
     * and may touch the views.
     */
    private class JsonGetUpdateResponse extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... urls) {
            JsonParser jp = new JsonParser();
            // Only the first URL is fetched; execute is always given exactly one.
            return jp.getJsonStringFromUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            boolean finalizou;
            try {
                // A null or malformed result throws here and is reported; the reset steps after
                // the catch still run, so the screen never stays locked.
                JSONObject finalizado = new JSONObject(result);
                // The value is turned into text and parseBoolean is true only for "true" in any
                // case, so "1" or "yes" count as failure.
                finalizou = Boolean.parseBoolean(finalizado.get("finalizou").toString());
                if (!finalizou)
                    Toast.makeText(getApplicationContext(), "N\ufffdo foi Poss\ufffdvel Finalizar os Pedidos!",
                            Toast.LENGTH_LONG).show();
                else {
                    // On success the order is cleared and MesaComanda is reopened with CLEAR_TOP,
                    // leaving this screen.
                    Intent intent = new Intent(getApplicationContext(), MesaComanda.class);

                    Pedido.clearPedido();

                    //reativa o acesso a barra de ferramentas
                    bloco.setLigado(true);

                    //desligar a barra de progesso
                    barra.setVisibility(View.GONE);

                    //desligar a tela sempre ligada
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent);
                }
            } catch (Exception e) {
                // A null or non-JSON result, or a missing "finalizou" key, ends up here with the
                // same message as an explicit false.
                Toast.makeText(getApplicationContext(), "N\ufffdo foi Poss\ufffdvel Finalizar os Pedidos!",
                        Toast.LENGTH_LONG).show();
            }
            //reativa o acesso a barra de ferramentas
            bloco.setLigado(true);
            //desligar a barra de progesso
            barra.setVisibility(View.GONE);
            //desliga a tela sempre ligada
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
