/*
 * Shows the items of one open comanda with its subtotal, couvert, service fee, discount and total,
 * all passed in through the starting Intent, and lets the user remove items, add items, finish the
 * order or close the bill. Each action checks the Wi-Fi link, shows the progress bar and switches
 * the bloco off, then starts an AsyncTask that builds a servlet URL from Configs and Pedido,
 * fetches JSON through JsonParser and, on the main thread, updates the screen or opens the next
 * activity. Order state lives in static fields of Pedido and Tools, which onCreate fills, the
 * dialogs set (abrirTelaDePagamento, imprimir) and the close-bill reply reads. The close-bill
 * reply can print the returned bill text on the printer chosen by Tools.Operacao before going to
 * the payment screen or back to MesaComanda.
 */
package evsavan.com.br;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import br.com.calnolio.selvetix.providers.PosPrintProvider;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

import evsavan.com.br.Alvonia.ConfigPrint;
import evsavan.com.br.Alvonia.AlvoniaPrinter;
import evsavan.com.br.Stone.TextBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

import stone.application.StoneStart;
import stone.application.interfaces.StoneCallbackInterface;
import stone.utils.Stone;

/**
 * Every background task below is an inner class, so each one reads and writes this activity's
 * fields and calls getWindow, startActivity and the view setters from its onPostExecute, which
 * runs on the main thread.
 */
public class GerPedidos extends Activity {

    /**
     * Rows of the order as built by the previous screen; the keys read here are podeRemover,
     * nomeProduto, idProduto and idLanc. The same list object is handed to the adapter, so
     * removing a row from it and then calling notifyDataSetChanged is what redraws the list.
     */
    private ArrayList<HashMap<String, Object>> itens;
    /**
     * Money labels. total is also read back as text: the remove reply subtracts from it and the
     * payment screen takes its value from it, both by stripping R$ and turning the comma into a
     * dot.
     */
    private TextView subtotal, couvert, taxaservico, desconto, total;
    private PedidosAdapter lista;
    /**
     * bloco and barra are switched together: bloco off with the progress bar shown while a request
     * runs, and bloco on with the bar gone once the request ends or is refused before being sent.
     */
    private RelLayout bloco;
    private ProgressBar barra;
    /**
     * Kept as a field so the Sim handler of the remove dialog can read the motive after the user
     * types it; each level-1 override dialog replaces it with the field of a freshly inflated
     * layout.
     */
    EditText etMotivo = null;

    /**
     * printer and configPrint are only created when the operation is REDE, and only the REDE
     * branch of the close-bill reply uses them; for any other operation they stay null.
     */
    AlvoniaPrinter printer;
    ConfigPrint configPrint;

