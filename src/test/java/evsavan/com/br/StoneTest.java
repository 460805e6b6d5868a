/*
 * Runs the ContaTest bill flow with Tools.Operacao set to STONE before each test. Printing is
 * checked by comparing the bitmaps PosPrintProvider.PRINTED collects with one drawn from the same
 * print layout. Payments are checked through the payment-app link the screen starts, then by
 * feeding that app's answer back as a new VIEW intent and looking at the notice, the list on
 * screen and the payments on the server's conta.
 */
package evsavan.com.br;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import br.com.calnolio.selvetix.providers.PosPrintProvider;
import evsavan.com.br.Stone.TextBitmap;
import server.Restaurante;

/** The bill in STONE mode: printed on the payment terminal's printer, paid through the Stone payment app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the bill is drawn into a bitmap for the terminal's printer
public class StoneTest extends ContaTest {

    @Before
    public void modoStone() {
        Tools.Operacao = Tools.Operacoes.STONE;
    }

    @Test
    public void fecharImprimeAContaNoTerminalEOsPagamentosAReimprimem() {
        List<Bitmap> impressos = PosPrintProvider.PRINTED;
        // PRINTED is a static list that may already hold earlier prints, so only what is added
        // after antes counts.
        int antes = impressos.size();
        GerPedidos ger = fecharConta(BUTTON_POSITIVE);
        responder("Imprimir Conta", BUTTON_POSITIVE);
        Modal_FormaPagamento tela = controlador(ger, Modal_FormaPagamento.class).get();
        tela.findViewById(R.id.btn_imprimir_conta).performClick();
        responder("Imprimir Conta", BUTTON_POSITIVE);

        // Two prints are expected: one from answering yes to Imprimir Conta on closing, one from
        // the payment screen's print button.
        assertEquals(antes + 2, impressos.size());
        View modelo = View.inflate(tela, R.layout.stone_layout_imp_conta, null);
        ((TextView) modelo.findViewById(R.id.stone_txt_impressao)).setText(CONTA.toUpperCase());
        // The expected image is the same layout with CONTA in upper case, drawn by
        // Stone.TextBitmap; sameAs compares size, config and every pixel, which is why the class
        // runs in NATIVE graphics mode.
        Bitmap desenho = TextBitmap.generateBitmapFromView(modelo);
        assertTrue(impressos.get(antes).sameAs(desenho));
        assertTrue(impressos.get(antes + 1).sameAs(desenho));
    }

    /** The Stone app, once done, opens the app's return link with its answer. */
    private static void responderApp(ActivityController<Modal_FormaPagamento> tela, String resposta) {
        voltarDoApp(tela);
        // newIntent comes before resume, the order in which a running activity gets a link that
        // reopens it; the answer travels as a URL-encoded query.
        tela.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("deepformapagamento_evsavan://pay?" + resposta))).resume();
    }

    @Test
    public void pixPeloAppDaStoneVoltaPeloLinkDeRetorno() {
        GerPedidos ger = fecharConta(BUTTON_POSITIVE);
        responder("Imprimir Conta", BUTTON_NEGATIVE);
        ActivityController<Modal_FormaPagamento> controle = controlador(ger, Modal_FormaPagamento.class);
        Modal_FormaPagamento tela = controle.get();
        pagar(tela, R.id.cpPix, "20.00");
        // The amount goes as cents, 20.00 giving 2000, and return_scheme names the scheme
        // responderApp later opens.
        assertEquals("payment-app://pay?return_scheme=deepformapagamento_evsavan&amount=2000&editable_amount=0&transaction_type=PIX",
                shadowOf(tela).getNextStartedActivity().getDataString());
        responderApp(controle, "code=0&message=APROVADA&cardholder_name=ANA&itk=11&atk=22&authorization_date_time=2024-12-12%2020:30"
                + "&brand=VISA&order_id=77&authorization_code=123456&installment_count=1&pan=1234&type=PIX&entry_mode=QRCODE");

        // The approved payment reaches the list only after its request to the server, which runs
        // on a background thread, so the test waits for it.
        esperar(() -> linhas(tela).size() == 1);
        assertEquals("PIX R$ 20,00", linha(linhas(tela).get(0)));
        Restaurante.Pagamento pago = conta.pagamentos.get(0);
        assertEquals("PIX stone 20.0 true 123456", pago.tipo + " " + pago.maquina + " " + pago.valor + " " + pago.trava
                + " " + pago.dados.get("authorization_code"));

        pagar(tela, R.id.cpPix, "30.00");
        shadowOf(tela).getNextStartedActivity();
        // A denial, code 1, shows its decoded message as a notice and adds no payment to the
        // server's conta.
        responderApp(controle, "code=1&message=TRANSACAO%20NEGADA");
        assertEquals("TRANSACAO NEGADA", aviso());
        assertEquals(1, conta.pagamentos.size());
    }

    @Test
    public void respostaDoAppDaStoneChegaInteiraAoServidor() {
        GerPedidos ger = fecharConta(BUTTON_POSITIVE);
        responder("Imprimir Conta", BUTTON_NEGATIVE);
        ActivityController<Modal_FormaPagamento> controle = controlador(ger, Modal_FormaPagamento.class);
        pagar(controle.get(), R.id.cpCartaoCredito, "20.00");
        shadowOf(controle.get()).getNextStartedActivity();
        // %26 inside the holder's name decodes to &, which must not split the query; the server
        // must get the whole name.
        responderApp(controle, "code=0&cardholder_name=PADARIA%20PAO%20%26%20CIA&type=CREDITO&authorization_code=123456");
        esperar(() -> conta.pagamentos.size() == 1);
        assertEquals("PADARIA PAO & CIA", conta.pagamentos.get(0).dados.get("cardholder_name"));
    }
}
