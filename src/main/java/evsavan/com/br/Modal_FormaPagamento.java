/*
 * Runs the payment screen for a tab (comanda). It shows the total, service, discount and cover
 * charge, records partial payments by cash, debit, credit or PIX, and closes the sale once the
 * recorded payments cover the total. Cash and WPS payments are posted straight to the server. Rede
 * card payments come back through onActivityResult and Stone payments through a deep link in
 * onNewIntent, and each is then posted with JsonSetPagamentos. JsonGetPagamentos rebuilds the list
 * and the per-method totals from the server, and a one-second timer keeps the paid and change
 * labels in step with the static totals in Tools, which other screens share. Closing posts to the
 * conclude endpoint through JsonConcluir; on success the order is cleared and MesaComanda is
 * brought to the front.
 */
package evsavan.com.br;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calnolio.selvetix.providers.PosPrintProvider;

import com.google.android.material.chip.Chip;

import java.io.File;
import java.net.URI;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import evsavan.com.br.Alvonia.ConfigPrint;
import evsavan.com.br.Alvonia.AlvoniaPrinter;
import evsavan.com.br.Rede.Rede;
import evsavan.com.br.Stone.Stone;
import evsavan.com.br.Stone.TextBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rede.smartrede.sdk.FlexTipoPagamento;
import rede.smartrede.sdk.Payment;
import rede.smartrede.sdk.PaymentStatus;
import rede.smartrede.sdk.Receipt;
import rede.smartrede.sdk.RedePaymentValidationError;
import rede.smartrede.sdk.RedePayments;

import stone.application.interfaces.StoneCallbackInterface;

/**
 * Activity state: the views, the payment rows in rp shown through adapterPagamentos, and the Rede
 * SDK and printer objects, which exist only when Tools.Operacao is REDE.
 */
public class Modal_FormaPagamento extends AppCompatActivity {

    /**
     * Returns "UTF-8" as soon as any character lies above 0xFF, beyond the single-byte Latin-1
     * range, and null otherwise. "Olá" gives null because á is 0xE1, while any text containing €
     * (0x20AC) gives "UTF-8".
     */
    final private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * Opaque white and black as ARGB ints, with the alpha byte at 0xFF.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    TextView lb_valortotal, lb_valorpago, lb_troco, lb_servico, lb_desconto, lb_couvert, lb_imprimir_conta;
    EditText txt_valordinheiro, txt_valorcartao;
    Button btn_finalizar, btn_voltar, btn_servico, btn_extorno, btn_reimpressao;
    ImageButton btn_ImprimirConta;
    TextView data, comanda, numMesa;
    /**
     * valortotal keeps the sale total as the decimal string taken from Tools.ValorTotal. Every
     * comparison parses it with Double.parseDouble, so it must use a dot as its separator.
     */
    String valortotal, qtdetotal;

    String idempresa = Tools.idEmpresa;

    public static int impCupomProduto;
    public static int impCupomVenda;

    public static boolean finalizaimp;

    ProgressDialog pbLoading;
    ReentrantLock lock = new ReentrantLock();
    String texto = "";
    String texto2 = "";
    Context contexto;

    File directory;
    File arquivoLogo;

    /**
     * Rows shown in rvPagamentos. The async tasks add to and clear this list on the UI thread, and
     * every change is reported to adapterPagamentos with the matching position.
     */
    ArrayList<Row_pagamentos> rp = new ArrayList<Row_pagamentos>();
    AdapterPagamentos adapterPagamentos;
    RecyclerView rvPagamentos;

    TextView tvTemPagamentos;
    Chip cp_cartaodebito, cp_cartaocredito, cp_dinheiro, cp_pix;

    /**
     * One timer shared by every UpdateDadosTimer call; it is cancelled in onDestroy.
     */
    Timer timer = new Timer();
    ContextWrapper cw;

    Button btnAdicionarPagamento;
    Boolean ImprimirProduto = false, ImprimirCupom = false;

    /**
     * Created only in REDE mode at the end of onCreate. The reversal and reprint buttons that use
     * redePayments are hidden in every other mode, and the bill-print branch that uses printer
     * runs only for REDE.
     */
    RedePayments redePayments;
    AlvoniaPrinter printer;
    ConfigPrint configPrint;

    /**
     * Last change computed by updateLabelTotais, as amount paid minus total, so it is negative
     * while the sale is underpaid.
     */
    double troco;

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start, so a total changed in Tools while this screen was stopped is
        // shown again.
        valortotal = Tools.ValorTotal;

        Double valorTotalNumero = Double.parseDouble(valortotal);

        // Unlike in onCreate, this setText passes through the TextWatcher. Under a comma locale
        // 45.5 is set as "45,50", cleaned to 4550, divided by 100 and shown as "45.50", possibly
        // with a leading space.
        txt_valordinheiro.setText(formatarNumerosComDuasCasas.format(valorTotalNumero));

        lb_valortotal.setText(String.format("%s", this.convertemoeda(valortotal)));
        lb_valorpago.setText(String.format("%s", this.convertemoeda(valortotal)));
        lb_troco.setText("R$0,00");

        // Schedules the label refresh and reloads the recorded payments from the server. The
        // reload rebuilds rp and the per-method totals.
        UpdateDadosTimer();
        carregarPagamentos();

        lb_servico.setText(String.format("%s", this.convertemoeda(String.valueOf(Tools.ValorServico))));
        lb_desconto.setText(String.format("%s", this.convertemoeda(String.valueOf(Tools.ValorDesconto))));
        lb_couvert.setText(String.format("%s", this.convertemoeda(String.valueOf(Tools.ValorCouvert))));
        comanda.setText("[" + Pedido.comanda + "]");

        // When tables are disabled, the table caption and number are hidden; otherwise the table
        // number is shown in brackets.
        if (!Configs.TemMesa) {
            this.findViewById(R.id.txtMesa).setVisibility(View.GONE);
            numMesa.setVisibility(View.GONE);
        } else {
            numMesa.setText("[" + Pedido.mesa + "]");
        }

