/*
 * Lets the user edit the service charge, cover charge and discount of an open order and shows the
 * resulting total, recomputed once a second from the products subtotal and the three fields.
 * Saving checks the new total against the amount already paid. It then sends the three values to
 * the server and, once that request returns a non-empty response, requests the full order. Its
 * totals are copied into the static fields of Tools and the screen closes. Tools and Pedido hold
 * the state shared with other screens.
 */
package evsavan.com.br;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URI;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CouvertServico extends Activity {

    EditText etServico, etCouvert, etDesconto, etTotal, etPago;
    /**
     * Products subtotal without fees, worked out once in onCreate by removing the stored fees from
     * the stored total, so later totals can be rebuilt from the fields alone.
     */
    double valortempProdutos = 0;


    /**
     * Runs on its own background thread; the task posts to the UI thread because it touches views.
     * It is cancelled when the screen is destroyed.
     */
    Timer timer = new Timer();

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * The first tick comes after one second, then one every second. It must be called only once
     * per screen, after the fields are bound in onCreate.
     */
    public void UpdateDadosTimer() {
        timer.scheduleAtFixedRate(new TimerTask(){

            @Override
            public void run() {

                try {
                    CouvertServico.this.runOnUiThread(()->{
                        updateLabelTotais();
                    });
                }catch (Exception e){
                    Log.d("PREVENDA", "run: "+e.getMessage());
                }
            }
        }, 1000, 1000);
    }

    /**
     * Formats a number typed as text in Brazilian real currency, putting "0" in front of text that
     * starts with "."; any parse failure gives null instead of an exception.
     */
    private String convertemoeda(String texto){
        try {
            if(texto.startsWith(".")){
                return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(Double.parseDouble("0"+texto));
            }else{
                return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(Double.parseDouble(texto));
            }
        }catch (Exception e){
            return null;
        }
    }

    /**
     * An empty field falls back to the value stored in Tools, so a cleared field shows the stored
     * rate rather than zero. Text that is not a number yet, such as a lone "." while typing, leaves
     * the total as it was.
     */
    private void updateLabelTotais(){
        double valorpadraoServico = Tools.ValorServico, valorpadraoCouvert = Tools.ValorCouvert, valorpadraoDesconto = Tools.ValorDesconto, valorServico, valorCouvert, valorDesconto;
        try {
            valorServico = !etServico.getText().toString().equals("") ? Double.parseDouble(etServico.getText().toString()) : valorpadraoServico;
            valorCouvert = !etCouvert.getText().toString().equals("") ? Double.parseDouble(etCouvert.getText().toString()) : valorpadraoCouvert;
            valorDesconto = !etDesconto.getText().toString().equals("") ? Double.parseDouble(etDesconto.getText().toString()) : valorpadraoDesconto;
        } catch (NumberFormatException e) {
            return;
        }
        // For example, subtotal 98 + service 10 + cover 5 - discount 3 gives "110.0", shown as a
        // plain double and not in currency format.
        etTotal.setText(""+(valortempProdutos+valorServico+valorCouvert-valorDesconto));
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couvertservico);
        setRequestedOrientation(Configs.orientacao);

        etServico = findViewById(R.id.etValorServico);
        etCouvert = findViewById(R.id.etValorCouvert);
        etDesconto = findViewById(R.id.etValorDesconto);
        etTotal = findViewById(R.id.etValorTotal);
        etPago = findViewById(R.id.etValorPago);

        Button btnGravar = findViewById(R.id.btnGravarCouvertServico);
        Button btnPadrao = findViewById(R.id.btnTaxasPadrao);

        // The fields start from the stored values, and the total field shows the stored total
        // string exactly as saved.
        etServico.setText(""+Tools.ValorServico);
        etCouvert.setText(""+Tools.ValorCouvert);
        etDesconto.setText(""+Tools.ValorDesconto);
        etTotal.setText(Tools.ValorTotal);
        etPago.setText(""+Tools.ValorPagoCompra);

        // Tools.ValorTotal must be a numeric string, or this parse throws and the screen cannot
        // open. Example: total "110.0", service 10, cover 5, discount 3 gives a subtotal of 110 -
        // 10 - 5 + 3 = 98.
        double valortemp = Double.parseDouble(Tools.ValorTotal);
        valortempProdutos = (valortemp-Tools.ValorServico-Tools.ValorCouvert)+Tools.ValorDesconto;

        // Empty fields make the save step fall back to the stored values, so this resends the
        // current rates. The request itself carries empty text for all three.
        btnPadrao.setOnClickListener(v->{
            etServico.setText("");
            etCouvert.setText("");
            etDesconto.setText("");
            btnGravar.performClick();
        });

        // Tapping a field clears it, and until something is typed the timer shows the total using
        // that field's stored value.
        etServico.setOnClickListener(v->{
            etServico.setText("");
        });

        etCouvert.setOnClickListener(v->{
            etCouvert.setText("");
        });

        etDesconto.setOnClickListener(v->{
            etDesconto.setText("");
        });

        // Parses the fields with the same fallback as updateLabelTotais, but text that is not a
        // number shows a warning and nothing is sent.
        btnGravar.setOnClickListener(v->{
            double valorpadraoServico = Tools.ValorServico, valorpadraoCouvert = Tools.ValorCouvert, valorpadraoDesconto = Tools.ValorDesconto, valorServico, valorCouvert, valorDesconto;
            try {
                valorServico = !etServico.getText().toString().equals("") ? Double.parseDouble(etServico.getText().toString()) : valorpadraoServico;
                valorCouvert = !etCouvert.getText().toString().equals("") ? Double.parseDouble(etCouvert.getText().toString()) : valorpadraoCouvert;
                valorDesconto = !etDesconto.getText().toString().equals("") ? Double.parseDouble(etDesconto.getText().toString()) : valorpadraoDesconto;
            } catch (NumberFormatException e) {
                Tools.mandaraviso(CouvertServico.this, "Desconto", "Valor inválido.");
                return;
            }

            Double valorTotal;
            valorTotal = valortempProdutos+(valorCouvert)+(valorServico)-(valorDesconto);

            // Example: with 120 already paid, a total of 110 is rejected and nothing is sent. A
            // total equal to the amount paid is accepted.
            if (valorTotal < Tools.ValorPagoCompra){
                Tools.mandaraviso(CouvertServico.this, "Desconto", "A soma de todas as taxas não pode ser menor que o valor pago.");
            }else {
                // Only the Wi-Fi connection is checked, so other kinds of network lead to one of
                // the two messages below.
                ConnectivityManager connManager = (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (wifi != null) {
                    if (wifi.isConnected()) {
                        CouvertServico.JsonSetCouvertServicos jsonSetCouvertServicos = new CouvertServico.JsonSetCouvertServicos();
                        // Keeps the screen awake while the requests chain runs.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        try {
                            // The multi-argument URI constructor quotes characters that are not
                            // legal in a query. Field text goes out exactly as typed, and the
                            // server must accept empty values.
                            jsonSetCouvertServicos.execute(new URI(Configs.scheme, Configs.servidor, Configs.setCouvertServico, "comanda=" + Pedido.comanda + "&couvert=" + etCouvert.getText().toString() + "&servico=" + etServico.getText().toString() + "&desconto=" + etDesconto.getText().toString(), null).toURL().toString());
                        } catch (Exception e) {
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Este Dispositivo nao esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
                }
            }
        });

        UpdateDadosTimer();
    }

    /**
     * First request of the save chain. Its result is used only to decide whether to start the
     * order refresh.
     */
    private class JsonSetCouvertServicos extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {	//Quando a Thread inicia
            return new JsonParser().getJsonStringFromUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String data) {	//Quando a Thread termina
            if (data!="") {
                //Inicia a Próxima Thread
                ConnectivityManager connManager = (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                // Wi-Fi is checked again because the connection may have dropped while the first
                // request ran.
                NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (wifi != null) {
                    if (wifi.isConnected()) {
                        JsonGetPedidoCompleto jsonGetPedidoCompleto = new CouvertServico.JsonGetPedidoCompleto();
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        try {
                            // The order is identified by the order number, table, waiter and
                            // device number held in Pedido and Configs.
                            jsonGetPedidoCompleto.execute(new URI(Configs.scheme, Configs.servidor, Configs.gerenciarPedido, "comanda=" + Pedido.comanda + "&mesa=" + Pedido.mesa + "&userlog=" + Pedido.garcon + "&dispositivo=" + Configs.numerotablet, null).toURL().toString());
                        } catch (Exception e) {
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Este Dispositivo nao esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Second request of the save chain, which copies the server's recalculated totals into Tools
     * so the next screens use them.
     */
    private class JsonGetPedidoCompleto extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {	//Quando a Thread inicia
            return new JsonParser().getJsonStringFromUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String data) {	//Quando a Thread termina
            if (data!="") {
                try {
                    JSONObject jsObject = new JSONObject(data);
                    // The fields are set one by one, so a missing key leaves the earlier ones
                    // already changed. The JSONException is only printed, and the screen stays
                    // open without a message.
                    Tools.ValorCouvert = Double.parseDouble(jsObject.get("subcouvert").toString());
                    Tools.ValorServico = Double.parseDouble(jsObject.get("subtaxa").toString());
                    // The total stays a string because onCreate shows it verbatim and parses it
                    // itself.
                    Tools.ValorTotal = jsObject.get("total").toString();
                    Tools.ValorDesconto = Double.parseDouble(jsObject.get("desconto").toString());
                    Toast.makeText(getApplicationContext(),"Dados gravados com sucesso!", Toast.LENGTH_LONG).show();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
