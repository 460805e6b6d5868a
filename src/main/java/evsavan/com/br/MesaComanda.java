/*
 * Runs the screen where a waiter enters or scans a tab number (and a table number when
 * Configs.TemMesa is set), checks it with the server and then moves on to the group or subgroup
 * list. confirma checks the fields and Wi-Fi, chamarComanda starts JsonGetComanda, and its result
 * can pass through the customer-name dialog. carregarComanda then copies the tab data into the
 * static Pedido fields and fills produtos, and chamarGrupos starts JsonGetSubGrupos or
 * JsonGetGrupos, which open the next activity. While a request runs, bloco is switched off with
 * setLigado(false), the screen is kept on and the shared progress dialog is shown; each result
 * handler undoes these. onCreate also schedules a repeating alarm that starts the Servicos
 * service.
 */
package evsavan.com.br;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MesaComanda extends Activity {

    private EditText mesa, comanda;
    private Button confirma;
    private ProgressBar barra;
    private ProgressDialog dialog;
    private RelLayout bloco;
    private LinearLayout linhaMesa;
    private Boolean liberadoClienteNome = false;
    /**
     * Holds the most recently built name dialog. The Salvar handler reads its EditText through
     * this field, and callers show it after criarDialogNome returns.
     */
    private AlertDialog dialogNome;

    ArrayList<String> produtos = new ArrayList<>();
    /**
     * Customer names of other tabs from the server's "nomes" array. Salvar uses it to refuse a
     * name that is already in use.
     */
    public ArrayList<String> nomes = new ArrayList<>();

    /**
     * Builds the customer-name dialog into dialogNome without showing it, so every caller must call
     * dialogNome.show() afterwards. The hint holds the current name, so leaving the field blank keeps
     * that name. "Nao Informar" keeps the current name as well.
     */
    private void criarDialogNome(String nomeatual, JSONObject dados, JSONArray valido, String json) {
        // Inflated with a null parent because setView below attaches it to the dialog.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.cliente_dialog, null, false);

        dialogNome = new AlertDialog.Builder(this).setTitle("Comanda > Nome")
                .setMessage("Informe o nome para associar a comanda/mesa.").setView(layout)
                .setNegativeButton("Nao Informar", (dialog, which) -> {
                    Pedido.clienteComanda = nomeatual;
                    liberadoClienteNome = true;
                    carregarComanda(dados, valido, json);
                })
                .setPositiveButton("Salvar", (dialog, which) -> {
                    // When the button is pressed, dialogNome still refers to this dialog, because
                    // a replacement is only built after this lookup.
                    EditText nome = dialogNome.findViewById(R.id.etClienteComanda);

                    // The literal text "null" or "nuul" is refused, in any letter case and
                    // ignoring surrounding spaces. The pressed dialog closes itself, so a fresh
                    // one with the same hint is built and shown.
                    if (nome.getText().toString().trim().toLowerCase().equals("null") || nome.getText().toString().trim().toLowerCase().equals("nuul")) {
                        Toast.makeText(this, "Digite um nove valido.", Toast.LENGTH_LONG).show();
                        criarDialogNome(nomeatual, dados, valido, json);
                        dialogNome.show();
                        return;
                    }

                    if (nome.getText().toString().trim().equals("")) {
                        Pedido.clienteComanda = nome.getHint().toString();
                    } else {
                        // Non-blank text is stored untrimmed, so " Ana " keeps its spaces and is
                        // compared that way in the loop below.
                        Pedido.clienteComanda = nome.getText().toString();
                    }
                    boolean existe = false;

                    // Exact, case-sensitive comparison. "ana" does not clash with "Ana", but a
                    // blank entry that falls back to the hint is checked like any other name.
                    for (int i = 0; i < nomes.size(); i++) {
                        if (nomes.get(i).equals(Pedido.clienteComanda)) {
                            existe = true;
                        }
                    }
                    if (existe == false) {
                        // A unique name lets the tab load continue, with Pedido.clienteComanda
                        // already set.
                        liberadoClienteNome = true;
                        carregarComanda(dados, valido, json);
                        return;
                    } else {
                        // On a duplicate, the user gets a new dialog and must pick another name or
                        // choose "Nao Informar".
                        Toast.makeText(this, "Comanda com nome igual a de outra comanda! Insira outro nome.", Toast.LENGTH_LONG).show();
                        criarDialogNome(nomeatual, dados, valido, json);
                        dialogNome.show();
                        return;
                    }
                }).create();

        // layout is the same view given to setView, so the hint set here appears in the dialog.
        // The text is cleared so that only the hint shows.
        EditText nomecli = layout.findViewById(R.id.etClienteComanda);
        nomecli.setHint(nomeatual);
        nomecli.setText("");
    }


    /**
     * Starts the tab check. The progress dialog stored in the dialog field is cancelled by
     * JsonGetComanda.onPostExecute once the reply arrives.
     */
    public void chamarComanda() {
        JsonGetComanda g = new JsonGetComanda();
        String url = "";

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bloco.setLigado(false);
        dialog = ProgressDialog.show(MesaComanda.this, "", "Carregando. Aguarde...", true);

        try {
            // The multi-argument URI constructor quotes characters that are illegal in a query, so
            // a space typed in a field is sent encoded. If building the URL throws, url stays
            // empty and is still passed to the task.
            url = new URI(Configs.scheme, Configs.servidor, Configs.validarComanda, "mesa=" + mesa.getText().toString() + "&comanda=" + comanda.getText().toString() + "&codigo=" + Pedido.idGarcon + "&userlog=" + Pedido.garcon + "&dispositivo=" + Configs.numerotablet, null).toURL().toString();
        } catch (Exception e) {
        }
        // The fields are cleared before the reply arrives, so the typed values remain only in the
        // URL.
        mesa.setText("");
        comanda.setText("");

        // doInBackground runs off the main thread, and onPostExecute runs back on the UI thread.
        g.execute(new String[]{url});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesacomanda);

        setRequestedOrientation(Configs.orientacao);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // First alarm time is 10 seconds from now.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 10);
        Log.d("Testing", "Calender Set time:" + calendar.getTime());
        // Create intent for the Servicos service
        Intent myIntent = new Intent(this, Servicos.class);
        Log.d("Testing", "Intent created");
        PendingIntent pendingIntent = null;
        // On API S and later a mutability flag must be given. Request code 0 with the same intent
        // yields a matching PendingIntent on every onCreate, so AlarmManager replaces the earlier
        // alarm instead of adding one.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getService(this, 0, myIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(this, 0, myIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Fires every 10 * 1000 ms, starting 10 seconds from now, and starts the Servicos service
        // each time. RTC_WAKEUP wakes the device for it.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 10 * 1000, pendingIntent);
        Log.d("Testing", "alarm manager set");

        barra = findViewById(R.id.pbLoading);
        bloco = findViewById(R.id.bloco);
        comanda = findViewById(R.id.etComanda);
        mesa = findViewById(R.id.etMesa);
        linhaMesa = findViewById(R.id.linhaMesa);
        TextView boasVindas = findViewById(R.id.boasVindas);
        Button btnConfirmarQrCode = findViewById(R.id.btnConfirmarQrCode);
        confirma = findViewById(R.id.btnConfirmar);
        Button btnComandas = findViewById(R.id.btnComandas2);
        Button btnMensagens = findViewById(R.id.btnMensagens);
        Button btnSair = findViewById(R.id.btnSair);
        Button btnVerificarComanda = findViewById(R.id.btnVerificarComanda);
        Button btnMsgProducao = findViewById(R.id.btnAbreMsgProducao);
        Button btnSuporte = findViewById(R.id.btnSuporteMesaComanda);

        btnSuporte.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), Sobre.class));
        });

        btnMsgProducao.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), msgproducao.class));
        });

        btnVerificarComanda.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), vercom.class));
        });

        btnMensagens.setOnClickListener(view -> {
            // Same Wi-Fi-only check as confirma: a null Wi-Fi entry and a disconnected one get
            // different messages.
            ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null) {
                if (wifi.isConnected()) {
                    JsonGetNotificacoes j = new JsonGetNotificacoes();
                    String url = "";

                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    bloco.setLigado(false);
                    dialog = ProgressDialog.show(MesaComanda.this, "", "Carregando. Aguarde...", true);

                    try {
                        // Asks for the messages of the logged-in waiter, identified by
                        // Pedido.idGarcon.
                        url = new URI(Configs.scheme, Configs.servidor, Configs.notificacoesUsuario, "codigo=" + Pedido.idGarcon, null).toURL().toString();
                    } catch (Exception e) {
                    }

                    j.execute(new String[]{url});
                } else {
                    Toast.makeText(getApplicationContext(), "Este Dispositivo n\u00E3o est\u00E1 conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
            }
        });

        btnComandas.setOnClickListener(view -> {
            ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null) {
                if (wifi.isConnected()) {
                    // Loads the tab lists and opens the Comandas screen with them.
                    JsonGetComandasInformacoes j = new JsonGetComandasInformacoes();
                    String url = "";

                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    bloco.setLigado(false);
                    dialog = ProgressDialog.show(MesaComanda.this, "", "Carregando. Aguarde...", true);

                    try {
                        // The request takes no query string.
                        url = new URI(Configs.scheme, Configs.servidor, Configs.comandas, null, null).toURL().toString();
                    } catch (Exception e) {
                    }

                    j.execute(new String[]{url});
                } else {
                    Toast.makeText(getApplicationContext(), "Este Dispositivo n\u00E3o est\u00E1 conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
            }
        });

        if (Configs.leitorCodBarra) {
            // TYPE_NULL keeps the soft keyboard from opening, so a barcode reader can type into
            // the field instead.
            comanda.setInputType(InputType.TYPE_NULL);
            comanda.setHint("Passe o leitor");
        }
        // The tab field gets focus first, so a barcode reader types into it.
        comanda.requestFocus();

        String imgLogo = null;
        try {
            imgLogo = new URI(Configs.scheme, Configs.servidor, Configs.LogoCliente, null).toURL().toString();
        } catch (Exception e) {
        }

        // Without tables, the table row is hidden and confirma does not ask for a table number.
        if (!Configs.TemMesa) {
            linhaMesa.setVisibility(LinearLayout.GONE);
        }

        boasVindas.setText("Ol\u00E1 " + Pedido.garcon + ",");

        // The listener ignores hasFocus, so it runs both when the field gains focus and when it
        // loses it. An empty field shows the error even on entry; with text and no tables, it
        // presses confirma, for example after a barcode reader fills the field.
        comanda.setOnFocusChangeListener((v, hasFocus) -> {
            if (comanda.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "Digite uma Comanda Antes de Continuar!", Toast.LENGTH_LONG).show();
                comanda.setError(Html.fromHtml("<font color='red'>Digite uma comanda</font>"));
            } else {
                if (!Configs.TemMesa) {
                    confirma.performClick();
                } else {
                    // With tables, focus moving right from the tab field goes to the table field.
                    comanda.setNextFocusRightId(mesa.getId());
                }
            }
        });

        mesa.setOnFocusChangeListener((v, hasFocus) -> {});

        // When this activity starts again, onStart submits any tab number held in
        // Configs.comandaNoQRCODE.
        btnConfirmarQrCode.setOnClickListener(view -> {
            Intent intent = new Intent(MesaComanda.this, QrCode.class);
            intent.putExtra("tipo", "comanda");
            startActivity(intent);
        });

        confirma.setOnClickListener(this::confirma);

        // Sair goes through the same confirmation dialog as the back key.
        btnSair.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Requires a tab number, and also a table number when TemMesa is set. Only a connected Wi-Fi
     * network allows the request; mobile data is not checked, so it is treated as having no
     * network.
     */
    private void confirma(View view) {
        if (comanda.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Digite uma Comanda Antes de Continuar!", Toast.LENGTH_LONG).show();
            comanda.setError(Html.fromHtml("<font color='#ff6600'>Digite uma comanda</font>"));
        } else {
            if (Configs.TemMesa && (mesa.getText().toString().equals(""))) {
                Toast.makeText(getApplicationContext(), "Digite uma Mesa Antes de Continuar!", Toast.LENGTH_LONG).show();
                mesa.setError(Html.fromHtml("<font color='#ff6600'>Digite uma mesa</font>"));
            } else {
                ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi != null) {
                    if (wifi.isConnected()) {
                        // Hides the keyboard using the window token of the view passed in; onStart
                        // passes the confirma button itself.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        // All checks passed: the field values are still present here, and
                        // chamarComanda reads them before clearing them.
                        chamarComanda();
                    } else {
                        Toast.makeText(getApplicationContext(), "Este Dispositivo n\u00E3o est\u00E1 conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only "Sim" clears Pedido and leaves through the normal back handling; "não" just closes
        // the dialog.
        new AlertDialog.Builder(this).setTitle("Sair?").setMessage("Deseja Realmente Sair?")
                .setNegativeButton("n\u00E3o", null).setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                Pedido.destroy();
                MesaComanda.super.onBackPressed();
            }
        }).create().show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on every start, so a customer name from the previous tab does not carry over.
        Pedido.clienteComanda = "";

        this.setTitle(this.getString(R.string.app_name));
        comanda.requestFocus();
        // Integer.MIN_VALUE means no waiter is logged in. Pedido is cleared and the app returns to
        // Principal with CLEAR_TOP, but this method goes on running after startActivity.
        if (Pedido.idGarcon == Integer.MIN_VALUE) {
            Intent intent = new Intent(getApplicationContext(), Principal.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Pedido.destroy();
            Toast.makeText(getApplicationContext(), "As Informacoes de Login foram Perdidas!\nFavor Logar Novamente.", Toast.LENGTH_LONG).show();
            startActivity(intent);
        }

        // A tab number from the QR screen is put in the field and submitted as if the button were
        // pressed. It is then cleared so it is submitted only once.
        if (Configs.comandaNoQRCODE != "") {
            this.comanda.setText(Configs.comandaNoQRCODE);
            confirma(confirma);
            Configs.comandaNoQRCODE = "";
        }

    }

    /**
     * valido holds the tab rows as its first element, as in valido = [[{"comanda":"12", ...}]].
     * Every failure, including the deliberate throws, ends in the catch below, which gives the
     * screen back to the user.
     */
    public void carregarComanda(JSONObject dados, JSONArray valido, String json) {
        try {
            JSONArray comandaarray = valido.getJSONArray(0);

            // Se a comanda não for válida.
            if (comandaarray.length() == 0) {
                Toast.makeText(getApplicationContext(), "COMANDA INV\u00C1LIDA.", Toast.LENGTH_LONG).show();
                comanda.requestFocus();
                // Thrown only to reach the catch; the Toast has already told the user.
                throw new Exception("COMANDA INV\u00C1LIDA.!");
            }

            // Se o garçom não tiver permissão para lançar nesta comanda.
            JSONObject dadosComanda = comandaarray.getJSONObject(0);
            // Stays "0" when the key is absent, so a missing flag allows posting.
            String semPermissao = "0";

            try {
                semPermissao = dadosComanda.get("sempermissaoparalancar").toString();
            } catch (Exception ex) {
            }
            if ((semPermissao).equals("1")) {
                Toast.makeText(getApplicationContext(), "Sem permiss\u00E3o para lancar nesta comanda!", Toast.LENGTH_LONG).show();
                comanda.requestFocus();
                throw new Exception("Sem permiss\u00E3o para lancar nesta comanda!");
            }

            // Without tables, Pedido.mesa takes the tab number, so a tab with comanda 12 gives
            // mesa 12.
            if (Configs.TemMesa) {
                // A non-numeric value makes parseInt throw and ends in the catch, before produtos
                // or the sequence are set.
                Pedido.mesa = Integer.parseInt(dadosComanda.get("mesa").toString());
            } else {
                Pedido.mesa = Integer.parseInt(dadosComanda.get("comanda").toString());
            }
            Pedido.comanda = Integer.parseInt(dadosComanda.get("comanda").toString());
            Pedido.ocupantes = Integer.parseInt(dadosComanda.get("ocupantes").toString());
            Pedido.comandaFechada = Integer.parseInt(dadosComanda.get("comandafechada").toString());

            // The full reply text is parsed again to read "produtos", which sits beside "valido"
            // in the same object.
            JSONObject obj = new JSONObject(json);
            JSONArray produtosHot = obj.getJSONArray("produtos");
            produtos.clear();
            // An empty list, or one whose first entry is JSON null, leaves produtos empty. The
            // loading still continues.
            if (produtosHot.length() != 0 && !produtosHot.isNull(0)) {
                for (int i = 0; i < produtosHot.length(); i++) {
                    JSONObject produto = produtosHot.getJSONObject(i);
                    produtos.add(produto.get("nome").toString());
                }
            } else {
                Toast.makeText(getApplicationContext(), "Nenhum produto cadastrado.", Toast.LENGTH_LONG).show();
            }

            // A sequencia of "false" marks a tab not yet open, and Integer.MIN_VALUE is stored to
            // mean no sequence.
            if ((dadosComanda.get("sequencia").toString()).equals("false")) { // Se a comanda não estiver aberta ainda.
                Pedido.sequencia = Integer.MIN_VALUE;
                // When aceitarComandaAberta is false, an unopened tab still goes on to the groups;
                // when true, it is refused and bloco is switched back on.
                if (Configs.aceitarComandaAberta == false) { // A comanda não aceita comanda aberta
                    chamarGrupos();
                } else { // A comanda aceita comanda aberta
                    Toast.makeText(getApplicationContext(), "Esta comanda ainda n\u00E3o esta aberta no sistema.\n n\u00E3o \u00E9 possivel incluir itens.", Toast.LENGTH_LONG).show();
                    bloco.setLigado(true);
                }
            } else {
                Pedido.sequencia = Integer.parseInt(dadosComanda.get("sequencia").toString());
                chamarGrupos();
            }

        } catch (Exception ex) {
            // Switches bloco back on, hides the bar and lets the screen sleep again, so the user
            // can retry.
            bloco.setLigado(true);
            barra.setVisibility(ProgressBar.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void chamarGrupos() {
        // Only comandaFechada 0 continues; any other value refuses the tab.
        if (Pedido.comandaFechada == 0) { // 0 = comanda não fechada
            try {
                // TemSubgrupo chooses between the subgroup list and the group list. The group
                // request sends "subgrupo=" with an empty value. If building a URL throws, no task
                // starts.
                if (Configs.TemSubgrupo) {
                    (new JsonGetSubGrupos()).execute(new String[]{new URI(Configs.scheme, Configs.servidor, Configs.subgrupos, null).toURL().toString()});
                } else {
                    (new JsonGetGrupos()).execute(new String[]{new URI(Configs.scheme, Configs.servidor, Configs.grupos, "subgrupo=", null).toURL().toString()});
                }
            } catch (Exception e) {
            }
        } else {
            // A closed tab makes the form usable again without opening any list.
            Toast.makeText(getApplicationContext(), "Esta comanda encontra-se fechada.", Toast.LENGTH_LONG).show();
            bloco.setLigado(true);
            return;
        }
    }

    /**
     * Fetches the tab-check reply and, on the UI thread, either loads the tab or asks for a
     * customer name first.
     */
    private class JsonGetComanda extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return new JsonParser().getJsonStringFromUrl(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Fallback name for the path where the pedirNomeCliente check throws and the server
            // sends a blank clientecomanda.
            String nomeatual = "Consumidor";
            try {

                JSONObject obj = new JSONObject(result);
                JSONArray comandaarray = obj.getJSONArray("valido");

                JSONArray nomesJson = obj.getJSONArray("nomes");
                // Cleared on every reply, so duplicate checks only use names from the latest tab
                // check.
                nomes.clear();
                if (nomesJson.length() > 0) {
                    for (int i = 0; i < nomesJson.length(); i++) {
                        nomes.add(nomesJson.get(i).toString());
                    }
                }

                // Verifica se deve pedir o nome do cliente
                try {
                    // If pedirNomeCliente is "" or "0", the prompt is skipped. A missing key makes
                    // getString throw, and the inner catch takes the same path. In these paths
                    // clienteComanda is set after carregarComanda has already run, and a blank or
                    // missing server name becomes "Consumidor".
                    if (obj.getString("pedirNomeCliente").toString().equals("")) // Nao tem configuracao
                    {
                        carregarComanda(obj, comandaarray, result);
                        Pedido.clienteComanda = (obj.optString("clientecomanda").trim().equals("")) ? "Consumidor" : obj.optString("clientecomanda");
                    } else if (obj.getString("pedirNomeCliente").toString().equals("0")) { // Configurado para nao pegar.
                        carregarComanda(obj, comandaarray, result);
                        Pedido.clienteComanda = (obj.optString("clientecomanda").trim().equals("")) ? "Consumidor" : obj.optString("clientecomanda");
                    } else { // Configurado para pegar nome.
                        // Any other value shows the name prompt. carregarComanda then runs from the
                        // dialog buttons instead of here.
                        criarDialogNome(obj.getString("clientecomanda").toString(), obj, comandaarray, result);
                        dialogNome.show();
                    }
                } catch (Exception ex) {
                    // Unlike optString above, getString throws here when clientecomanda is absent.
                    // That reaches the outer catch after carregarComanda has already run.
                    carregarComanda(obj, comandaarray, result);
                    Pedido.clienteComanda = (!obj.getString("clientecomanda").toString().trim().equals("")) ? obj.getString("clientecomanda").toString() : nomeatual;
                }

            } catch (Exception ex) {
                // Reached when the reply is not the expected JSON, for example when "valido" or
                // "nomes" is missing.
                bloco.setLigado(true);
                barra.setVisibility(ProgressBar.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // A body of exactly two double-quote characters means no access. After the
                // warning, a 5000 ms delay passes, then Pedido is cleared and the activity leaves.
                if (result.equals("\"\"")) {
                    Tools.mandaraviso(MesaComanda.this, "ATENCAO", "Voc\u00EA n\u00E3o tem permiss\u00E3o de acesso para este conte\u00FAdo!");
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        Pedido.destroy();
                        MesaComanda.super.onBackPressed();
                    }, 5000);
                }
            }
            // The progress dialog is cancelled in every path, including while the name dialog is
            // open.
            dialog.cancel();
        }
    }

    /**
     * Loads the subgroup names and the happy-hour flag, then opens ListSubGrupos.
     */
    private class JsonGetSubGrupos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return new JsonParser().getJsonStringFromUrl(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Parse failures are swallowed, so ListSubGrupos always opens, with whatever names
            // were collected before the error, possibly none.
            Intent intent = new Intent(getApplicationContext(), ListSubGrupos.class);
            Bundle extra = new Bundle();
            ArrayList<String> subgrupos = new ArrayList<>();

            try {
                JSONObject obj = new JSONObject(result);
                JSONArray subgruposJson = obj.getJSONArray("subgrupos");

                for (int i = 0; i < subgruposJson.length(); i++) {
                    JSONObject subgrupo = subgruposJson.getJSONObject(i);
                    subgrupos.add(subgrupo.get("nome").toString());
                }
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // value gives false.
                Pedido.happyHour = Boolean.parseBoolean(obj.get("happyhour").toString());
            } catch (Exception ex) {
            }
            // The busy state is always cleared here, even after a parse failure.
            extra.putStringArrayList("subgrupos", subgrupos);
            bloco.setLigado(true);
            barra.setVisibility(ProgressBar.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            intent.putExtras(extra);
            intent.putExtra("TodosP", produtos);
            // CLEAR_TOP removes activities above an existing ListSubGrupos instance in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
    }

    /**
     * Loads the group list and opens ListGrupos with names and ids.
     */
    private class JsonGetGrupos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return new JsonParser().getJsonStringFromUrl(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Intent intent = new Intent(getApplicationContext(), ListGrupos.class);
            Bundle extra = new Bundle();
            ArrayList<String> grupos = new ArrayList<>();
            ArrayList<String> ids = new ArrayList<>();

            try {
                JSONObject obj = new JSONObject(result);
                JSONArray gruposJson = obj.getJSONArray("grupos");

                // grupos and ids are filled together, so index i of each refers to the same group.
                // A failure partway leaves both lists the same length.
                for (int i = 0; i < gruposJson.length(); i++) {
                    JSONObject grupo = gruposJson.getJSONObject(i);
                    grupos.add(grupo.get("nome").toString());
                    ids.add(grupo.get("id").toString());
                }
            } catch (Exception ex) {
            }
            extra.putStringArrayList("grupos", grupos);
            extra.putStringArrayList("ids", ids);
            bloco.setLigado(true);
            barra.setVisibility(ProgressBar.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // As with subgroups, the screen opens even when parsing failed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(extra);
            intent.putExtra("TodosP", produtos);
            startActivity(intent);

        }
    }

    /**
     * Loads four tab lists and opens the Comandas screen with them.
     */
    private class JsonGetComandasInformacoes extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return new JsonParser().getJsonStringFromUrl(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject obj = new JSONObject(result);
                // Any missing key jumps to the catch, so Comandas only opens when all four arrays
                // are present.
                JSONArray amarelo = obj.getJSONArray("amarelo");
                JSONArray vermelho = obj.getJSONArray("vermelho");
                JSONArray verde = obj.getJSONArray("verde");
                JSONArray todos = obj.getJSONArray("todos");


                Intent intent = new Intent(getApplicationContext(), Comandas.class);

                // Copied into String arrays so they can go through Intent.putExtra.
                String[] amar = new String[amarelo.length()];
                String[] verme = new String[vermelho.length()];
                String[] verd = new String[verde.length()];
                String[] tod = new String[todos.length()];
                for (int i = 0; i < amarelo.length(); i++) {
                    amar[i] = amarelo.getString(i);
                }
                for (int i = 0; i < vermelho.length(); i++) {
                    verme[i] = vermelho.getString(i);
                }
                for (int i = 0; i < verde.length(); i++) {
                    verd[i] = verde.getString(i);
                }
                for (int i = 0; i < todos.length(); i++) {
                    tod[i] = todos.getString(i);
                }
                intent.putExtra("amarelo", amar);
                intent.putExtra("vermelho", verme);
                intent.putExtra("verde", verd);
                intent.putExtra("todos", tod);

                // The busy state is cleared before the new screen starts.
                dialog.cancel();
                bloco.setLigado(true);
                barra.setVisibility(ProgressBar.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                startActivity(intent);
            } catch (Exception ex) {
                dialog.cancel();
                bloco.setLigado(true);
                barra.setVisibility(ProgressBar.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Same no-access handling as the tab check: warning, then leaving after 5000 ms.
                if (result.equals("\"\"")) {
                    Tools.mandaraviso(MesaComanda.this, "ATENCAO", "Voc\u00EA n\u00E3o tem permiss\u00E3o de acesso para este conte\u00FAdo!");
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        Pedido.destroy();
                        MesaComanda.super.onBackPressed();
                    }, 5000);
                }
            }
        }
    }

    /**
     * Loads the waiter's messages and opens the Notificacoes screen.
     */
    private class JsonGetNotificacoes extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return new JsonParser().getJsonStringFromUrl(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Intent intent = new Intent(getApplicationContext(), Notificacoes.class);
                // An empty body still opens Notificacoes, just without the "notificacoes" extra.
                if (!result.equals("")) {
                    JSONObject obj = new JSONObject(result);
                    JSONArray mensagem = obj.getJSONArray("mensagem");
                    String[] msg = new String[mensagem.length()];
                    for (int i = 0; i < mensagem.length(); i++) {
                        msg[i] = mensagem.getString(i);
                    }
                    intent.putExtra("notificacoes", msg);
                }
                // The screen is started before the busy state is cleared; both happen on the UI
                // thread in this same call.
                startActivity(intent);
                bloco.setLigado(true);
                barra.setVisibility(ProgressBar.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                dialog.cancel();
            } catch (Exception ex) {
                // On a parse error no screen opens, and only the busy state is cleared.
                bloco.setLigado(true);
                barra.setVisibility(ProgressBar.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                dialog.cancel();
            }
        }
    }


}
