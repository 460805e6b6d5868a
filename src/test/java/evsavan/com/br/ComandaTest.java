/*
 * Robolectric tests of the tab screens, run against the test server that ServidorTest provides.
 * Tests seed orders with pedido and drive MesaComanda, Comandas and vercom by filling fields and
 * clicking views. They then check toasts, dialogs, the screen started next, and the static fields
 * of Pedido and Configs those screens leave set. Server answers arrive asynchronously, so
 * conditions are polled with esperar, and the main looper is idled after dialog clicks. Those
 * static fields outlive each test, so limparQrCode clears the QR tab after every one.
 */
package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Restaurante;

/** The tab jobs: log out, open a tab by number, by QR code or from the overview, new tab, check a tab. */
@RunWith(RobolectricTestRunner.class)
public class ComandaTest extends ServidorTest {

    @After
    public void limparQrCode() {
        // A static field survives across tests in the same process. Clearing it keeps a QR read
        // from leaking into the next test, even when a test fails before the screen clears it.
        Configs.comandaNoQRCODE = "";
    }

    /**
     * Returns the same screen so calls can be chained, as in the first test's confirmar(logado(),
     * …).
     */
    private MesaComanda confirmar(MesaComanda tela, String comanda, String mesa) {
        ((EditText) tela.findViewById(R.id.etComanda)).setText(comanda);
        ((EditText) tela.findViewById(R.id.etMesa)).setText(mesa);
        tela.findViewById(R.id.btnConfirmar).performClick();
        return tela;
    }

