/*
 * Pairs the Bluetooth printer, then closes tab 7 through fecharConta with the positive (AQUI) or
 * the negative (CAIXA) button. AQUI prints the bill on the printer's socket and opens
 * Modal_FormaPagamento. CAIXA prints nothing and goes back to MesaComanda with Pedido.comanda
 * reset. Either way the server's Conta is marked closed, with "dispositivo" or "caixa" as the way
 * it was closed.
 */
package evsavan.com.br;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PipedInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Closing the bill in WPS mode (GerPedidos "Fechar conta"): here, printed on the Bluetooth printer, or at the cashier. */
@RunWith(RobolectricTestRunner.class)
public class FecharContaTest extends ContaTest {

    @Test
    public void fecharAquiImprimeNaImpressoraBluetoothEAbreOsPagamentos() throws Exception {
        PipedInputStream impressora = impressoraPareada();
        GerPedidos ger = fecharConta(BUTTON_POSITIVE); // AQUI
        responder("Imprimir Conta", BUTTON_POSITIVE);
        Modal_FormaPagamento pagamentos = controlador(ger, Modal_FormaPagamento.class).get();

        assertTrue(conta.fechada);
        assertEquals("dispositivo", conta.fechamento);
        String impresso = impresso(impressora);
        // The printer receives CONTA followed by one more line feed.
        assertEquals(CONTA + "\n", impresso);

        // the payment screen prints the bill again
        pagamentos.findViewById(R.id.btn_imprimir_conta).performClick();
        // impresso drains every byte available, so this second read holds only the reprint, and it
        // must match the first print exactly.
        assertEquals(impresso, impresso(impressora));
    }

    @Test
    public void fecharNoCaixaNaoImprimeEVoltaAMesaComanda() throws Exception {
        PipedInputStream impressora = impressoraPareada();
        GerPedidos ger = fecharConta(BUTTON_NEGATIVE); // CAIXA

        proxima(ger, MesaComanda.class);
        assertTrue(conta.fechada);
        assertEquals("caixa", conta.fechamento);
        assertEquals(Integer.MIN_VALUE, Pedido.comanda);
        // Zero bytes waiting on the socket pipe means nothing was sent to the printer.
        assertEquals(0, impressora.available());
    }
}