    /**
     * The Intent must carry data, subtotal, couvert, servico, desconto, total and itens; the click
     * handlers set up at the end start every server request this screen makes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prepares the payment or printing hardware once per creation, chosen by Tools.Operacao;
        // an operation with no case here gets no setup.
        switch (Tools.Operacao) {
            case STONE:
            case STONE_DL:
                Stone.setAppName("EVSAVAN");
                StoneStart.init(GerPedidos.this);
                break;
            case REDE:
                configPrint = new ConfigPrint();
                printer = new AlvoniaPrinter(GerPedidos.this);
                break;

            case WPS:
                ImpressoraBlu.iniciar(GerPedidos.this);
                break;

        }


        // The layout must be set before any findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_gerpedidos);
        setRequestedOrientation(Configs.orientacao);
        final Intent intent = getIntent();

        barra = findViewById(R.id.pbLoading);
        bloco = findViewById(R.id.bloco);
        Button btnAdicionar = findViewById(R.id.btnAdicionar);
        Button btnFinalizar = findViewById(R.id.btnFinalizar);
        Button btnFechar = findViewById(R.id.btnFechar);
        TextView txtNumComanda = findViewById(R.id.txtNumComanda);
        TextView txtNumMesa = findViewById(R.id.txtNumMesa);
        TextView txtVlrData = findViewById(R.id.txtVlrData);
        total = findViewById(R.id.txtVlrTotal);
        couvert = findViewById(R.id.txtCouvert);
        taxaservico = findViewById(R.id.txtValorServico);
        subtotal = findViewById(R.id.txtSubTotalPedidos);
        desconto = findViewById(R.id.txtValorDesconto);
        ListView listaPedidos = findViewById(R.id.Pedidos);

        // Pedido holds the current comanda, table and client as static state filled before this
        // screen opens; onStart sends the user elsewhere when the comanda or the login were lost.
        txtNumComanda.setText("[" + Pedido.comanda + "]");

        // With no tables configured, both the table label and its value are hidden instead of
        // showing an empty number.
        if (!Configs.TemMesa) {
            findViewById(R.id.txtMesa).setVisibility(View.GONE);
            txtNumMesa.setVisibility(View.GONE);
        } else {
            txtNumMesa.setText("[" + Pedido.mesa + "]");
        }

        // The date line shows the client name after a bar, or nothing after the bar when the
        // comanda has no client.
        String cliente = "";
        if (!Pedido.clienteComanda.equals("")) {
            cliente = Pedido.clienteComanda;

        }

        txtVlrData.setText(intent.getStringExtra("data") + " | " + cliente);
        Pedido.data = intent.getStringExtra("data");

        // Each money extra must arrive as a decimal string with a dot, such as 12.50; a missing
        // extra or a comma-decimal string makes Double.parseDouble throw and onCreate fails.
        // Formatting goes through Configs.formatoDinheiro, whose output later code parses back by
        // stripping R$ and swapping the comma for a dot.
        subtotal.setText(Configs.formatoDinheiro.format(Double.parseDouble(intent.getStringExtra("subtotal"))));
        couvert.setText(Configs.formatoDinheiro.format(Double.parseDouble(intent.getStringExtra("couvert"))));
        // The parsed couvert, service and discount amounts are kept in Tools so that onStart can
        // redraw the labels every time the screen comes back, without the Intent.
        Tools.ValorCouvert = Double.parseDouble(intent.getStringExtra("couvert"));
        Tools.ValorServico = Double.parseDouble(intent.getStringExtra("servico"));
        Tools.ValorDesconto = Double.parseDouble(intent.getStringExtra("desconto"));
        taxaservico.setText(Configs.formatoDinheiro.format(Double.parseDouble(intent.getStringExtra("servico"))));
        desconto.setText(Configs.formatoDinheiro.format(Double.parseDouble(intent.getStringExtra("desconto"))));
        total.setText(Configs.formatoDinheiro.format(Double.parseDouble(intent.getStringExtra("total"))));
        // The total is stored as the raw string rather than a double; onStart parses it again with
        // Double.parseDouble, and abrirTelaPagamentos overwrites it with the value taken from the
        // total label.
        Tools.ValorTotal = intent.getStringExtra("total");

        // Unchecked cast: the extra must be an ArrayList of HashMap<String,Object>, otherwise a
        // ClassCastException is thrown here; a missing extra gives null.
        itens = (ArrayList<HashMap<String,Object>>)intent.getSerializableExtra("itens");
        Pedido.faltaItemRemover = 0; //valor padrao 0 para conclusao do pedido de saida da tela de pedidos

        // lista is the same adapter that JsonGetRemove later notifies about removed rows.
        listaPedidos.setAdapter(lista = new PedidosAdapter(GerPedidos.this, itens));

        // Tapping a row starts removal. Rows marked removable, or any row for a user whose
        // nivelGarcon is "1", get a confirm dialog; any other row offers to send a removal request
        // to the cashier instead.
        listaPedidos.setOnItemClickListener((parent, view, position, id) -> {

            // podeRemover is read through toString and Boolean.parseBoolean, so only the text true
            // in any letter case allows removal; a missing key throws a NullPointerException from
            // toString.
            boolean poderemover = Boolean.parseBoolean(itens.get(position).get("podeRemover").toString());

            if (poderemover || Pedido.nivelGarcon.equals("1")) {
                // A null view means the dialog shows only the message; the motive field is added
                // only on the override path.
                View layoutLogar = null;

                // The motive field is only created for the level-"1" override. When poderemover is
                // true, etMotivo keeps whatever value it had before and is not read.
                if (!poderemover) {
                    layoutLogar = getLayoutInflater().inflate(R.layout.logar_dialog, null);
                    etMotivo = layoutLogar.findViewById(R.id.etSenha);

                    // The inflated etSenha field is turned into a visible text field: text input
                    // type, and setTransformationMethod(null) removes any masking of the typed
                    // characters.
                    etMotivo.setHint("Digite um motivo..");
                    etMotivo.setInputType(InputType.TYPE_CLASS_TEXT);
                    etMotivo.setTransformationMethod(null);
                }

                // The message names the current user and the product, in the form <garcon> deseja
                // remover "<nomeProduto>"?.
                new AlertDialog.Builder(GerPedidos.this)
                        .setTitle("Remover?")
                        .setView(layoutLogar)
                        .setMessage(Pedido.garcon + " deseja remover \"" + itens.get(position).get("nomeProduto").toString() + "\"?")
                        .setNegativeButton("Não", null)
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            // Runs on the main thread when Sim is pressed; position and
                            // poderemover are captured from the tap, so the dialog acts on the row
                            // that opened it.
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the Wi-Fi network is checked: getNetworkInfo returns null
                                // when the device has no Wi-Fi, which gives the no-network
                                // message, and a present but disconnected Wi-Fi gives the
                                // not-connected message.
                                NetworkInfo networkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(
                                        Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                                //se estiver conteudo
                                if (networkInfo != null) {

                                    //se estiver conectado à rede
                                    if (networkInfo.isConnected()) {

                                        // The screen is locked before the motive is checked, so
                                        // the failed-check branch below has to undo the lock, the
                                        // progress bar and the keep-screen-on flag itself.
                                        JsonGetRemove getRemove = new JsonGetRemove(); //executar metodo asincrono
                                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //mantem tela ligada
                                        barra.setVisibility(View.VISIBLE);
                                        barra.bringToFront();
                                        bloco.setLigado(false);

                                        // The URI constructor quotes characters that are not legal
                                        // in a query, such as spaces in the motive, and throws
                                        // URISyntaxException on a malformed server or path; that
                                        // exception ends up in the catch below.
                                        try {
                                            String url = "";

                                            // The override path sends motivo=<text> before the
                                            // other parameters, the normal path sends only
                                            // comanda, produto (idProduto), lanc (idLanc), garcon
                                            // and dispositivo. Both record the tapped position
                                            // with setRemover before execute, so the reply removes
                                            // that row.
                                            if (!poderemover) {

                                                // A motive shorter than ten characters, the empty
                                                // one included, cancels the removal: a seven-letter
                                                // word is refused, a ten-letter one passes.
                                                if (etMotivo.getText().toString().equals("")
                                                        || etMotivo.getText().toString().length() < 10)
                                                {
                                                    Toast.makeText(getApplicationContext(), "PRODUTO NÃO REMOVIDO. DIGITE UM MOTIVO VÁLIDO!", Toast.LENGTH_LONG).show();
                                                    bloco.setLigado(true);
                                                    barra.setVisibility(View.GONE);
                                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela
                                                    // Returning here leaves getRemove unexecuted, so
                                                    // nothing reaches the server.
                                                    return;
                                                }

                                                //montagem da url com parametros para o servlet
                                                url = new URI(Configs.scheme, Configs.servidor, Configs.removerPedido, "motivo=" + etMotivo.getText().toString() +
                                                        "&comanda=" + Pedido.comanda + "&produto=" + itens.get(position).get("idProduto").toString() +
                                                        "&lanc=" + itens.get(position).get("idLanc").toString() + "&garcon=" + Pedido.garcon +
                                                        "&dispositivo=" + Configs.numerotablet, null).toURL().toString();


                                                //anexa a posição da lista para remover
                                                getRemove.setRemover(position);

                                                //executa o metodo asincrono
                                                getRemove.execute(url);

                                            } else {

                                                //montagem da url com parametros para o servlet
                                                url = new URI(Configs.scheme, Configs.servidor, Configs.removerPedido, "comanda=" + Pedido.comanda +
                                                        "&produto=" + itens.get(position).get("idProduto").toString() +
                                                        "&lanc=" + itens.get(position).get("idLanc").toString() + "&garcon=" + Pedido.garcon +
                                                        "&dispositivo=" + Configs.numerotablet, null).toURL().toString();


                                                //anexa a posição da lista para remover
                                                getRemove.setRemover(position);

                                                //executa o metodo asincrono
                                                getRemove.execute(url);
                                            }


                                        } catch (Exception ex) {
                                        }

                                    } else
                                        Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                                } else
                                    Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
                            }
                        }).create().show();
            } else {
                // Without permission the user can only notify the cashier: Enviar builds a message
                // naming the user, the product id and the comanda and sends it through
                // JsonSetNotificacoes; Cancelar does nothing.
                new AlertDialog.Builder(GerPedidos.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Sem permissao para remover!")
                        .setMessage("Deseja enviar uma solicitação de remoção ao caixa?")
                        .setNegativeButton("Cancelar", null)
                        .setPositiveButton("Enviar", (dialog, which) -> {
                            String url = "";
                            try {
                                // Example with garcon 7, idProduto 15 and comanda 30: [7]
                                // solicitou exclusão do item [15] na comanda [30].
                                String mensagem = "[" + Pedido.garcon + "] solicitou exclusão do item [" + itens.get(position).get("idProduto") + "] na comanda [" + Pedido.comanda + "].";
                                if (!mensagem.equals("")) {

                                    //verifica as caracteristicas de redes wifi
                                    NetworkInfo networkInfo = ((ConnectivityManager)
                                            getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                                    //se estiver conteudo
                                    if (networkInfo != null) {

                                        //se estiver conectado à rede
                                        if (networkInfo.isConnected()) {

                                            // Same lock sequence as the other requests;
                                            // JsonSetNotificacoes switches the bloco back on in
                                            // both its success and its failure path.
                                            JsonSetNotificacoes setNotificacoes = new JsonSetNotificacoes(); //executar metodo asincrono
                                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //mantem tela ligada
                                            barra.setVisibility(View.VISIBLE);
                                            barra.bringToFront();
                                            bloco.setLigado(false);
                                            // The query sends mensagem, codigo (Pedido.idGarcon),
                                            // idProduto and comanda; the idProduto parameter
                                            // carries the row's idLanc value. If the URI
                                            // constructor throws, url stays empty and the task
                                            // below still runs with it.
                                            try {
                                                //montagem da url com parametros para o servlet
                                                url = new URI(Configs.scheme, Configs.servidor, Configs.notificacoesUsuarioSetItem, "mensagem=" + mensagem +
                                                        "&codigo=" + Pedido.idGarcon + "&idProduto=" + itens.get(position).get("idLanc") + "&comanda=" + Pedido.comanda, null)
                                                        .toURL().toString();

                                            } catch (Exception ex) {
                                            }
                                            //executa o metodo asincrono passando o parametro url
                                            setNotificacoes.execute(url);

                                        } else
                                            Toast.makeText(getApplicationContext(), "Este Dispositivo não esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();

                                    } else
                                        Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();

                                } else
                                    Toast.makeText(getApplicationContext(), "Digite uma mensagem!", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                            }
                        }).create().show();
            }
        });

        //Botao Adicionar
        btnAdicionar.setOnClickListener((v) -> {

            // The screen is locked before the closed-comanda check, so the refusal branch below
            // has to show the bloco and hide the bar again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //mantem tela ligada
            barra.setVisibility(View.VISIBLE);
            barra.bringToFront();
            bloco.setLigado(false);

            // Adding is refused only when Configs.LancaComandaFechada is true and
            // Pedido.comandaFechada is 1; in every other combination the group request goes ahead.
            if (Configs.LancaComandaFechada && Pedido.comandaFechada == 1) {
                Toast.makeText(getApplicationContext(), "Comanda fechada. Você não possui permissão para inserir nessa comanda!\nFavor verificar com o Caixa!", Toast.LENGTH_LONG).show();
                barra.setVisibility(View.GONE);
                bloco.setLigado(true);
            } else {
                try {
                    //Verifica se o sistema possui subgrupos em sua operacao
                    if (Configs.TemSubgrupo) {

                        //verifica as caracteristicas de redes wifi
                        NetworkInfo networkInfo = ((ConnectivityManager)
                                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                        //se estiver conteudo
                        if (networkInfo != null) {

                            //se estiver conectado à rede
                            if (networkInfo.isConnected()) {

                                JsonGetSubGrupos subGrupos = new JsonGetSubGrupos(); //executar metodo asincrono
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                barra.setVisibility(View.VISIBLE);
                                barra.bringToFront();
                                bloco.setLigado(false);
                                // The four-argument URI constructor takes Configs.servidor as the
                                // host and sends no query string, so the subgroup request carries
                                // no parameters.
                                String url = new URI(Configs.scheme, Configs.servidor, Configs.subgrupos, null).toURL().toString();
                                subGrupos.execute(url); //executa o metodo asincrono passando o parametro url


                            } else {
                                // Each refusal branch restores the screen itself, because no task
                                // will run to do it.
                                Toast.makeText(getApplicationContext(), "Este Dispositivo não esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                                bloco.setLigado(true); //ativar o bloco
                                barra.setVisibility(View.GONE); //desabilitar o progressbar
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
                            bloco.setLigado(true); //ativar o bloco
                            barra.setVisibility(View.GONE); //desabilitar o progressbar
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela
                        }
                    } else {

                        NetworkInfo networkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (networkInfo != null) {
                            if (networkInfo.isConnected()) {
                                JsonGetGrupos grupos = new JsonGetGrupos();
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                barra.setVisibility(View.VISIBLE);
                                barra.bringToFront();
                                bloco.setLigado(false);

                                // subgrupo is sent empty and userlog is the current user; a
                                // URISyntaxException goes to the catch at the end of the handler.
                                String url = new URI(Configs.scheme, Configs.servidor, Configs.grupos, "subgrupo=&userlog=" + Pedido.garcon, null).toURL().toString();

                                grupos.execute(url);
                            } else {
                                Toast.makeText(getApplicationContext(), "Este Dispositivo não esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                                bloco.setLigado(true); //ativar o bloco
                                barra.setVisibility(View.GONE); //desabilitar o progressbar
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
                            bloco.setLigado(true); //ativar o bloco
                            barra.setVisibility(View.GONE); //desabilitar o progressbar
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });

        //Botao Finalizar
        btnFinalizar.setOnClickListener(v -> {

            //verifica as caracteristicas de redes wifi
            NetworkInfo networkInfo = ((ConnectivityManager)
                    getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            //se estiver conteudo
            if (networkInfo != null) {

                //se estiver conectado à rede
                if (networkInfo.isConnected()) {

                    // A closed comanda goes straight back to MesaComanda without contacting the
                    // server; when MesaComanda is already in the task, FLAG_ACTIVITY_CLEAR_TOP
                    // pops the activities above it instead of stacking a new one.
                    if (Pedido.comandaFechada == 1) {
                        Intent i = new Intent(getApplicationContext(), MesaComanda.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         startActivity(i);
                    }
                    else
                    {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //mantem tela ligada
                        barra.setVisibility(View.VISIBLE); //ativa o progressbar
                        barra.bringToFront(); //colocar o progressbar na frente
                        bloco.setLigado(false); //desativar o bloco

                        // Finishing sends opcao=1 to the finalizar servlet; closing the bill uses
                        // the same servlet with opcao 2 or 3 through modoEnvioFechamento, and all
                        // three replies are handled by JsonGetUpdateResponse.
                        JsonGetUpdateResponse jsonGetUpdateResponse = new JsonGetUpdateResponse(); //executar metodo asincrono
                        String url = "";
                        try {
                            //montagem da url com parametros para o servlet
                            url = new URI(Configs.scheme, Configs.servidor, Configs.finalizar, "sequencia=" + Pedido.sequencia +
                                    "&opcao=1&atendente=" + Pedido.garcon + "&userlog=" + Pedido.garcon + "&dispositivo=" + Configs.numerotablet, null)
                                    .toURL().toString();

                        } catch (Exception ex) {
                        }
                        // The reply handler also reads Pedido.abrirTelaDePagamento, so the value
                        // left by an earlier close-bill dialog on this screen decides whether this
                        // finish leads to the payment screen.
                        jsonGetUpdateResponse.execute(url); //executa o metodo asincrono passando o parametro url
                    }
                } else
                    Toast.makeText(getApplicationContext(), "Este Dispositivo não esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();

            } else
                Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
        });

//Botao Fechar conta

        btnFechar.setOnClickListener(v -> {
            //verifica as caracteristicas de redes wifi
            NetworkInfo networkInfo = ((ConnectivityManager)
                    getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            //se estiver conteudo
            if (networkInfo != null) {
                //se estiver conectado à rede
                if (networkInfo.isConnected()) {
                    // Closing is blocked while Pedido.faltaItemRemover is 1, unless nivelGarcon is
                    // "1"; onCreate resets it to 0, so it only blocks when set again after this
                    // screen opened.
                    if (Pedido.faltaItemRemover == 1 && !Pedido.nivelGarcon.equals("1")) //efetua conclusao do pedido para remover o item
                        Toast.makeText(getApplicationContext(), "Finalize o pedido para efetuar a impressão dos itens na cozinha.", Toast.LENGTH_LONG).show();
                    else {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //mantem tela ligada
                        barra.setVisibility(View.VISIBLE); //ativa o progressbar
                        barra.bringToFront(); //colocar o progressbar na frente
                        bloco.setLigado(false); //desativar o bloco
                        // imprimir starts false for every close attempt; only a choice to print on
                        // this device sets it to true, and the WPS branch of the reply reads it.
                        Pedido.imprimir = false;

                        // STONE, STONE_DL and REDE ask once and, on Sim, request opcao 3 (mobile),
                        // letting the reply offer printing; every other operation lets the user
                        // pick where the bill is closed or asks about printing through
                        // perguntaImprimir.
                        switch (Tools.Operacao) {
                            case STONE:
                            case STONE_DL:
                            case REDE:
                                // abrirTelaDePagamento is set before the dialog so the reply,
                                // which arrives later, knows whether to open Modal_FormaPagamento
                                // after printing.
                                if(Configs.PodeEncerrarConta)
                                {

                                    Pedido.abrirTelaDePagamento = true;

                                }
                                else
                                {
                                    Pedido.abrirTelaDePagamento = false;
                                }
                                new AlertDialog.Builder(this)
                                        .setTitle("Fechar Conta")
                                        .setMessage("Deseja realmente fechar a conta?")
                                        .setPositiveButton("Sim",  (dialogInterface, i) -> {
                                            // imprimir is set after the request starts, but the
                                            // reply's onPostExecute is posted to the main thread
                                            // and cannot run until this click handler returns, so
                                            // it sees true.
                                            modoEnvioFechamento("mobile");
                                            Pedido.imprimir = true;

                                        })
                                        .setNegativeButton("Não", (dialogInterface, i) -> {
                                            // Answering Não only releases the lock taken before
                                            // the dialog; Pedido.abrirTelaDePagamento keeps the
                                            // value set above.
                                            bloco.setLigado(true); //ativar o bloco
                                            barra.setVisibility(View.GONE); //desabilitar o progressbar
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela
                                        })
                                        .create().show();
                                break;
                            // Operations outside the three above, such as WPS, branch on
                            // Configs.PodeEncerrarConta: when true the user chooses AQUI (close
                            // here, asking about printing) or CAIXA (opcao 2); when false a plain
                            // yes or no leads to perguntaImprimir.
                            default:
                                if(Configs.PodeEncerrarConta)
                                {
                                    Pedido.abrirTelaDePagamento = true;
                                    Pedido.imprimir = false;

                                    new AlertDialog.Builder(this)
                                            .setTitle("Fechar Conta")
                                            .setMessage("Deseja realmente fechar a conta?")
                                            .setPositiveButton("AQUI",  (dialogInterface, i) ->
                                            {
                                                perguntaImprimir();
                                            })

                                            .setNegativeButton("CAIXA", (dialogInterface, i) -> {
                                                try {
                                                    modoEnvioFechamento("mgm");
                                                    Pedido.abrirTelaDePagamento = false;

                                                } catch (Exception e) {
                                                }

                                            })
                                            .setNeutralButton("Cancelar",  (dialogInterface, i) -> {
                                                // Cancelar only releases the lock; no request is
                                                // made.
                                                bloco.setLigado(true); //ativar o bloco
                                                barra.setVisibility(View.GONE); //desabilitar o progressbar
                                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela

                                            })
                                            .create().show();
                                }
                                else {
                                    // Without PodeEncerrarConta the reply never opens the payment
                                    // screen, whatever is chosen next.
                                    Pedido.abrirTelaDePagamento = false;
                                    Pedido.imprimir = false;

                                    //chamada tradicional de termino de pedido.
                                    new AlertDialog.Builder(this)
                                            .setTitle("Fechar Conta")
                                            .setMessage("Deseja realmente fechar a conta?")
                                            .setPositiveButton("SIM",  (dialogInterface, i) ->
                                            {
                                                perguntaImprimir();
                                            })
                                            .setNegativeButton("NÃO", (dialogInterface, i) ->
                                            {
                                                bloco.setLigado(true); //ativar o bloco
                                                barra.setVisibility(View.GONE); //desabilitar o progressbar
                                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela
                                            })
                                            .create().show();
                                }

                                break;
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Este Dispositivo não esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
            }

        });
    }

    //pergunta se quer imprimir
    public void perguntaImprimir() {
        //se tem impressora
        if (ImpressoraBlu.temImpressora) {
            // With a printer known to ImpressoraBlu, the user picks between opcao 3 (mobile, with
            // imprimir set so the WPS reply prints the returned text) and opcao 2 (mgm); without
            // one the bill goes out as opcao 2 with no question.
            new AlertDialog.Builder(this)
                    .setTitle("Imprimir Conta")
                    .setMessage("Deseja imprimir a conta?")
                    .setPositiveButton("SIM", (dialogInterface, i) ->
                    {
                        modoEnvioFechamento("mobile");
                        Pedido.imprimir = true;
                    })
                    .setNegativeButton("NÃO", (dialogInterface, i) ->
                            modoEnvioFechamento("mgm")

                    )
                    .create().show();
        } else {
            modoEnvioFechamento("mgm");
            Pedido.imprimir = false;
        }
    }

    /**
     * Sends the close-bill request: the text mobile maps to opcao 3 and any other text, mgm
     * included, to opcao 2. For example modoEnvioFechamento("mgm") sends
     * sequencia=<Pedido.sequencia>&opcao=2 plus atendente, userlog and dispositivo to
     * Configs.finalizar. A failure while building the URL is swallowed, so no task starts and the
     * screen stays as the caller left it.
     */
    public void modoEnvioFechamento(String operacao) {

        // equals is called on operacao, so a null operacao throws a NullPointerException; every
        // caller in this class passes a literal.
        String parametro = operacao.equals("mobile") ? "3" : "2";
        try {
            JsonGetUpdateResponse jsonGetUpdateResponse = new JsonGetUpdateResponse(); //executar metodo asincrono
            //montagem da url com parametros para o servlet
            String url = new URI(Configs.scheme, Configs.servidor, Configs.finalizar, "sequencia=" + Pedido.sequencia +
                    "&opcao=" + parametro + "&atendente=" + Pedido.garcon + "&userlog=" + Pedido.garcon + "&dispositivo=" + Configs.numerotablet, null)
                    .toURL().toString();

            jsonGetUpdateResponse.execute(url); //executa o metodo asincrono passando o parametro url

        } catch (Exception ex) {
        }

    }