    /** Waits for the customer-name dialog, types the name and presses its button. */
    private void nomeDoCliente(String nome, int botao) {
        // Checking for the name field as well tells the name dialog apart from any other alert
        // dialog shown last.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etClienteComanda) != null);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.etClienteComanda)).setText(nome);
        dialogo.getButton(botao).performClick();
        // Runs the work the click posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Grid items are maps; the tests read their "img" and "linha1" keys.
     */
    private static Map<?, ?> item(GridView grade, int i) {
        return (Map<?, ?>) grade.getItemAtPosition(i);
    }

    @Test
    public void sairPedeConfirmacaoEEsqueceOGarcom() {
        Principal principal = entrar("1234");
        MesaComanda mesa = (MesaComanda) abrirProxima(principal);
        mesa.findViewById(R.id.btnSair).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling keeps the screen open, and the waiter id set by the login stays 7.
        assertFalse(mesa.isFinishing());
        assertEquals(7, Pedido.idGarcon);

        mesa.findViewById(R.id.btnSair).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mesa.isFinishing());
        // Confirming finishes the screen and clears the waiter name.
        assertEquals("", Pedido.garcon);
        // Back on Principal, "Entrar" asks for a password again.
        principal.findViewById(R.id.btnEntrar).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etSenha));
    }

    @Test
    public void abreComandaPorNumeroComMesaENomeDoCliente() {
        // Tab 2 gets an order; its sequence is kept to compare with Pedido.sequencia once the tab
        // is opened.
        int sequencia2 = pedido(2, 301).sequencia;
        pedido(4, 301);
        // Tab 4's client name is set to the name tab 15 tries later, which triggers the
        // duplicate-name check.
        servidor.state().comandas.get(4).cliente = "MARIA";
        // An empty table is rejected on the device, with a toast and an error on the table field.
        MesaComanda mesa = confirmar(logado(), "15", "");
        assertEquals("Digite uma Mesa Antes de Continuar!", ShadowToast.getTextOfLatestToast());
        assertNotNull(((TextView) mesa.findViewById(R.id.etMesa)).getError());

        // Tab 99 is unknown to the server; the answer is asynchronous, so the toast is polled for.
        confirmar(mesa, "99", "3");
        esperar(() -> "COMANDA INVÁLIDA.".equals(ShadowToast.getTextOfLatestToast()));

        // Tab 2 has an order, so opening it loads that order's sequence into Pedido.sequencia.
        confirmar(mesa, "2", "2");
        nomeDoCliente("", DialogInterface.BUTTON_NEGATIVE);
        proxima(mesa, ListSubGrupos.class);
        assertEquals(sequencia2, Pedido.sequencia);

        // Back on MesaComanda: a tab without an order must not keep tab 2's order.
        confirmar(mesa, "15", "3");
        // The name matches tab 4's client, so it is refused. The name dialog is offered again, and
        // the next call types another name.
        nomeDoCliente("MARIA", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Comanda com nome igual a de outra comanda! Insira outro nome.", ShadowToast.getTextOfLatestToast());
        nomeDoCliente("ANA", DialogInterface.BUTTON_POSITIVE);
        ListSubGrupos lista = (ListSubGrupos) abrirProxima(mesa);
        // The subgroups are handed to the next screen in this order.
        assertEquals(List.of("PIZZAS", "BEBIDAS", "LANCHES"), lista.getIntent().getStringArrayListExtra("subgrupos"));
        // The second tab of the session hands on each product once.
        assertEquals(servidor.state().produtos.size(), ((List<?>) lista.getIntent().getSerializableExtra("TodosP")).size());
        // The header joins tab, table and client name with " | ".
        assertEquals("Comanda: 15 | MESA: 3 | ANA", ((TextView) lista.findViewById(R.id.txtcomandaenome3)).getText().toString());
        // The finish button starts disabled on this screen.
        assertFalse(lista.findViewById(R.id.btnFim).isEnabled());
    }

    @Test
    public void abreComandaLidaPorQrCode() {
        // A controller is kept so the lifecycle can be driven around the QR scan.
        ActivityController<MesaComanda> mesa = controlador(entrar("1234"), MesaComanda.class);
        ((EditText) mesa.get().findViewById(R.id.etMesa)).setText("3");
        mesa.get().findViewById(R.id.btnConfirmarQrCode).performClick();
        // The screen is stopped while the scan runs and resumed afterwards. The read tab is opened
        // only after the screen comes back.
        mesa.pause().stop();
        lerQrCode(mesa.get(), "comanda", "15");
        mesa.restart().resume();
        nomeDoCliente("", DialogInterface.BUTTON_NEGATIVE);
        proxima(mesa.get(), ListSubGrupos.class);
        assertEquals(15, Pedido.comanda);
        assertEquals(3, Pedido.mesa);
        // The QR tab number is cleared once it has been used.
        assertEquals("", Configs.comandaNoQRCODE);

        // Tab 15 now has an order, so reading its QR code on Comandas leads to GerPedidos, not
        // ListSubGrupos.
        int sequencia = pedido(15, 301).sequencia;
        mesa.get().findViewById(R.id.btnComandas2).performClick();
        ActivityController<Comandas> comandas = controlador(mesa.get(), Comandas.class);
        comandas.get().findViewById(R.id.btnLerComandaQrCode).performClick();
        comandas.pause().stop();
        lerQrCode(comandas.get(), "comanda", "15");
        comandas.restart().resume();
        proxima(comandas.get(), GerPedidos.class);
        assertEquals(sequencia, Pedido.sequencia);
        // Table 3 is kept from the order on tab 15.
        assertEquals(3, Pedido.mesa);
    }

    @Test
    public void visaoPorCoresAbreAComandaTocada() {
        pedido(2, 301);
        Restaurante.Conta conta15 = pedido(15, 301);
        conta15.fechada = true; // the bill was asked for
        Comandas comandas = (Comandas) abrir(logado(), R.id.btnComandas2);
        GridView todos = comandas.findViewById(R.id.gvTodosComandas), amarelo = comandas.findViewById(R.id.gvAmarelo),
                vermelho = comandas.findViewById(R.id.gvVermelho), verde = comandas.findViewById(R.id.gvVerde);
        // The full grid holds all 15 tabs.
        assertEquals(15, todos.getCount());
        assertEquals(String.valueOf(R.drawable.vermelho), item(todos, 12).get("img"));
        // 13 = 15 tabs minus tab 2 (with an order, in the green grid) and tab 15 (bill asked, in
        // the red grid).
        assertEquals(13, amarelo.getCount());
        assertEquals("2", item(verde, 0).get("linha1"));
        assertEquals("15", item(vermelho, 0).get("linha1"));

        // Red item 0 is tab 15, which has an order, so it opens GerPedidos with its one item.
        tocar(vermelho, 0);
        Intent pedidos = proxima(comandas, GerPedidos.class);
        assertEquals(1, ((List<?>) pedidos.getSerializableExtra("itens")).size());
        assertEquals(conta15.sequencia, Pedido.sequencia);
        assertEquals(3, Pedido.mesa);

        // Tab 2 is missing from the yellow grid, so its items run 1, 3, 4, 5, 6, and index 4 is
        // tab 6.
        tocar(amarelo, 4);
        proxima(comandas, ListSubGrupos.class);
        assertEquals(6, Pedido.comanda);
        // A free tab leaves Pedido.sequencia at Integer.MIN_VALUE rather than the previous tab's
        // sequence.
        assertEquals(Integer.MIN_VALUE, Pedido.sequencia);

        // Closing tab 2's bill on the server makes it red at the next refresh.
        servidor.state().comandas.get(2).conta.fechada = true;
        comandas.findViewById(R.id.btnAtualizar).performClick();
        // The refresh starts a new Comandas carrying the red list, now two tabs, and finishes the
        // current one.
        Intent nova = proxima(comandas, Comandas.class);
        assertEquals(2, nova.getStringArrayExtra("vermelho").length);
        assertTrue(comandas.isFinishing());
    }

    @Test
    public void novaComandaVoltaAMesaComanda() {
        Comandas comandas = (Comandas) abrir(logado(), R.id.btnComandas2);
        comandas.findViewById(R.id.btnNovaComanda).performClick();
        proxima(comandas, MesaComanda.class);
        // Starting a new tab finishes Comandas as well.
        assertTrue(comandas.isFinishing());
    }

    @Test
    public void verificaSeAComandaEstaLivre() {
        pedido(2, 301);
        vercom tela = (vercom) abrir(logado(), R.id.btnVerificarComanda);
        TextView campo = tela.findViewById(R.id.txtComandaVerificacao);
        String[][] casos = {{"12", "Comanda 12 LIBERADA"}, {"2", "Comanda 2 com CONSUMO"}, {"99", "Comanda 99 INVÁLIDA."}};
        int[] cores = {Color.GREEN, Color.RED, Color.RED};
        // Indexed by digit; only digits 1, 2 and 9 occur in the cases, so the other slots are
        // unused.
        int[] teclas = {0, R.id.btn1, R.id.btn2, 0, 0, 0, 0, 0, 0, R.id.btn9};
        for (int i = 0; i < casos.length; i++) {
            // d - '0' turns a digit character into its index, so "12" presses btn1 and then btn2.
            for (char d : casos[i][0].toCharArray()) tela.findViewById(teclas[d - '0']).performClick();
            // btnC is pressed after the digits. The status text changes only when the answer
            // arrives, so the test waits for it.
            tela.findViewById(R.id.btnC).performClick();
            String esperado = casos[i][1];
            esperar(() -> campo.getText().toString().equals(esperado));
            // A free tab shows green; a tab with consumption or an invalid tab shows red.
            assertEquals(cores[i], ((ColorDrawable) tela.findViewById(R.id.lnFundo).getBackground()).getColor());
        }
        // A focus change while the field shows the status text sends no query.
        Dialog carregando = ShadowDialog.getLatestDialog();
        campo.clearFocus();
        // No new loading dialog appears, which shows no query was started.
        assertSame(carregando, ShadowDialog.getLatestDialog());
        assertEquals("Comanda 99 INVÁLIDA.", campo.getText().toString());
    }
}