        data.setText(Pedido.data);
    }

    /**
     * Pattern with at least one integer digit and exactly two decimals: 0.5 becomes "0.50", or
     * "0,50" when the default locale uses a decimal comma.
     */
    NumberFormat formatarNumerosComDuasCasas = new DecimalFormat("#0.00");
    /**
     * Handles an intent that returns to this instance carrying a URI, which is how the reply to
     * the Stone request from btnAdicionarPagamento arrives through the return_scheme sent with it.
     * A successful reply is forwarded to the server with the card data.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String cardHolderName, ITK, ATK, authorizationDateTime, brand, orderId, authorizationCode, installmentCount, pan, type, entryMode;

        try {
            // An intent without data is ignored, so a plain relaunch of this activity does nothing
            // here.
            if (intent.getData() == null) return;

            Uri data = Uri.parse(intent.getDataString());

            // Any code other than "0" is treated as a refusal, and its message is shown. If code
            // is absent, equals throws, and the outer catch shows the exception message instead.
            if (!data.getQueryParameter("code").equals("0")) {
                Tools.mandaraviso(this, "Retorno", data.getQueryParameter("message"));
                return;
            } else {
                cardHolderName = data.getQueryParameter("cardholder_name");
                ITK = data.getQueryParameter("itk");
                ATK = data.getQueryParameter("atk");
                authorizationDateTime = data.getQueryParameter("authorization_date_time");
                brand = data.getQueryParameter("brand");
                orderId = data.getQueryParameter("order_id");
                authorizationCode = data.getQueryParameter("authorization_code");
                installmentCount = data.getQueryParameter("installment_count");
                pan = data.getQueryParameter("pan");
                type = data.getQueryParameter("type");
                entryMode = data.getQueryParameter("entry_mode");

                // Only the Wi-Fi network is checked. A null NetworkInfo means there is no Wi-Fi
                // interface and gives the no-network toast; a disconnected one gives the
                // connect-and-retry toast, and nothing is sent in either case.
                ConnectivityManager cm = (ConnectivityManager)
                        getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (net != null) {
                    if (!net.isConnected()) {
                        Toast.makeText(getApplicationContext(), "Este Dispositivo nao esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                    } else {
                        JsonSetPagamentos jsonSetPagamentos = new JsonSetPagamentos();

                        // Keeps the screen on while the request runs. The flag is cleared only by
                        // JsonConcluir after a successful close.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        try {
                            // Uri.Builder percent-encodes each appended value, so card data with
                            // spaces or symbols arrives as separate parameters. valor is valorTxt,
                            // still holding the amount parsed when the Stone payment started,
                            // since onNewIntent is delivered to that same instance.
                            Uri uri = new Uri.Builder()
                                    .scheme(Configs.scheme)
                                    .encodedAuthority(Configs.servidor)
                                    .path(Configs.setarPagamentos)
                                    .appendQueryParameter("comanda", "" + Pedido.comanda)
                                    .appendQueryParameter("cardholder_name", cardHolderName)
                                    .appendQueryParameter("itk", ITK)
                                    .appendQueryParameter("atk", ATK)
                                    .appendQueryParameter("authorization_date_time", authorizationDateTime)
                                    .appendQueryParameter("brand", brand)
                                    .appendQueryParameter("order_id", orderId)
                                    .appendQueryParameter("authorization_code", authorizationCode)
                                    .appendQueryParameter("installment_count", installmentCount)
                                    .appendQueryParameter("pan", pan)
                                    .appendQueryParameter("type", type)
                                    .appendQueryParameter("entry_mode", entryMode)
                                    .appendQueryParameter("garcon", Pedido.garcon)
                                    .appendQueryParameter("dispositivo", "" + Configs.numerotablet)
                                    .appendQueryParameter("maquina", "stone")
                                    .appendQueryParameter("valor", "" + valorTxt)
                                    .build();

                            jsonSetPagamentos.execute(uri.toString());
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Tools.mandaraviso(this, "Retorno: ", e.getMessage());
        }
    }

    /**
     * Amount of the payment being added, parsed by btnAdicionarPagamento. It is read later by
     * inserePagamentosNoBanco, onNewIntent, onActivityResult and each new JsonSetPagamentos, so it
     * must be set before any of them runs.
     */
    double valorTxt = 0.00d;
    /**
     * Fetches the payments already recorded for Pedido.comanda and lets JsonGetPagamentos replace
     * rp and the per-method totals with them. Nothing is loaded without a connected Wi-Fi network.
     */
    public void carregarPagamentos(){
        ConnectivityManager cm = (ConnectivityManager)
                getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (net != null) {
            if (!net.isConnected()) {
                Toast.makeText(getApplicationContext(), "Este Dispositivo nao esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
            } else {
                JsonGetPagamentos jsonGetPagamentos = new JsonGetPagamentos();

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                try {
                    // The five-argument URI constructor quotes only characters illegal in a query.
                    // An '&' or '=' inside comanda would therefore split the parameters rather
                    // than be escaped.
                    URI uri = new URI(Configs.scheme, Configs.servidor, Configs.getPagamentos, "comanda=" + Pedido.comanda, null);

                    // execute runs doInBackground off the UI thread and delivers onPostExecute
                    // back on it. If building the URI throws, the exception is swallowed and no
                    // request is made.
                    jsonGetPagamentos.execute(uri.toURL().toString());
                } catch (Exception ignored) {
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contexto = this.getApplicationContext();
        setContentView(R.layout.modal_formapagamento);

        // Clears the static sale totals shared through Tools before carregarPagamentos refills
        // them from the server; until that reply arrives, the timer shows zero paid rather than
        // values left in Tools.
        Tools.ValorTrocoCompra = 0d;
        Tools.ValorDinheiroCompra = 0d;
        Tools.ValorPagoCompra = 0d;

        Tools.ValorPixCompra = 0d;
        Tools.ValorCreditoCompra = 0d;
        Tools.ValorDebitoCompra = 0d;

        Tools.possuiTransacoesAtivasNaVenda = false;
        Tools.CaixaEmOperacao = "CAIXA 1";

        lb_valortotal = findViewById(R.id.lb_forma_valortotal);
        lb_valorpago = findViewById(R.id.lb_forma_valorpago);
        lb_troco = findViewById(R.id.lb_forma_troco);
        lb_servico = findViewById(R.id.lb_forma_Servico);
        lb_desconto = findViewById(R.id.lb_forma_desconto);
        lb_couvert = findViewById(R.id.lb_forma_couvert);
        lb_imprimir_conta = findViewById(R.id.lb_imprimir_conta);

        txt_valorcartao = findViewById(R.id.txt_forma_valordinheiro);
        txt_valordinheiro = findViewById(R.id.txt_forma_valordinheiro);

        btn_finalizar = findViewById(R.id.btn_forma_finalizar);
        btn_voltar = findViewById(R.id.btn_forma_voltar);
        btn_servico = findViewById(R.id.btn_forma_servico);
        btn_extorno = findViewById(R.id.btn_extorno);
        btn_reimpressao = findViewById(R.id.btn_reimpressao);
        btn_ImprimirConta = findViewById(R.id.btn_imprimir_conta);

        cp_cartaodebito = findViewById(R.id.cpCartaoDebito);
        cp_cartaocredito = findViewById(R.id.cpCartaoCredito);
        cp_dinheiro = findViewById(R.id.cpDinheiro);
        cp_pix = findViewById(R.id.cpPix);

        rvPagamentos = findViewById(R.id.rvPagamentos);
        btnAdicionarPagamento = findViewById(R.id.btnAdicionarPagamento);
        tvTemPagamentos = findViewById(R.id.tvTemPagamentos);

        comanda = findViewById(R.id.txtNumComanda);
        numMesa = findViewById(R.id.txtNumMesa);
        data = findViewById(R.id.txtVlrData);

        qtdetotal = "0.00";

        valortotal = Tools.ValorTotal;

        Double valorTotalNumero = Double.parseDouble(valortotal);

        // Set before the TextWatcher below is registered, so this first value keeps the
        // DecimalFormat output without being reformatted.
        txt_valordinheiro.setText(formatarNumerosComDuasCasas.format(valorTotalNumero));

        lb_valortotal.setText(String.format("%s", this.convertemoeda(valortotal)));
        lb_valorpago.setText(String.format("%s", this.convertemoeda(valortotal)));

        lb_troco.setText("R$0,00");

        // The adapter wraps rp itself, so rows added to or removed from rp show up once the
        // adapter is notified.
        adapterPagamentos = new AdapterPagamentos(rp);
        rvPagamentos.setAdapter(adapterPagamentos);
        // Gives every row the RecyclerView width minus 15 pixels and accepts any LayoutParams, so
        // rows never keep their inflated width.
        rvPagamentos.setLayoutManager(new LinearLayoutManager(this.contexto){

            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams lp){
                lp.width = getWidth() - 15;
                return true;
            }
        });

        // Tapping the field empties it so a new amount can be typed from scratch; the TextWatcher
        // leaves an empty string untouched.
        txt_valorcartao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_valorcartao.setText("");
            }
        });

        txt_valordinheiro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_valordinheiro.setText("");
            }
        });

        // #################################### AO CLICAR SOBRE OS VALORES ############################################

        lb_valortotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        lb_servico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        lb_desconto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        lb_couvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // #################################### AO CLICAR SOBRE OS BOTOES ############################################

        btn_servico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The taxes and discounts screen opens only when Configs grants the permission;
                // otherwise a warning is shown.
                if(Configs.PodeAlterarTaxasEDesconto) {
                    startActivity(new Intent(Modal_FormaPagamento.this, CouvertServico.class));
                }else{
                    Tools.mandaraviso(Modal_FormaPagamento.this, "", "Sem permissão para alterar taxas e descontos.");
                }

            }
        });

        // Starts the Rede reversal flow, whose result returns to onActivityResult under
        // REVERSAL_REQUEST_CODE. If no app handles the intent, the failure is only logged.
        btn_extorno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = redePayments.intentForReversal();
                    startActivityForResult(intent, Rede.REVERSAL_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    Log.e("Pagamentos", "Application Pagamentos not found");
                }
            }
        });

        // Starts Rede's reprint screen, whose result returns to onActivityResult under
        // REQ_CODE_REPRINT, where success or cancellation is reported.
        btn_reimpressao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = redePayments.intentForReprint();
                    startActivityForResult(intent, Rede.REQ_CODE_REPRINT);
                } catch (ActivityNotFoundException e) {
                    Log.e("Pagamentos", "Application Pagamentos not Found");
                }
            }
        });

        btn_ImprimirConta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Prints the bill text held in Tools.Retorno in the way the active terminal type
                // needs. An empty Retorno means there is nothing to print and shows the generic
                // error toast.
                switch (Tools.Operacao) {
                    case REDE:
                        if (!Tools.Retorno.equals("")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Modal_FormaPagamento.this)
                                    .setTitle("Imprimir Conta")
                                    .setMessage("Deseja imprimir a conta?")
                                    .setPositiveButton("Sim", (dialog, which) -> {
                                        try {
                                            // The Alvonia calls run in a fixed order: apply the
                                            // configuration, query the status, queue the text,
                                            // then flush. Text queued by imprimeTexto is not
                                            // printed until ImpressoraOutput runs.
                                            printer.setConfigImpressao(configPrint);

                                            // Verifica o status da impressora
                                            printer.getStatusImpressora();

                                            printer.imprimeTexto(Tools.Retorno);

                                            // Envia a string para o spool de impressao
                                            printer.ImpressoraOutput();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
                                        }
                                    })
                                    .setNegativeButton("Não", (dialog, which) -> {

                                    });

                            builder.create().show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Ocorreu um Erro ao Realizar a Operação!\nAguarde alguns minutos e Tente novamente!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case STONE:
                    case STONE_DL:
                        if (!Tools.Retorno.equals("")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Modal_FormaPagamento.this)
                                    .setTitle("Imprimir Conta")
                                    .setMessage("Deseja imprimir a conta?")
                                    .setPositiveButton("Sim", (dialog, which) -> {
                                        try {
                                            // PosPrintProvider is fed a single bitmap, so the bill
                                            // text is first placed in the stone_layout_imp_conta
                                            // view in upper case and that whole view is rendered
                                            // to one image.
                                            PosPrintProvider provider = new PosPrintProvider(Modal_FormaPagamento.this);

                                            try {
                                                View contaView = View.inflate(Modal_FormaPagamento.this, R.layout.stone_layout_imp_conta, null);
                                                
                                                TextView txtImpressao = contaView.findViewById(R.id.stone_txt_impressao);
                                                txtImpressao.setText(Tools.Retorno.toUpperCase());

                                                // Set all itens order in a single bitmap
                                                provider.addBitmap(TextBitmap.generateBitmapFromView(contaView));

                                                // Set a callback and if an error occurs, show an alert for the user
                                                provider.setConnectionCallback(new StoneCallbackInterface() {
                                                    // Runs when printing fails and shows the provider's
                                                    // error list; a successful print needs no action.
                                                    public void onError() {
                                                        Toast.makeText(getApplicationContext(), "Erro ao imprimir CONTA: " + provider.getListOfErrors(), Toast.LENGTH_LONG).show();
                                                    }

                                                    public void onSuccess() {

                                                    }
                                                });
                                                provider.execute();

                                            } catch (Exception ex) {
                                                Toast.makeText(getApplicationContext(), "Ocorreu um problema ao imprimir o cupom!", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception ex) {
                                            Toast.makeText(getApplicationContext(), "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .setNegativeButton("Não", (dialog, which) -> {

                                    });

                            builder.create().show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Ocorreu um Erro ao Realizar a Operação!\nAguarde alguns minutos e Tente novamente!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case WPS:

                        try {
                            // WPS prints without a confirmation dialog, and only when the order
                            // allows printing and ImpressoraBlu.temImpressora is set. Newlines in
                            // the bill become {br} tokens after the {reset}{b}{s} prefix.
                            if (Pedido.imprimir) {
                                if (!Tools.Retorno.equals("")) {
                                    if (ImpressoraBlu.temImpressora) {
                                        try {
                                            ImpressoraBlu.imprimir(
                                                    "{reset}{b}{s}"
                                                            + Tools.Retorno.replace("\n", "{br}")
                                            );
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Ocorreu um Erro ao Realizar a Operação!\nAguarde alguns minutos e Tente novamente!", Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        break;

                    default:

                        break;
                }

            }
        });


        // The four chips act as one radio group by hand: each click unchecks the other three and
        // checks itself. Credit, debit and PIX then call verificarSeDebitoCreditoPodeLancar, which
        // may switch the choice back to cash.
        cp_cartaocredito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cp_cartaodebito.setChecked(false);
                cp_dinheiro.setChecked(false);
                cp_pix.setChecked(false);
                cp_cartaocredito.setChecked(true);

                verificarSeDebitoCreditoPodeLancar();
            }
        });

        cp_cartaodebito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cp_cartaocredito.setChecked(false);
                cp_dinheiro.setChecked(false);
                cp_pix.setChecked(false);
                cp_cartaodebito.setChecked(true);

                verificarSeDebitoCreditoPodeLancar();
            }
        });

        // Cash only prefills the amount still owed and leaves the field alone once the sale is
        // covered, because a cash payment may exceed the rest and give change.
        cp_dinheiro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cp_cartaocredito.setChecked(false);
                cp_cartaodebito.setChecked(false);
                cp_pix.setChecked(false);
                cp_dinheiro.setChecked(true);

                verificarSeDinheiroPodeLancar();
            }
        });

        cp_pix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cp_cartaocredito.setChecked(false);
                cp_cartaodebito.setChecked(false);
                cp_dinheiro.setChecked(false);
                cp_pix.setChecked(true);

                verificarSeDebitoCreditoPodeLancar();
            }
        });


        // Adds one payment of the typed amount by the selected method. The route depends on the
        // method and terminal: cash and WPS go straight to the server, Rede opens the SDK payment
        // screen, and Stone opens a deep link.
        btnAdicionarPagamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!txt_valordinheiro.getText().toString().equals("")) {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    );

                    // Strips the non-breaking and normal spaces that currency formatting can leave
                    // and turns a comma into a dot. " 12,34" becomes "12.34", which is parsed into
                    // valorTxt as 12.34.
                    String valorDigitado = txt_valordinheiro.getText().toString().trim().replace("\u00A0", "").replace(" ", "");
                    valorDigitado = valorDigitado.replace(",", ".");

                    valorTxt = Double.parseDouble(valorDigitado);

                    // Verificador se o usuario selecionou uma opcao de pagamento

                    if (!cp_cartaodebito.isChecked() && !cp_cartaocredito.isChecked() && !cp_dinheiro.isChecked() && !cp_pix.isChecked()) {
                        Tools.mandaraviso(contexto, "Venda", "Selecione uma opcao de pagamento!");
                    } else {
                        if (valorDigitado.trim().equals("")) {
                            Tools.mandaraviso(contexto, "Venda", "Adicione um valor corretamente!");
                        } else {
                            // Cash never involves a terminal and is posted directly with machine
                            // "generica".
                            if (cp_dinheiro.isChecked()) {
                                inserePagamentosNoBanco("DINHEIRO", "generica");
                            } else {

                                Intent intencao = null;

                                switch (Tools.Operacao) {
                                    case REDE:
                                        // Tentando obter o valor digitado
                                        try {
                                            // Rede takes the amount in cents. "12.34" loses its
                                            // dot to become "1234", parsed as 1234L. Dropping the
                                            // separators multiplies by 100 only because the
                                            // field's values carry two decimals.
                                            valorDigitado = valorDigitado.replace(",", "");
                                            valorDigitado = valorDigitado.replace(".", "");

                                            Rede.amount = Long.parseLong(valorDigitado);

                                            // Every method is sent as a single installment, with
                                            // credit as an upfront charge.
                                            if (cp_cartaodebito.isChecked()) {
                                                intencao = redePayments.intentForPaymentBuilder(FlexTipoPagamento.DEBITO, Rede.amount).setInstallments(1).build();
                                            } else if (cp_cartaocredito.isChecked()) {
                                                intencao = redePayments.intentForPaymentBuilder(FlexTipoPagamento.CREDITO_A_VISTA, Rede.amount).setInstallments(1).build();
                                            } else if (cp_pix.isChecked()) {
                                                intencao = redePayments.intentForPaymentBuilder(FlexTipoPagamento.PIX, Rede.amount).setInstallments(1).build();
                                            }

                                            // The terminal's answer arrives in onActivityResult
                                            // under PAYMENT_REQUEST_CODE, where only an authorized
                                            // payment is posted to the server.
                                            startActivityForResult(intencao, Rede.PAYMENT_REQUEST_CODE);
                                        } catch (ActivityNotFoundException e) {
                                            Log.e("Pagamentos", "Application Pagamentos not found");
                                        } catch (RedePaymentValidationError e) {
                                            Log.e("Pagamentos", "Intent validation error");
                                        }

                                        break;
                                    case STONE:
                                    case STONE_DL:


                                        // Credit carries installment type NONE, while debit and
                                        // PIX leave it null so that no installment_type parameter
                                        // is sent.
                                        if (cp_cartaodebito.isChecked()) {
                                            Stone.transaction_type_ = Stone.transaction_type.DEBIT;
                                            Stone.installment_type_ = null;
                                        } else if (cp_cartaocredito.isChecked()) {
                                            Stone.transaction_type_ = Stone.transaction_type.CREDIT;
                                            Stone.installment_type_ = Stone.installment_type.NONE;
                                        } else if (cp_pix.isChecked()) {
                                            Stone.transaction_type_ = Stone.transaction_type.PIX;
                                            Stone.installment_type_ = null;
                                        }

                                        //Removendo virgulas e pontos
                                        Stone.amount = valorDigitado.replace(",", "");
                                        // Dropping both separators gives a cents string, as for
                                        // Rede: "12.34" becomes "1234".
                                        Stone.amount = Stone.amount.replace(".", "");

                                        // Sent as return_scheme; the returning URI is read in
                                        // onNewIntent for code, message and card fields.
                                        Stone.return_scheme = "deepformapagamento_evsavan";

                                        try {
                                            Uri.Builder builder = new Uri.Builder();
                                            builder.authority(Stone.authority);
                                            builder.scheme(Stone.scheme);
                                            builder.appendQueryParameter("return_scheme", Stone.return_scheme);
                                            builder.appendQueryParameter("amount", Stone.amount);
                                            builder.appendQueryParameter("editable_amount", Stone.editable_amount_);
                                            builder.appendQueryParameter("transaction_type", Stone.transaction_type_.name());
                                            if (Stone.installment_type_ != null)
                                                builder.appendQueryParameter("installment_type", Stone.installment_type_.name());
                                            // Optional Stone fields are appended only when set, so
                                            // absent values never appear in the URI as empty
                                            // parameters.
                                            if (Stone.installment_count != null)
                                                builder.appendQueryParameter("installment_count", Stone.installment_count);
                                            if (Stone.order_id != null)
                                                builder.appendQueryParameter("order_id", Stone.order_id);

                                            // ACTION_VIEW on the built URI opens the app that
                                            // handles the Stone scheme, and NEW_TASK starts it in
                                            // its own task. This screen then waits for the deep
                                            // link back rather than an activity result.
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setData(builder.build());
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            Toast.makeText(contexto, e.getMessage(), Toast.LENGTH_LONG).show();
                                        }

                                        break;

                                    case WPS:
                                        // WPS records card and PIX payments directly with machine
                                        // "generica"; no terminal is called from here.
                                        if (cp_cartaodebito.isChecked()) {
                                            inserePagamentosNoBanco("DEBITO", "generica");
                                        } else if (cp_cartaocredito.isChecked()) {
                                            inserePagamentosNoBanco("CREDITO", "generica");
                                        } else if (cp_pix.isChecked()) {
                                            inserePagamentosNoBanco("PIX", "generica");
                                        }
                                        break;

                                    default:

                                        break;
                                }
                            }

                        }
                    }

                }

            }
        });


        // Reformats every edit as a money amount in which the digits typed are cents.
        txt_valordinheiro.addTextChangedListener(new TextWatcher() {
            private String current = "";

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener removes itself before its own setText and re-adds itself
                // afterwards; otherwise that setText would call onTextChanged again without end.
                if(!s.toString().equals(current)){
                    txt_valordinheiro.removeTextChangedListener(this);

                    if(!s.toString().equals("")){
                        // Every R, $, comma and dot is dropped, and the remaining digits are
                        // treated as cents. Typing 5 after "12.34" gives "12.345", which is
                        // cleaned to 12345 and becomes 123.45.
                        String cleanString = s.toString().replaceAll("[R$,.]", "");
                        cleanString = cleanString.trim();
                        cleanString = cleanString.replace("\u00A0", "");
                        cleanString = cleanString.replace(" ", "");

                        cleanString = cleanString.trim();

                        double parsed = Double.parseDouble(cleanString);
                        // No thousands separator: after the comma-to-dot swap below it would be a second dot.
                        NumberFormat moeda = NumberFormat.getCurrencyInstance();
                        moeda.setGroupingUsed(false);
                        String formatted = moeda.format((parsed / 100));
                        // Removes R and $ from the currency text, leaving the digits, the decimal
                        // comma and any space. Under a pt-BR default locale, 123.45 formats as "R$
                        // 123,45" and becomes " 123,45" before the comma turns into a dot.
                        formatted = formatted.replaceAll("[R$]", "");
                        current = formatted;

                        txt_valordinheiro.setText(formatted.replace(",", "."));
                        // The caret goes to the end so the next digit is appended. formatted and
                        // the shown text have the same length because only a comma was swapped for
                        // a dot.
                        txt_valordinheiro.setSelection(formatted.length());
                    }

                    txt_valordinheiro.addTextChangedListener(this);
                }
            }
        });

        // Finaliza a venda
        btn_finalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Closing is allowed only when the payments recorded so far cover the total. A
                    // total that does not parse lands in the catch and shows the invalid-value
                    // warning.
                    if(Tools.ValorPagoCompra >= Double.parseDouble(valortotal)) {
                        ImprimirProduto = false;

                        Finalizar(contexto.getApplicationContext());
                    }else{
                        Tools.mandaraviso(getApplicationContext(), "", "Valor pago é menor que o total da compra!");
                    }
                } catch (Exception e) {
                    Tools.mandaraviso(contexto, "Venda", "Insira um valor correto!");
                }
            }
        });

        // Voltar para a tela de produtos da comanda
        btn_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system back action uses this same exit check.
                controleParaSairDaTela(adapterPagamentos);
            }
        });

        lb_valorpago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the paid label refreshes it at once instead of waiting for the next
                // timer tick.
                updateLabelTotais();
            }
        });

        // Points to the app-private logoDir directory, with the company logo file named after
        // idempresa plus ".jpg".
        cw = new ContextWrapper(getApplicationContext());
        directory = cw.getDir("logoDir", Context.MODE_PRIVATE); // Caminho e nome do arquivo onde será salvo
        // img do LOGO
        arquivoLogo = new File(directory, idempresa + ".jpg");

        UpdateDadosTimer();
        carregarPagamentos();

        // Only REDE creates the SDK and Alvonia printer objects. Every other mode hides the
        // reversal and reprint buttons that need them, and also hides bill printing when the order
        // is not printable.
        switch (Tools.Operacao) {
            case REDE:
                redePayments = RedePayments.getInstance(this);
                configPrint = new ConfigPrint();
                printer = new AlvoniaPrinter(this);
                break;
            default:
                btn_extorno.setVisibility(View.GONE);
                btn_reimpressao.setVisibility(View.GONE);
                btn_servico.setText("TAXAS E DESCONTOS");

                if (!Pedido.imprimir) {
                    btn_ImprimirConta.setVisibility(View.GONE);
                    lb_imprimir_conta.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Posts one payment of valorTxt with the given type and machine label to setarPagamentos,
     * after which JsonSetPagamentos adds the row and updates the totals. Without a connected Wi-Fi
     * network the payment is not sent, and a toast says why.
     */
    private void inserePagamentosNoBanco(String tipo, String maquina){
        ConnectivityManager cm = (ConnectivityManager)
                getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (net != null) {
            if(!net.isConnected()){
                Toast.makeText(getApplicationContext(), "Este Dispositivo nao esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
            }else{
                JsonSetPagamentos jsonSetPagamentos = new JsonSetPagamentos();

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                try {
                    // Values are concatenated raw into the query. valor is written by Double's
                    // string conversion, so 12.5 is sent as "12.5" and 20.0 as "20.0".
                    URI uri = new URI(
                            Configs.scheme,
                            Configs.servidor,
                            Configs.setarPagamentos,
                            "comanda=" + Pedido.comanda + "&" +
                                    "garcon="+ Pedido.garcon + "&" +
                                    "tipo="+ tipo + "&" +
                                    "garcon="+ Pedido.garcon + "&" +
                                    "dispositivo="+ Configs.numerotablet + "&" +
                                    "maquina="+ maquina + "&"+
                                    "valor="+ valorTxt,
                            null
                    );

                    jsonSetPagamentos.execute(uri.toURL().toString());
                } catch (Exception ignored){}
            }
        }else{
            Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With any payment listed, leaving asks for confirmation under a warning that it cannot be
     * undone; with an empty list the screen closes at once.
     */
    private void controleParaSairDaTela(AdapterPagamentos adapterPagamentos){
        if (adapterPagamentos.getItemCount() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Pendências");
            builder.setMessage("A venda possui pagamentos registrados. Deseja voltar assim mesmo para o carrinho?\n\n*Esta operacão não pode ser desfeita!")
                    .setPositiveButton("Voltar p/ carrinho", (dialog, which) -> {
                        finish();
                    })
                    .setNegativeButton("Continuar aqui", (dialog, which) -> {

                    });

            builder.create().show();
        } else {
            finish();
        }
    }

    /**
     * Card and PIX cannot give change. If 50 of a 50 total is already paid, the selection is
     * forced back to cash; with 30 paid, the field is prefilled with 50 − 30 = 20 as "20.00", or
     * "20,00" under a comma locale.
     */
    private void verificarSeDebitoCreditoPodeLancar(){
        Double total = Double.parseDouble(valortotal);
        if(Tools.ValorPagoCompra >= total){
            Tools.mandaraviso(getApplicationContext(), "Venda", "Nao e possivel gerar troco por esta forma de pagamento!");

            cp_cartaodebito.setChecked(false);
            cp_cartaocredito.setChecked(false);
            cp_pix.setChecked(false);
            cp_dinheiro.setChecked(true);
        }else{
            Double valor = total - Tools.ValorPagoCompra;
            txt_valordinheiro.setText(formatarNumerosComDuasCasas.format(valor));
        }
    }

    /**
     * Prefills the rest only while the sale is underpaid: a 50 total with 35 paid gives 15.00.
     * Once the sale is covered, the field is left alone so that any cash amount can be entered.
     */
    private void verificarSeDinheiroPodeLancar(){
        Double total = Double.parseDouble(valortotal);
        if(Tools.ValorPagoCompra < total){
            Double valor = total - Tools.ValorPagoCompra;
            txt_valordinheiro.setText(formatarNumerosComDuasCasas.format(valor));
        }
    }

    /**
     * Recomputes the paid and change labels from Tools.ValorPagoCompra, and also stores the change
     * in Tools.ValorTrocoCompra for other screens to read.
     */
    private void updateLabelTotais() {
        Tools.ValorTrocoCompra = 0d;

        String valorFormatado = convertemoeda("" + Tools.ValorPagoCompra);
        lb_valorpago.setText(String.format("%s", valorFormatado));

        // Change is the amount paid minus the total. Paying 60 on a 50 total gives 10, shown as R$
        // 10,00, while paying 40 gives −10, which is stored as it is but shown as R$0,00.
        troco = (Double.parseDouble(valortotal) - Tools.ValorPagoCompra) * -1;
        Tools.ValorTrocoCompra = troco;

        if(troco <= 0){
            lb_troco.setText("R$0,00");
        }else{
            lb_troco.setText("" +  convertemoeda(String.valueOf(troco)));
        }

        // The "no payments" hint shows only while nothing has been paid.
        if(Tools.ValorPagoCompra > 0){
            tvTemPagamentos.setVisibility(View.GONE);
        }else{
            tvTemPagamentos.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every scheduled refresh task so that no label updates are posted after the
        // activity is gone.
        timer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Sends the system back action through the same confirmation as the back button.
        btn_voltar.performClick();
    }

    /**
     * Schedules updateLabelTotais every second after a one-second delay. TimerTask runs on the
     * timer's own thread, so the view work is posted to the UI thread. Each call adds another task
     * to the shared timer.
     */
    public void UpdateDadosTimer() {
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                try {
                    runOnUiThread(() -> {
                        updateLabelTotais();
                    });
                }
                catch (Exception e) {
                    Log.d("PREVENDA", "run: " + e.getMessage());
                }
            }
        }, 1000, 1000);
    }

    // Metodo para gravar o pedido
    private void Finalizar(final Context context) {
        try {

            // Resets the print buffers, then shows a blocking progress dialog. JsonConcluir
            // cancels it when the server replies, while the no-network branches dismiss it
            // themselves.
            texto = "";
            texto2 = "";

            pbLoading = ProgressDialog.show(this, "", "Processando. Aguarde...", true);

            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (net != null) {
                if(!net.isConnected()){
                    pbLoading.dismiss();
                    Toast.makeText(getApplicationContext(), "Este Dispositivo nao esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                }else{
                    JsonConcluir jsonConcluir = new JsonConcluir();
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    try {
                        // valorpg sends Tools.ValorTotal, the sale total, rather than the sum
                        // paid; idcaixa comes from Configs.numerocaixa.
                        URI uri = new URI(Configs.scheme, Configs.servidor,
                                Configs.setConcluir, "comanda=" + Pedido.comanda + "&" +
                                "valorpg=" + Tools.ValorTotal + "&" + "garcon=" + Pedido.garcon + "&" +
                                "idcaixa=" + Configs.numerocaixa + "&" + "dispositivo=" + Configs.numerotablet, null);
                        jsonConcluir.execute(uri.toURL().toString());

                    } catch (Exception ignored) {
                    }
                }
            }else{
                pbLoading.dismiss();
                Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
            }

        }catch (Exception e){
            try {
                // Any exception while starting the close is reported on the UI thread with a
                // print-error notice.
                runOnUiThread(() -> {
                    Tools.mandaraviso(context, "Impressão", "Erro ao tentar imprimir!");
                });
            }catch (Exception ex){

            }
        }
    }

    /**
     * Handles replies from the Rede SDK screens, matched by their request codes, and from request
     * code 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // For request code 1, any result other than OK shows the errorMessage extra when it is
        // present, then sends the user back to Principal and finishes this screen.
        if (requestCode == 1 && resultCode != RESULT_OK) {
            if (intent != null) {
                String errorMessage = intent.getStringExtra("errorMessage");
                Toast.makeText(getApplicationContext(), "Não foi possível imprimir!\n" + errorMessage, Toast.LENGTH_LONG).show();
            }

            startActivity(new Intent(getApplicationContext(), Principal.class));
            finish();
        }


        // Pega a mensagem de retorno da Reimpressão
        if (requestCode == Rede.REQ_CODE_REPRINT) {
            // Any result other than OK, cancellation included, is reported as a cancelled reprint.
            if (resultCode == RESULT_OK) {
                Tools.mandaraviso(this, "", "Reimpressão feita com sucesso");
            } else {
                Tools.mandaraviso(this, "", "Reimpressão Cancelada");
            }
        }

        if (requestCode == Rede.REVERSAL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    Payment payment = RedePayments.getPaymentFromIntent(intent);

                    // Maps the reversal status to a message. A status other than authorized,
                    // declined or failed shows only the heading.
                    Tools.mandaraviso(
                            this,
                            "",
                            payment.getStatus() == PaymentStatus.AUTHORIZED ?
                                    "Estorno de pagamento: \nAUTORIZADO" :
                                    payment.getStatus() == PaymentStatus.DECLINED ?
                                            "Estorno de pagamento: \nRECUSADO" :
                                            payment.getStatus() == PaymentStatus.FAILED ?
                                                    "Estorno de pagamento: \nFALHA" :
                                                    "Estorno de pagamento: \n"
                    );
                }
            } else {
                Tools.mandaraviso(this, "", "Estorno cancelado");
            }
        }

        if (requestCode == Rede.PAYMENT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    final Payment payment = RedePayments.getPaymentFromIntent(intent);

                    // Only an authorized payment is recorded on the server, with its receipt
                    // fields copied into the request; failed and declined payments only show a
                    // notice.
                    if (payment.getStatus() == PaymentStatus.AUTHORIZED) {
                        Receipt receipt = payment.getReceipt();

                        Tools.mandaraviso(this, "", "Pagamento autorizado!\n" + receipt.getCardHolderName());

                        // Locale.US keeps the digits and pattern of the receipt date fixed
                        // regardless of the device locale.
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                        String estabelecimento = receipt.getStoreName();
                        String data = fmt.format(receipt.getDate().getTime());
                        String valor_ = String.valueOf(receipt.getValue());
                        String auto = receipt.getAUTO();
                        String autensu = receipt.getNSU();
                        String bandeira = receipt.getIssuerName();
                        String nomeportador = receipt.getCardHolderName();
                        String numeroterminal = receipt.getTerminalNumber();
                        String cv = receipt.getCV();
                        String aid = receipt.getAID();
                        String arqc = receipt.getARQC();
                        String parcela = String.valueOf(receipt.getInstallments());
                        String valorparcela = String.valueOf(receipt.getInstallmentValue());
                        String cnpj = receipt.getCNPJ();
                        String tipo = receipt.getOperationType();

                        ConnectivityManager cm = (ConnectivityManager)
                                getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                        if (net != null) {
                            if (!net.isConnected()) {
                                Toast.makeText(getApplicationContext(), "Este Dispositivo nao esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                            } else {
                                JsonSetPagamentos jsonSetPagamentos = new JsonSetPagamentos();
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                                try {
                                    // Posted with machine "rede". valor again comes from valorTxt,
                                    // set when the payment was started, while valor_ is the value
                                    // read from the receipt.
                                    Uri uri = new Uri.Builder()
                                            .scheme(Configs.scheme)
                                            .encodedAuthority(Configs.servidor)
                                            .path(Configs.setarPagamentos)
                                            .appendQueryParameter("comanda", "" + Pedido.comanda)
                                            .appendQueryParameter("estabelecimento", estabelecimento)
                                            .appendQueryParameter("data", data)
                                            .appendQueryParameter("valor_", valor_)
                                            .appendQueryParameter("auto", auto)
                                            .appendQueryParameter("autensu", autensu)
                                            .appendQueryParameter("bandeira", bandeira)
                                            .appendQueryParameter("nomeportador", nomeportador)
                                            .appendQueryParameter("numeroterminal", numeroterminal)
                                            .appendQueryParameter("cv", cv)
                                            .appendQueryParameter("aid", aid)
                                            .appendQueryParameter("arqc", arqc)
                                            .appendQueryParameter("parcela", parcela)
                                            .appendQueryParameter("valorparcela", valorparcela)
                                            .appendQueryParameter("cnpj", cnpj)
                                            .appendQueryParameter("tipo", Tools.removerAcentos(tipo))
                                            .appendQueryParameter("garcon", Pedido.garcon)
                                            .appendQueryParameter("dispositivo", "" + Configs.numerotablet)
                                            .appendQueryParameter("maquina", "rede")
                                            .appendQueryParameter("valor", "" + valorTxt)
                                            .build();

                                    jsonSetPagamentos.execute(uri.toString());
                                } catch (Exception ignored) {
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
                        }
                    } else if (payment.getStatus() == PaymentStatus.FAILED) {
                        Tools.mandaraviso(Modal_FormaPagamento.this, "", "Falha no pagamento.");
                    } else if (payment.getStatus() == PaymentStatus.DECLINED) {
                        Tools.mandaraviso(Modal_FormaPagamento.this, "", "Pagamento não autorizado.");
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled result shows a message; other results that are not OK show nothing.
                Tools.mandaraviso(Modal_FormaPagamento.this, "", "Pagamento cancelado!");
            }
        }
    }

    // Convertendo um valor string para formato moeda em R$
    private String convertemoeda(String valor) {
        Locale ptBr;

        try {
            // A value starting with a dot is prefixed with zero, so ".5" becomes "0.5" before
            // parsing. A value that still fails to parse makes the method return null.
            if (valor.startsWith(".")) {
                valor = "0" + valor;
            }

            Double vl = Double.parseDouble(valor);

            // Always formats as pt-BR currency whatever the device locale, with grouping: 1234.5
            // becomes R$ 1.234,50.
            ptBr = new Locale("pt", "BR");
            return NumberFormat.getCurrencyInstance(ptBr).format(vl);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * NFD splits each accented letter into a base letter plus a combining mark, and the regex
     * drops every non-ASCII character. "Crédito" becomes "Credito", while a letter with no ASCII
     * base, such as "ß", vanishes entirely.
     */
    private String removerAcentos(String value){
        return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    //SAVE ENTITY -> PAGAMENTOS
    private class JsonSetPagamentos extends AsyncTask<String, Void, String> {
        // The amount and the way of paying of this request, read when it is made.
        final double valor = valorTxt;
        /**
         * Snapshotting the chips at construction lets a reply be booked under the method chosen
         * when the request was made, even if the user changes the selection meanwhile.
         */
        final boolean dinheiro = cp_dinheiro.isChecked(), debito = cp_cartaodebito.isChecked(), pix = cp_pix.isChecked();

        @Override
        protected String doInBackground(String... urls) {
            // Runs on a background thread and hands the raw JSON text to onPostExecute on the UI
            // thread.
            return new JsonParser().getJsonStringFromUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String json) {
            String valorTexto = String.valueOf(valor);

            String tipo = "";
            // The per-method total is updated before the reply is parsed, with credit as the
            // fallback when cash, debit and PIX were all unchecked. The row and ValorPagoCompra
            // are added only when the reply parses and has processado.
            Boolean existeTransacao = true;
            if(dinheiro){
                Tools.ValorDinheiroCompra += Double.parseDouble(valorTexto);
                tipo = "DINHEIRO";
            }else if(debito){
                Tools.ValorDebitoCompra += Double.parseDouble(valorTexto);
                tipo = "CARTAO DEBITO";
                Tools.possuiTransacoesAtivasNaVenda = existeTransacao;
            }else if(pix){
                Tools.ValorPixCompra += Double.parseDouble(valorTexto);
                tipo = "PIX";
                Tools.possuiTransacoesAtivasNaVenda = existeTransacao;
            }else{
                Tools.ValorCreditoCompra += Double.parseDouble(valorTexto);
                tipo = "CARTAO CREDITO";
                Tools.possuiTransacoesAtivasNaVenda = existeTransacao;
            }

            try {
                JSONObject jo = new JSONObject(json);
                String result = jo.get("processado").toString();
                // Here the row's third value is the server's processado field, whereas
                // JsonGetPagamentos fills that slot with the payment id.
                rp.add(new Row_pagamentos(valorTexto, tipo, result));
                adapterPagamentos.notifyItemInserted(rp.size() - 1);
                // Clearing the field passes through the TextWatcher, which leaves an empty string
                // as it is.
                txt_valordinheiro.setText("");
                Tools.ValorPagoCompra += Double.parseDouble(valorTexto);
                updateLabelTotais();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the local payment list and totals with what the server holds for the tab.
     */
    private class JsonGetPagamentos extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return new JsonParser().getJsonStringFromUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String json) {
            // The server list is taken as the whole truth, so the totals, the active-transaction
            // flag and the rows are all reset before the reply is read.
            Tools.ValorDinheiroCompra = 0d;
            Tools.ValorDebitoCompra = 0d;
            Tools.ValorPixCompra = 0d;
            Tools.ValorCreditoCompra = 0d;

            Tools.possuiTransacoesAtivasNaVenda = false;

            Tools.ValorPagoCompra = 0d;
            // Size taken before clear, because afterwards rp.size() is 0 and the removal range
            // would be empty.
            int contador = rp.size();
            rp.clear();


            adapterPagamentos.notifyItemRangeRemoved(0, contador);

            try {
                JSONObject jo = new JSONObject(json);

                JSONArray ja = jo.getJSONArray("pagamentos");

                String tipo;
                String valor;
                String id;

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo2 = ja.getJSONObject(i);
                    tipo = jo2.get("tipo").toString();
                    valor = jo2.get("valor").toString();
                    id = jo2.get("id").toString();

                    // Any payment with trava "1" marks the sale as having active transactions.
                    if("1".equals(jo2.get("trava").toString())){
                        Tools.possuiTransacoesAtivasNaVenda = true;
                    }

                    rp.add(new Row_pagamentos(valor, tipo, id));
                    adapterPagamentos.notifyItemInserted(rp.size() - 1);
                    txt_valordinheiro.setText("");
                    Tools.ValorPagoCompra += Double.parseDouble(valor);


                    // Any type other than the credit, debit and PIX labels is summed as cash, for
                    // example "DINHEIRO".
                    if("CARTAO CREDITO".equals(tipo)){
                        Tools.ValorCreditoCompra += Double.parseDouble(valor);
                    }else if("CARTAO DEBITO".equals(tipo)){
                        Tools.ValorDebitoCompra += Double.parseDouble(valor);
                    }else if("PIX".equals(tipo)){
                        Tools.ValorPixCompra += Double.parseDouble(valor);
                    }else{
                        Tools.ValorDinheiroCompra += Double.parseDouble(valor);
                    }

                }

                // Labels are refreshed once after the whole list is read. A parse error partway
                // through keeps the rows and totals read up to that point but skips this refresh
                // until the next timer tick.
                updateLabelTotais();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //CONCLUIR PEDIDO
    private class JsonConcluir extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            return new JsonParser().getJsonStringFromUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                JSONObject jo = new JSONObject(json);
                String result = jo.get("processado").toString();
                // processado "1" closes the sale: the shared totals are reset, the order is
                // cleared, the keep-screen-on flag is dropped, and MesaComanda is brought forward
                // with CLEAR_TOP, which finishes the activities above an existing instance.
                if (result.equals("1")) {

                    Tools.ValorDinheiroCompra = 0d;
                    Tools.ValorDebitoCompra = 0d;
                    Tools.ValorPixCompra = 0d;
                    Tools.ValorCreditoCompra = 0d;

                    Tools.possuiTransacoesAtivasNaVenda = false;
                    Tools.ValorPagoCompra = 0d;

                    Intent intent = new Intent(getApplicationContext(), MesaComanda.class);
                    Pedido.clearPedido();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Fechamento não processado. Tente novamente!", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The progress dialog opened in Finalizar is closed whatever the outcome, including
            // when the reply fails to parse.
            pbLoading.cancel();
        }
    }

}