    /**
     * Runs on every return to the screen, including coming back from the payment screen, so the
     * resets and redraws below repeat each time.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reset so that a flag left by a close attempt which led to the payment screen does not
        // send the next reply there.
        Pedido.abrirTelaDePagamento=false;

        //muda o título conforme o cliente da comanda
        setTitle(getString(R.string.app_name) + " / " + Pedido.clienteComanda);
        Button btnFinalizar = findViewById(R.id.btnFinalizar);
        Button btnFechar = findViewById(R.id.btnFechar);

//Se lança em comanda fechada, torna visivel o botão
        if (Configs.LancaComandaFechada) {
            // Nothing here hides btnFinalizar; when LancaComandaFechada is false its visibility is
            // whatever the layout sets.
            btnFinalizar.setVisibility(View.VISIBLE);
        }
//Caso não exista fecha conta.
        if (!Configs.PodeFecharConta) {
            // PodeFecharConta is applied on each start, so a change in Configs shows the next time
            // the screen starts.
            btnFechar.setVisibility(View.GONE);
        }else
        {
            btnFechar.setVisibility(View.VISIBLE);
        }

        // Integer.MIN_VALUE marks a lost value. A lost login is checked first: Pedido.destroy runs
        // and Principal opens; only when login is present but the comanda is lost does
        // Pedido.clearPedido run and MesaComanda open. The labels below are redrawn in either
        // case, since startActivity does not stop this method.
        if (Pedido.idGarcon == Integer.MIN_VALUE) {
            Intent intent = new Intent(getApplicationContext(), Principal.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Pedido.destroy();
            Toast.makeText(getApplicationContext(), "As Informações de Login foram Perdidas!\nFavor Logar Novamente.", Toast.LENGTH_LONG).show();
            startActivity(intent);
        } else if (Pedido.comanda == Integer.MIN_VALUE) {
            Intent intent = new Intent(getApplicationContext(), MesaComanda.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Pedido.clearPedido();
            Toast.makeText(getApplicationContext(), "As Informações da Comanda foram Perdidas!\nFavor Entrar com elas novamente.", Toast.LENGTH_LONG).show();
            startActivity(intent);
        }


        // Redrawn from Tools rather than the Intent, so any change to those fields since onCreate
        // shows here; Tools.ValorTotal must hold a dot-decimal string or parseDouble throws.
        taxaservico.setText(Configs.formatoDinheiro.format(Tools.ValorServico));
        couvert.setText(Configs.formatoDinheiro.format(Tools.ValorCouvert));
        desconto.setText(Configs.formatoDinheiro.format(Tools.ValorDesconto));
        total.setText(Configs.formatoDinheiro.format(Double.parseDouble(Tools.ValorTotal)));
    }

    /**
     * Back returns to MesaComanda with the order cleared, instead of only finishing this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MesaComanda.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Pedido.clearPedido();
        startActivity(intent);
    }

    /**
     * Handles the finish (opcao 1) and close-bill (opcao 2 and 3) replies. The reply must contain
     * finalizou; retorno is optional and, when present, is the bill text to print for the current
     * operation. Where the flow goes next is decided by Pedido.abrirTelaDePagamento: the payment
     * screen, MesaComanda, or staying here after an error.
     */
    private class JsonGetUpdateResponse extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // Runs off the main thread; the raw reply is returned unparsed so onPostExecute, on
            // the main thread, can parse it and touch views.
            JsonParser jParser = new JsonParser();

