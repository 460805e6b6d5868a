package evsavan.com.br;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.PipedInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import server.Restaurante;

/**
 * Base of the bill's job tests: tab 7 holds an order of two printed pizzas on the server (79.80,
 * with the 10% service 87.78), opened through MesaComanda, Comandas and GerPedidos; the terminal
 * mode is restored after each test.
 */
public abstract class ContaTest extends FluxoPedidoTest {

    /** The bill the server sends for it. */
    protected static final String CONTA = "CONTA COMANDA 7 MESA 7\n12/12/2024 20:00 | PESSOAS: 1\n" + "-".repeat(32)
            + "\n2x PIZZA CALABRESA  R$ 79.80\n" + "-".repeat(32)
            + "\nSUBTOTAL R$ 79.80\nCOUVERT R$ 0.00\nSERVICO R$ 7.98\nDESCONTO R$ 0.00\nTOTAL R$ 87.78\n";

    @After
    public void restaurarModo() {
        Tools.Operacao = Tools.Operacoes.WPS;
        Tools.Retorno = "";
        Pedido.imprimir = false;
        Configs.imp_fichalancar = false;
    }

    /** Tab 7's order on the server. */
    protected Restaurante.Conta conta;

    /**
     * Puts tab 7's order on the server, already sent to the kitchen; JOAO logs in, opens the tab
     * list, taps tab 7 (the only green one) and presses "Fechar conta" on its order view,
     * answering with the given button.
     */
    protected GerPedidos fecharConta(int botao) {
        conta = pedido(7, 101);
        conta.abertura = "12/12/2024 20:00"; // the date in CONTA
        conta.linhas.get(0).qtd = 2;
        conta.linhas.get(0).impresso = true;
        Activity comandas = abrir(logado(), R.id.btnComandas2);
        tocar(comandas.findViewById(R.id.gvVerde), 0);
        GerPedidos ger = (GerPedidos) abrirProxima(comandas);
        ger.findViewById(R.id.btnFechar).performClick();
        responder("Fechar Conta", botao);
        return ger;
    }

    /** Waits for the dialog with this title and presses one of its buttons. */
    protected void responder(String titulo, int botao) {
        esperar(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && titulo.contentEquals(shadowOf(d).getTitle());
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A label's text, its no-break spaces as spaces. */
    protected static String rotulo(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString().replace('\u00A0', ' ');
    }

    /** The payment screen's rows as laid out on screen. */
    protected static List<View> linhas(Modal_FormaPagamento tela) {
        RecyclerView lista = tela.findViewById(R.id.rvPagamentos);
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lista.layout(0, 0, 480, lista.getMeasuredHeight());
        List<View> linhas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) linhas.add(lista.getChildAt(i));
        return linhas;
    }

    /** A payment row as shown: its type and amount. */
    protected static String linha(View linha) {
        return ((TextView) linha.findViewById(R.id.tvTipoPagamento)).getText() + " "
                + ((TextView) linha.findViewById(R.id.tvTipoValor)).getText().toString().replace('\u00A0', ' ');
    }

    /** Picks the way of paying, types the amount and adds the payment. */
    protected static void pagar(Modal_FormaPagamento tela, int forma, String valor) {
        tela.findViewById(forma).performClick();
        ((EditText) tela.findViewById(R.id.txt_forma_valordinheiro)).setText(valor);
        tela.findViewById(R.id.btnAdicionarPagamento).performClick();
    }

    /** A payment app takes the screen's place and closes again: the screen stops, then starts again. */
    protected static void voltarDoApp(ActivityController<?> tela) {
        tela.pause().stop();
        tela.restart();
    }

    /** Pairs the Bluetooth ticket printer; returns what the app writes to its socket. */
    protected static PipedInputStream impressoraPareada() throws IOException {
        BluetoothDevice impressora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(impressora).setName("MTP-2");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(impressora));
        return shadowOf(impressora.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
    }

    /** The text that reached the Bluetooth printer, its ESC/POS commands left out. */
    protected static String impresso(PipedInputStream saida) throws IOException {
        byte[] b = new byte[saida.available()];
        saida.read(b);
        return new String(b, StandardCharsets.US_ASCII).replaceAll("\u001B(@|[EM]\u0001)", "");
    }
}
