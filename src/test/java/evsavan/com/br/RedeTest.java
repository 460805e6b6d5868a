/*
 * Robolectric tests for the bill in REDE mode. The bill and payment screens print on the
 * terminal's printer, and card payments, reversals and receipt reprints go through the Rede
 * payment app by activity results. The printer stub's static Printer.last collects every printed
 * job as bitmaps, which is why native graphics mode is on. fechar closes tab 7 and clears that
 * paper and records the finished count before any print is answered. Later assertions therefore
 * count only jobs from the test itself.
 */
package evsavan.com.br;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static evsavan.com.br.Alvonia.AlvoniaPrinterTest.esperarGedi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import evsavan.com.br.Alvonia.AlvoniaPrinter;
import evsavan.com.br.Alvonia.ConfigPrint;
import rede.smartrede.sdk.FlexTipoPagamento;
import rede.smartrede.sdk.Intents;
import rede.smartrede.sdk.Payment;
import rede.smartrede.sdk.PaymentStatus;
import rede.smartrede.sdk.Receipt;
import rede.smartrede.sdk.RedePayments;
import server.Restaurante;
import wangpos.sdk4.libbasebinder.Printer;

/** The bill in REDE mode: printed on the terminal's printer (GEDI), paid through the Rede payment app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the terminal's driver draws the text into bitmaps
public class RedeTest extends ContaTest {

    @Before
    public void modoRede() {
        // Tools.Operacao is static, so REDE mode is set before each test in this class.
        Tools.Operacao = Tools.Operacoes.REDE;
    }

    /**
     * Finished-job count of the printer stub when fechar answered the print question. Tests
     * subtract it to count their own jobs.
     */
    private int finalizados;

    /** Closes tab 7's bill on the device and answers whether to print it. */
    private GerPedidos fechar(int imprimir) {
        GerPedidos ger = fecharConta(BUTTON_POSITIVE);
        esperarGedi(ger.printer);
        // The paper is marked loaded and emptied before the answer, so only the jobs that follow
        // are collected.
        Printer.last.paperLoaded = true;
        Printer.last.paper.clear();
        finalizados = Printer.last.finished;
        responder("Imprimir Conta", imprimir);
        return ger;
    }

    @Test
    public void fecharImprimeAContaNoTerminalEOsPagamentosAReimprimem() throws Exception {
        Modal_FormaPagamento tela = controlador(fechar(BUTTON_POSITIVE), Modal_FormaPagamento.class).get();
        esperarGedi(tela.printer);
        tela.findViewById(R.id.btn_imprimir_conta).performClick();
        responder("Imprimir Conta", BUTTON_POSITIVE);
        List<Printer.Printed> papel = Printer.last.paper;
        // The close and the reprint button each print the bill, and both jobs are the same size.
        // Half the paper is one job, so index trabalho starts the second one.
        int trabalho = papel.size() / 2; // the two jobs are alike

        AlvoniaPrinter referencia = tela.printer;
        referencia.setConfigImpressao(new ConfigPrint());
        referencia.getStatusImpressora();
        // The bill printed once more through a fresh config is the reference. Its first image sits
        // at 2 * trabalho and must match the first image of both earlier jobs.
        referencia.imprimeTexto(CONTA);
        Bitmap desenho = papel.get(2 * trabalho).image;
        assertTrue(papel.get(0).image.sameAs(desenho));
        assertTrue(papel.get(trabalho).image.sameAs(desenho));
        // Two jobs finished after fechar: the print on close and the reprint.
        assertEquals(2, Printer.last.finished - finalizados);
    }

    @Test
    public void semPermissaoDeEncerrarRecusarAImpressaoVoltaAMesaComanda() {
        config("encerrarConta", "false");
        GerPedidos ger = fechar(BUTTON_NEGATIVE);
        proxima(ger, MesaComanda.class);
        // Refusing the print sends the screen back to MesaComanda with nothing printed.
        assertTrue(Printer.last.paper.isEmpty());
    }

    /** The Rede app's answer to the request the screen made, after it has been in front. */
    private void responderApp(ActivityController<Modal_FormaPagamento> tela, IntentForResult pedido, int resultado, Intent resposta) {
        voltarDoApp(tela);
        // The app's result is handed to the payment screen, and the main looper runs what the
        // screen posted before it is resumed.
        shadowOf(tela.get()).receiveResult(pedido.intent, resultado, resposta);
        shadowOf(Looper.getMainLooper()).idle();
        tela.resume();
    }

    @Test
    public void cartaoPeloAppDaRedeEstornoEReimpressaoDoComprovante() {
        ActivityController<Modal_FormaPagamento> controle = controlador(fechar(BUTTON_NEGATIVE), Modal_FormaPagamento.class);
        Modal_FormaPagamento tela = controle.get();
        pagar(tela, R.id.cpCartaoDebito, "20.00");

        IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals("rede.smartrede.sdk.COLLECT_PAYMENT", pedido.intent.getAction());
        Payment pagamento = RedePayments.getPaymentFromIntent(pedido.intent);
        // The amount goes to the app in cents, so 20.00 becomes 2000, and the debit button selects
        // the DEBITO type.
        assertEquals(2000, pagamento.getAmount());
        assertEquals(FlexTipoPagamento.DEBITO, pagamento.getPaymentType());
        Receipt recibo = new Receipt();
        recibo.setCardHolderName("ANA");
        recibo.setDate("12/12/2024", "20:30");
        recibo.setValue(20.0);
        recibo.setOperationType("Débito");
        pagamento.setReceipt(recibo);
        pagamento.setStatus(PaymentStatus.AUTHORIZED);
        responderApp(controle, pedido, Activity.RESULT_OK, Intents.intentForPaymentResponse(pagamento));

        esperar(() -> linhas(tela).size() == 1);
        assertEquals("CARTAO DEBITO R$ 20,00", linha(linhas(tela).get(0)));
        assertEquals("R$ 20,00", rotulo(tela, R.id.lb_forma_valorpago));
        Restaurante.Pagamento pago = conta.pagamentos.get(0);
        // An authorized payment is stored with the rede machine, and the receipt's cardholder name
        // is kept under nomeportador.
        assertEquals("CARTAO DEBITO rede 20.0 ANA", pago.tipo + " " + pago.maquina + " " + pago.valor + " " + pago.dados.get("nomeportador"));

        pagar(tela, R.id.cpCartaoDebito, "30.00");
        // A cancelled result shows the notice and adds no payment, so one payment is left at the
        // end.
        responderApp(controle, shadowOf(tela).getNextStartedActivityForResult(), Activity.RESULT_CANCELED, null);
        assertEquals("Pagamento cancelado!", aviso());

        tela.findViewById(R.id.btn_extorno).performClick();
        pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals("rede.smartrede.sdk.REVERSAL_PAYMENT", pedido.intent.getAction());
        // The reversal is answered with the same authorized payment, and the screen reports it as
        // authorized.
        responderApp(controle, pedido, Activity.RESULT_OK, Intents.intentForPaymentResponse(pagamento));
        assertEquals("Estorno de pagamento: \nAUTORIZADO", aviso());

        tela.findViewById(R.id.btn_reimpressao).performClick();
        pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals("rede.smartrede.sdk.REPRINT_PAYMENT", pedido.intent.getAction());
        responderApp(controle, pedido, Activity.RESULT_OK, new Intent());
        assertEquals("Reimpressão feita com sucesso", aviso());
        assertEquals(1, conta.pagamentos.size());
    }

    @Test
    public void reciboDoAppDaRedeChegaInteiroAoServidor() {
        ActivityController<Modal_FormaPagamento> controle = controlador(fechar(BUTTON_NEGATIVE), Modal_FormaPagamento.class);
        pagar(controle.get(), R.id.cpCartaoCredito, "20.00");
        IntentForResult pedido = shadowOf(controle.get()).getNextStartedActivityForResult();
        Payment pagamento = RedePayments.getPaymentFromIntent(pedido.intent);
        Receipt recibo = new Receipt();
        // A store name with an ampersand and accents must reach the server whole, under
        // estabelecimento.
        recibo.setStoreName("PÃO & CAFÉ");
        recibo.setDate("12/12/2024", "20:30");
        recibo.setValue(20.0);
        recibo.setOperationType("Crédito");
        pagamento.setReceipt(recibo);
        pagamento.setStatus(PaymentStatus.AUTHORIZED);
        responderApp(controle, pedido, Activity.RESULT_OK, Intents.intentForPaymentResponse(pagamento));
        esperar(() -> conta.pagamentos.size() == 1);
        assertEquals("PÃO & CAFÉ", conta.pagamentos.get(0).dados.get("estabelecimento"));
    }
}
