package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Restaurante;

/** The tab jobs: log out, open a tab by number, by QR code or from the overview, new tab, check a tab. */
@RunWith(RobolectricTestRunner.class)
public class ComandaTest extends ServidorTest {

    @After
    public void limparQrCode() {
        Configs.comandaNoQRCODE = "";
    }

    /** Gives the tab an order with one line (closed: the bill was asked for) and returns its sequencia. */
    private int abrirConta(int numero, boolean fechada) {
        Restaurante st = servidor.state();
        synchronized (st) {
            Restaurante.Conta c = new Restaurante.Conta();
            c.sequencia = st.proximaSequencia++;
            c.comanda = c.mesa = numero;
            c.abertura = "01/01/2025 20:15";
            c.fechada = fechada;
            Restaurante.Linha l = new Restaurante.Linha();
            l.produto = st.produtos.get(301);
            l.qtd = 1;
            l.unitario = 6;
            c.linhas.add(l);
            st.comandas.get(numero).conta = c;
            return c.sequencia;
        }
    }

    private MesaComanda confirmar(MesaComanda tela, String comanda, String mesa) {
        ((EditText) tela.findViewById(R.id.etComanda)).setText(comanda);
        ((EditText) tela.findViewById(R.id.etMesa)).setText(mesa);
        tela.findViewById(R.id.btnConfirmar).performClick();
        return tela;
    }