            //executa a função getJsonStringFromUrl e retorna um json em formato de string
            return jParser.getJsonStringFromUrl(urls[0]);
        }

        //função que abre a tela de pagamentos
        private void abrirTelaPagamentos()
        {
            // The total label is turned back into a dot-decimal string for the payment screen; for
            // example R$12,50 becomes 12,50 and then 12.50.
            Tools.ValorTotal = total.getText().toString().replace("R$","").replace(",", ".");
            Intent intent = new Intent(GerPedidos.this, Modal_FormaPagamento.class);
            // The lock is released right after starting the payment screen, so this screen is
            // usable when the user comes back.
            startActivity(intent);
            bloco.setLigado(true); //ativar o bloco
            barra.setVisibility(View.GONE); //desabilitar o progressbar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela
        }

        // Opens the payment screen when the waiter may settle the bill; otherwise clears the order
        // and goes back to comanda selection.
        private void seguir(Intent voltarparatelaprincipal) {
            if (Pedido.abrirTelaDePagamento) {
                abrirTelaPagamentos();
                return;
            }
            //Sempre que encerrar o pedido, deve-se limpar os dados do objeto.
            Pedido.clearPedido();
            bloco.setLigado(true); //ativar o bloco
            barra.setVisibility(View.GONE); //desabilitar o progressbar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela
            // CLEAR_TOP drops this screen from the back stack when MesaComanda is already below
            // it.
            voltarparatelaprincipal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(voltarparatelaprincipal);
        }

        //resultado asincrono depois de buscar as informações da url
        @Override
        protected void onPostExecute(String result) {
            // Built up front because the print callbacks and dialog buttons below may call seguir
            // with it long after this method returns.
            final Intent voltarparatelaprincipal = new Intent(getApplicationContext(), MesaComanda.class);
             try {
                JSONObject jObj = new JSONObject(result);
                // finalizou is required: JSONObject.get throws when the key is missing, which
                // skips to the catch at the end.
                String finalizou = jObj.get("finalizou").toString();
                String retorno = "";
                boolean isretornar = false;

                // retorno is optional; isretornar is true whenever the key exists, even with an
                // empty value, and then the operation-specific printing below runs.
                try {
                    retorno = jObj.get("retorno").toString();
                    isretornar = true;
                } catch (Exception ex) {
                }

                if (isretornar) {
                    Tools.Retorno = retorno;

                    try{
                        // Each operation prints in its own way. STONE, STONE_DL and REDE ask first
                        // and return from onPostExecute while the dialog is up, leaving the rest
                        // to seguir or the error paths; WPS prints without asking and continues to
                        // the checks after the switch.
                        switch (Tools.Operacao) {

                            case STONE:
                            case STONE_DL:
                                // An empty retorno counts as a failed close for STONE and
                                // STONE_DL: the lock is released and an error shown, then the flow
                                // continues after the switch.
                                if (!retorno.equals("")) {
                                    final String conta = retorno;
                                    new AlertDialog.Builder(GerPedidos.this)
                                            .setTitle("Imprimir Conta")
                                            .setMessage("Deseja imprimir a conta?")
                                            .setPositiveButton("Sim", (dialogInterface, i) -> {
                                                try {

                                                    // The bill is printed as an image: the
                                                    // stone_layout_imp_conta layout gets the upper-cased
                                                    // text, TextBitmap renders the view to a bitmap, and
                                                    // the provider prints that bitmap.
                                                    final PosPrintProvider provider = new PosPrintProvider(GerPedidos.this);

                                                    try {
                                                        //usa como template o layout stone_layout_imp_conta
                                                        View layout = View.inflate(GerPedidos.this, R.layout.stone_layout_imp_conta, null);
                                                        ((TextView) layout.findViewById(R.id.stone_txt_impressao)).setText(conta.toUpperCase());

                                                        //converte a view para bitmap. A classe TextBitmap está no projeto
                                                        provider.addBitmap(TextBitmap.generateBitmapFromView(layout));

                                                        //executar a impressao
                                                        provider.setConnectionCallback(new StoneCallbackInterface() {
                                                            // Only a successful print moves on, through seguir,
                                                            // to the payment screen or MesaComanda.
                                                            public void onSuccess() {


                                                                seguir(voltarparatelaprincipal);

                                                            }

                                                            // On a print error the user stays here with the lock
                                                            // released, so they can try again from the close
                                                            // button.
                                                            public void onError() {
                                                                Toast.makeText(getApplicationContext(), "Erro ao imprimir CONTA: " + provider.getListOfErrors(), Toast.LENGTH_LONG).show();
                                                                bloco.setLigado(true); //ativar o bloco
                                                                barra.setVisibility(View.GONE); //desabilitar o progressbar
                                                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela
                                                            }
                                                        });
                                                        // execute starts printing; the callback above
                                                        // reports the result later.
                                                        provider.execute();
                                                    } catch (Exception ex) {
                                                        Toast.makeText(getApplicationContext(), "Ocorreu um problema ao imprimir o cupom!", Toast.LENGTH_SHORT).show();
                                                        bloco.setLigado(true); //ativar o bloco
                                                        barra.setVisibility(View.GONE); //desabilitar o progressbar
                                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela
                                                    }

                                                } catch (Exception ex) {
                                                    Toast.makeText(getApplicationContext(), "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }).setNegativeButton("Não", (dialogInterface, i) -> {

                                        seguir(voltarparatelaprincipal);
                                    }).create().show();
                                    // Returning skips the unlock at the end of onPostExecute: the
                                    // dialog is still open and its answer decides what happens
                                    // next.
                                    return;
                                } else {
                                    bloco.setLigado(true); //ativar o bloco
                                    barra.setVisibility(View.GONE); //desabilitar o progressbar
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela
                                    voltarparatelaprincipal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Toast.makeText(getApplicationContext(), "Ocorreu um Erro ao Realizar a Operação!\nAguarde alguns minutos e Tente novamente!", Toast.LENGTH_LONG).show();
                                }
                                break;

                            case REDE:
                                if (!retorno.equals("")) {

                                     final String conta = retorno;
                                     new AlertDialog.Builder(GerPedidos.this)
                                            .setTitle("Imprimir Conta")
                                            .setMessage("Deseja imprimir a conta?")
                                            .setPositiveButton("Sim", (dialogInterface, i) -> {
                                                try {
                                                    // The REDE printer is configured, queried, given the
                                                    // text and then flushed by ImpressoraOutput, in that
                                                    // order; any exception shows its message and skips
                                                    // seguir.
                                                    printer.setConfigImpressao(configPrint);
                                                    printer.getStatusImpressora();
                                                    printer.imprimeTexto(conta);
                                                    printer.ImpressoraOutput();

                                                    seguir(voltarparatelaprincipal);

                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                             }).setNegativeButton("Não", (dialogInterface, i) -> seguir(voltarparatelaprincipal))
                                            .create().show();
                                     // As with STONE, the answer to the dialog finishes the flow,
                                     // so the code after the switch is skipped.
                                     return;

                                } else {
                                    bloco.setLigado(true); //ativar o bloco
                                    barra.setVisibility(View.GONE); //desabilitar o progressbar
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela
                                    voltarparatelaprincipal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Toast.makeText(getApplicationContext(), "Ocorreu um Erro ao Realizar a Operação!\nAguarde alguns minutos e Tente novamente!", Toast.LENGTH_LONG).show();
                                }
                                break;

                            // WPS never asks: it prints only when imprimir was set by the close
                            // dialogs and ImpressoraBlu reports a printer. Each newline is
                            // replaced by {br} after the {reset}{b}{s} prefix; for example the
                            // text A, newline, B is sent as {reset}{b}{s}A{br}B.
                            case WPS:
                                    try {
                                        if (Pedido.imprimir)
                                        {
                                            if (!retorno.equals("") && ImpressoraBlu.temImpressora) {
                                                try {
                                                    ImpressoraBlu.imprimir("{reset}{b}{s}" + retorno.replace("\n", "{br}"));
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                        // Opens Modal_FormaPagamento after the print attempt,
                                        // whether the print worked or not.
                                        if(Pedido.abrirTelaDePagamento)
                                        {
                                            abrirTelaPagamentos();
                                        }
                                    } catch (Exception ex) {
                                        //nova tentativa de abrir a tela de pagamentos
                                        if(Pedido.abrirTelaDePagamento)
                                        {
                                            // If anything before threw, opening the payment screen
                                            // is tried once more.
                                            abrirTelaPagamentos();
                                        }
                                    }
                                    break;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }


                    //se a tela de pagamentos foi aberta, nada mais a fazer
                    if(Pedido.abrirTelaDePagamento)
                    {


                        // abrirTelaPagamentos has already released the lock, so nothing else runs.
                        return;
                    }
                }
                // A reply without "finalizou" throws at the top of the try. It then only shows the
                // exception message, and the bloco is enabled after the catch.
                if (!Boolean.parseBoolean(finalizou)) {
                    // A finalizou other than true (in any letter case) shows the error, then the
                    // common unlock below runs.
                    Toast.makeText(getApplicationContext(), "Ocorreu um Erro ao Realizar a Operação!\nAguarde alguns minutos e Tente novamente!", Toast.LENGTH_LONG).show();
                } else {

                    //se a interface de Pagamentos estiver setada como verdadeira,
                    //a tela de pagamentos é tratada em outro ponto

                    if(Pedido.abrirTelaDePagamento)
                    {
                        return;

                    }
                    else
                    {
                        // A successful close or finish without the payment screen clears the order
                        // and returns to MesaComanda.
                        seguir(voltarparatelaprincipal);
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(),ex.getMessage().toString(), Toast.LENGTH_LONG).show();
                     }
            // Reached after a refusal, a reply that does not parse, or seguir (which unlocked
            // already), so the screen is never left blocked.
            bloco.setLigado(true); //ativar o bloco
            barra.setVisibility(View.GONE); //desabilitar o progressbar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela
        }
    }

    //Busca os subgrupos e abre a lista de subgrupos
    private class JsonGetSubGrupos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            JsonParser jParser = new JsonParser();

            //executa a função getJsonStringFromUrl e retorna um json em formato de string
            return jParser.getJsonStringFromUrl(urls[0]);
        }

        /**
         * ListSubGrupos is opened even when the reply cannot be parsed; the names read before the
         * failure, possibly none, are passed on.
         */
        @Override
        protected void onPostExecute(String result) {
             Intent intent = new Intent(getApplicationContext(), ListSubGrupos.class);
            Bundle params = new Bundle();
            ArrayList<String> nomes = new ArrayList<>();

            try {
                JSONObject jObj = new JSONObject(result);
                JSONArray json = jObj.getJSONArray("subgrupos");

                // Only each entry's nome is kept, in reply order.
                for (int i = 0; i < json.length(); i++) {
                    nomes.add(json.getJSONObject(i).get("nome").toString());
                }

                // happyhour is read after the list, so it is only updated when the whole list
                // parsed; otherwise Pedido.happyHour keeps its earlier value.
                Pedido.happyHour = Boolean.parseBoolean(jObj.get("happyhour").toString());
            } catch (Exception ex) {
            }

            params.putStringArrayList("subgrupos", nomes);

            bloco.setLigado(true); //ativar o bloco
            barra.setVisibility(View.GONE); //desabilitar o progressbar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            intent.putExtras(params);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Fetches the group list and opens ListGrupos with it; unlike the subgroup task it passes ids
     * as well as names.
     */
    private class JsonGetGrupos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            JsonParser jParser = new JsonParser();

            //executa a função getJsonStringFromUrl e retorna um json em formato de string
            return jParser.getJsonStringFromUrl(urls[0]);
        }

        /**
         * As with subgroups, ListGrupos opens even after a parse error, with whatever entries were
         * read.
         */
        @Override
        protected void onPostExecute(String result) {
             Intent intent = new Intent(getApplicationContext(), ListGrupos.class);
            Bundle params = new Bundle();
            ArrayList<String> grupos = new ArrayList<>();
            ArrayList<String> ids = new ArrayList<>();

            try {
                JSONObject jObj = new JSONObject(result);
                JSONArray json = jObj.getJSONArray("grupos");

                // Both lists get one element per entry in reply order, so the same index in grupos
                // and ids refers to the same group.
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jo = json.getJSONObject(i);
                    grupos.add(jo.get("nome").toString());
                    ids.add(jo.get("id").toString());
                }

            } catch (Exception ex) {
            }

            params.putStringArrayList("grupos", grupos);
            params.putStringArrayList("ids", ids);

            bloco.setLigado(true); //ativar o bloco
            barra.setVisibility(View.GONE); //desabilitar o progressbar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //libera a tela

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(params); //adiciona parametros á intent
            startActivity(intent); //inicia a activity ListGrupos
        }
    }

    //Envia uma mensagem de acordo com um conjunto de informações
    private class JsonSetNotificacoes extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            JsonParser jParser = new JsonParser();

            //executa a função getJsonStringFromUrl e retorna um json em formato de string
            return jParser.getJsonStringFromUrl(params[0]);
        }

        /**
         * The lock is released as soon as the reply parses, before either dialog, and in the catch
         * when it does not; a reply that fails to parse shows no message.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jObj = new JSONObject(result);
                JSONArray json = jObj.getJSONArray("mensagem");
                bloco.setLigado(true); //ativar o bloco
                barra.setVisibility(View.GONE); //desabilitar o progressbar
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // Success means the element at index 1 of the mensagem array reads true: a reply
                // whose mensagem is ["ok","true"] shows Sucesso, while ["ok","false"] shows Erro.
                if (json.getString(1).equals("true")) {
                    new AlertDialog.Builder(GerPedidos.this)
                            .setTitle("Sucesso")
                            .setMessage("Sua solicitação foi enviado ao caixa.")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("OK", null).create().show();
                } else
                    new AlertDialog.Builder(GerPedidos.this)
                            .setTitle("Erro")
                            .setMessage("Sua solicitação não foi enviada.")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("OK", null).create().show();
            } catch (Exception ex) {
                bloco.setLigado(true); //ativar o bloco
                barra.setVisibility(View.GONE); //desabilitar o progressbar
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    //Remove um item do pedido e atualiza a lista e o total
    private class JsonGetRemove extends AsyncTask<String, Void, String> {


        /**
         * Row index captured at tap time; it must be set before execute, and being an int it makes
         * itens.remove below remove by position rather than by equality.
         */
        private int remover;

        public void setRemover(int remover) {
            this.remover = remover;
        }

        //em segundo plano
        @Override
        protected String doInBackground(String... params) {
            JsonParser jParser = new JsonParser();

            //executa o método que faz a conexão com o servlet e traz uma informação em Json
            return jParser.getJsonStringFromUrl(params[0]);
        }

        //pos execução no segundo plano
        @Override
        protected void onPostExecute(String result) {

            //faz aqui a conversao da string Json para realizar a interface entre os dois.
            JSONObject jObj;


            try {
                jObj = new JSONObject(result);
                String removeu = jObj.get("removeu").toString();
                // valor is read before removeu is checked, so a reply must carry valor even for a
                // refused removal; otherwise it throws, nothing is shown, and only the unlock
                // below runs.
                double valor = Double.parseDouble(jObj.get("valor").toString());

                if (Boolean.parseBoolean(removeu)) {
                    Toast.makeText(getApplicationContext(), "PRODUTO REMOVIDO COM SUCESSO!", Toast.LENGTH_LONG).show();
                    itens.remove(remover); //atualiza a lista com a devida estrutura de dados
                    // The new total is computed from the label: with the label at R$30,00 and
                    // valor 12.5, 30.00 - 12.5 gives 17.5, which is formatted back into the label.
                    double novoTotal = Double.parseDouble(total.getText().toString().replace("R$", "").replace(",", ".")) - valor;
                    total.setText(Configs.formatoDinheiro.format((novoTotal)));

                    // The adapter shares itens, so this redraws the list without the removed row.
                    lista.notifyDataSetChanged(); //notifica a atualização
                } else
                    Toast.makeText(getApplicationContext(), "Ocorreu um erro ao remover!", Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
            }

            // Released on every outcome, including a reply that does not parse.
            bloco.setLigado(true); //ativar o bloco
            barra.setVisibility(View.GONE); //desabilitar o progressbar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

}