    /** Waits for the customer-name dialog, types the name and presses its button. */
    private void nomeDoCliente(String nome, int botao) {
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etClienteComanda) != null);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.etClienteComanda)).setText(nome);
        dialogo.getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent proxima(Activity atual, Class<?> esperada) {
        esperar(() -> shadowOf(atual).peekNextStartedActivity() != null);
        Intent intent = shadowOf(atual).getNextStartedActivity();
        assertEquals(esperada.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private <T extends Activity> ActivityController<T> controlador(Activity atual, Class<T> tela) {
        return Robolectric.buildActivity(tela, proxima(atual, tela)).setup();
    }

    /** Opens the QR screen the caller started and hands it a decoded code the way the camera's decoder does. */
    private void lerQrCode(Activity chamador, String codigo) {
        Intent intent = proxima(chamador, QrCode.class);
        assertEquals("comanda", intent.getStringExtra("tipo"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrCode qr = Robolectric.buildActivity(QrCode.class, intent).setup().get();
        DecoratedBarcodeView leitor = qr.findViewById(R.id.barcode_scanner);
        Handler resultados = ReflectionHelpers.getField(leitor.getBarcodeView(), "resultHandler");
        Message.obtain(resultados, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(codigo, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(qr.isFinishing());
    }

    /** Logs in and opens the screen that MesaComanda's button leads to. */
    private Activity pelaMesaComanda(int botao) {
        MesaComanda mesa = logado();
        mesa.findViewById(botao).performClick();
        return abrirProxima(mesa);
    }

    private static Map<?, ?> item(GridView grade, int i) {
        return (Map<?, ?>) grade.getItemAtPosition(i);
    }

    private static void tocar(GridView grade, int i) {
        grade.performItemClick(grade.getAdapter().getView(i, null, grade), i, i);
    }

    @Test
    public void sairPedeConfirmacaoEEsqueceOGarcom() {
        Principal principal = entrar("1234");
        MesaComanda mesa = (MesaComanda) abrirProxima(principal);
        mesa.findViewById(R.id.btnSair).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mesa.isFinishing());
        assertEquals(7, Pedido.idGarcon);

        mesa.findViewById(R.id.btnSair).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mesa.isFinishing());
        assertEquals("", Pedido.garcon);
        // Back on Principal, "Entrar" asks for a password again.
        principal.findViewById(R.id.btnEntrar).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etSenha));
    }

    @Test
    public void abreComandaPorNumeroComMesaENomeDoCliente() {
        int sequencia2 = abrirConta(2, false);
        abrirConta(4, false);
        servidor.state().comandas.get(4).cliente = "MARIA";
        MesaComanda mesa = confirmar(logado(), "15", "");
        assertEquals("Digite uma Mesa Antes de Continuar!", ShadowToast.getTextOfLatestToast());
        assertNotNull(((TextView) mesa.findViewById(R.id.etMesa)).getError());

        confirmar(mesa, "99", "3");
        esperar(() -> "COMANDA INVÁLIDA.".equals(ShadowToast.getTextOfLatestToast()));

        confirmar(mesa, "2", "2");
        nomeDoCliente("", DialogInterface.BUTTON_NEGATIVE);
        proxima(mesa, ListSubGrupos.class);
        assertEquals(sequencia2, Pedido.sequencia);

        // Back on MesaComanda: a tab without an order must not keep tab 2's order.
        confirmar(mesa, "15", "3");
        nomeDoCliente("MARIA", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Comanda com nome igual a de outra comanda! Insira outro nome.", ShadowToast.getTextOfLatestToast());
        nomeDoCliente("ANA", DialogInterface.BUTTON_POSITIVE);
        ListSubGrupos lista = (ListSubGrupos) abrirProxima(mesa);
        assertEquals(List.of("PIZZAS", "BEBIDAS", "LANCHES"), lista.getIntent().getStringArrayListExtra("subgrupos"));
        assertEquals("Comanda: 15 | MESA: 3 | ANA", ((TextView) lista.findViewById(R.id.txtcomandaenome3)).getText().toString());
        assertFalse(lista.findViewById(R.id.btnFim).isEnabled());
    }

    @Test
    public void abreComandaLidaPorQrCode() {
        ActivityController<MesaComanda> mesa = controlador(entrar("1234"), MesaComanda.class);
        ((EditText) mesa.get().findViewById(R.id.etMesa)).setText("3");
        mesa.get().findViewById(R.id.btnConfirmarQrCode).performClick();
        mesa.pause().stop();
        lerQrCode(mesa.get(), "15");
        mesa.restart().resume();
        nomeDoCliente("", DialogInterface.BUTTON_NEGATIVE);
        proxima(mesa.get(), ListSubGrupos.class);
        assertEquals(15, Pedido.comanda);
        assertEquals(3, Pedido.mesa);
        assertEquals("", Configs.comandaNoQRCODE);

        int sequencia = abrirConta(15, false);
        mesa.get().findViewById(R.id.btnComandas2).performClick();
        ActivityController<Comandas> comandas = controlador(mesa.get(), Comandas.class);
        comandas.get().findViewById(R.id.btnLerComandaQrCode).performClick();
        comandas.pause().stop();
        lerQrCode(comandas.get(), "15");
        comandas.restart().resume();
        proxima(comandas.get(), GerPedidos.class);
        assertEquals(sequencia, Pedido.sequencia);
        assertEquals(3, Pedido.mesa);
    }

    @Test
    public void visaoPorCoresAbreAComandaTocada() {
        abrirConta(2, false);
        int sequencia15 = abrirConta(15, true);
        Comandas comandas = (Comandas) pelaMesaComanda(R.id.btnComandas2);
        GridView todos = comandas.findViewById(R.id.gvTodosComandas), amarelo = comandas.findViewById(R.id.gvAmarelo),
                vermelho = comandas.findViewById(R.id.gvVermelho), verde = comandas.findViewById(R.id.gvVerde);
        assertEquals(15, todos.getCount());
        assertEquals(String.valueOf(R.drawable.vermelho), item(todos, 12).get("img"));
        assertEquals(13, amarelo.getCount());
        assertEquals("2", item(verde, 0).get("linha1"));
        assertEquals("15", item(vermelho, 0).get("linha1"));

        tocar(vermelho, 0);
        Intent pedidos = proxima(comandas, GerPedidos.class);
        assertEquals(1, ((List<?>) pedidos.getSerializableExtra("itens")).size());
        assertEquals(sequencia15, Pedido.sequencia);
        assertEquals(3, Pedido.mesa);

        tocar(amarelo, 4);
        proxima(comandas, ListSubGrupos.class);
        assertEquals(6, Pedido.comanda);
        assertEquals(Integer.MIN_VALUE, Pedido.sequencia);

        servidor.state().comandas.get(2).conta.fechada = true;
        comandas.findViewById(R.id.btnAtualizar).performClick();
        Intent nova = proxima(comandas, Comandas.class);
        assertEquals(2, nova.getStringArrayExtra("vermelho").length);
        assertTrue(comandas.isFinishing());
    }

    @Test
    public void novaComandaVoltaAMesaComanda() {
        Comandas comandas = (Comandas) pelaMesaComanda(R.id.btnComandas2);
        comandas.findViewById(R.id.btnNovaComanda).performClick();
        proxima(comandas, MesaComanda.class);
        assertTrue(comandas.isFinishing());
    }

    @Test
    public void verificaSeAComandaEstaLivre() {
        abrirConta(2, false);
        vercom tela = (vercom) pelaMesaComanda(R.id.btnVerificarComanda);
        TextView campo = tela.findViewById(R.id.txtComandaVerificacao);
        String[][] casos = {{"12", "Comanda 12 LIBERADA"}, {"2", "Comanda 2 com CONSUMO"}, {"99", "Comanda 99 INVÁLIDA."}};
        int[] cores = {Color.GREEN, Color.RED, Color.RED};
        int[] teclas = {0, R.id.btn1, R.id.btn2, 0, 0, 0, 0, 0, 0, R.id.btn9};
        for (int i = 0; i < casos.length; i++) {
            for (char d : casos[i][0].toCharArray()) tela.findViewById(teclas[d - '0']).performClick();
            tela.findViewById(R.id.btnC).performClick();
            String esperado = casos[i][1];
            esperar(() -> campo.getText().toString().equals(esperado));
            assertEquals(cores[i], ((ColorDrawable) tela.findViewById(R.id.lnFundo).getBackground()).getColor());
        }
    }
}
