/*
 * Robolectric tests for the payment screen Modal_FormaPagamento. They cover the payment list and
 * its totals, cash and card entries, removal, the service, cover and discount fees set on
 * CouvertServico, and concluding the bill. Every test first closes tab 7 with the inherited
 * fecharConta. It then reads the shared conta and the server state, which it edits only under the
 * state's lock. Totals are shown in the R$ format with comma decimals and dot thousands. The
 * screen refreshes them from a timer, so several checks wait for the label or check that it
 * stopped after the screen was destroyed.
 */
package evsavan.com.br;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Restaurante;

/**
 * The payment screen (Modal_FormaPagamento) in WPS mode, opened by closing tab 7 here with no
 * printer paired: its list, paid and change, cash and card payments, removal, fees and concluding.
 */
@RunWith(RobolectricTestRunner.class)
public class PagamentoTest extends ContaTest {

    @Test
    public void listaPagoTrocoEmDinheiroEConclusao() {
        GerPedidos ger = fecharConta(BUTTON_POSITIVE);
        // The server thread reads the same state, so a PIX payment of 20 is added under its lock.
        // Its id is taken from proximoPagamento, which is then advanced.
        synchronized (servidor.state()) {
            Restaurante.Pagamento pix = new Restaurante.Pagamento();
            pix.id = servidor.state().proximoPagamento++;
            pix.tipo = "PIX";
            pix.valor = 20;
            conta.pagamentos.add(pix);
        }
        Modal_FormaPagamento tela = controlador(ger, Modal_FormaPagamento.class).get();
        // The list fills in after the screen loads the payments, so the test waits for the one
        // row.
        esperar(() -> linhas(tela).size() == 1);
        assertEquals("PIX R$ 20,00", linha(linhas(tela).get(0)));
        assertEquals("R$ 87,78", rotulo(tela, R.id.lb_forma_valortotal));
        assertEquals("R$ 20,00", rotulo(tela, R.id.lb_forma_valorpago));
        assertEquals("R$0,00", rotulo(tela, R.id.lb_forma_troco));

        tela.findViewById(R.id.btn_forma_finalizar).performClick();
        assertEquals("Valor pago é menor que o total da compra!", aviso());
        tela.findViewById(R.id.cpDinheiro).performClick();
        // Tapping cash with nothing typed fills in what is still owed: 87.78 total minus 20 paid
        // leaves 67.78.
        assertEquals("67.78", ((EditText) tela.findViewById(R.id.txt_forma_valordinheiro)).getText().toString());
        pagar(tela, R.id.cpDinheiro, "100.00");
        esperar(() -> linhas(tela).size() == 2);
        assertEquals("DINHEIRO R$ 100,00", linha(linhas(tela).get(1)));
        assertEquals("R$ 120,00", rotulo(tela, R.id.lb_forma_valorpago));
        // Paid is 20 + 100 = 120, so the change is 120 - 87.78 = 32.22.
        assertEquals("R$ 32,22", rotulo(tela, R.id.lb_forma_troco));
        Restaurante.Pagamento dinheiro = conta.pagamentos.get(1);
        // Payments entered on the screen are stored with the generica machine.
        assertEquals("DINHEIRO generica 100.0", dinheiro.tipo + " " + dinheiro.maquina + " " + dinheiro.valor);

        tela.findViewById(R.id.btn_forma_finalizar).performClick();
        proxima(tela, MesaComanda.class);
        assertTrue(servidor.state().concluidas.contains(conta));
        // Concluding moves the bill to concluidas, records cashier 1, and detaches it from tab 7.
        assertEquals("1", conta.caixa);
        assertNull(servidor.state().comandas.get(7).conta);
    }

    @Test
    public void cartaoNaMaquinaGenericaERemocaoDoPagamento() {
        Modal_FormaPagamento tela = controlador(fecharConta(BUTTON_POSITIVE), Modal_FormaPagamento.class).get();
        pagar(tela, R.id.cpCartaoCredito, "30.00");
        esperar(() -> linhas(tela).size() == 1);
        assertEquals("CARTAO CREDITO R$ 30,00", linha(linhas(tela).get(0)));
        Restaurante.Pagamento cartao = conta.pagamentos.get(0);
        assertEquals("CARTAO CREDITO generica 30.0", cartao.tipo + " " + cartao.maquina + " " + cartao.valor);

        linhas(tela).get(0).performClick();
        // Tapping a payment row asks for confirmation in an Atenção dialog. Its positive button
        // deletes the payment on the server.
        responder("Atenção", BUTTON_POSITIVE);
        esperar(() -> conta.pagamentos.isEmpty());
        assertTrue(linhas(tela).isEmpty());
        esperar(() -> rotulo(tela, R.id.lb_forma_valorpago).equals("R$ 0,00")); // the screen's timer updates the totals
    }

    /** Opens the fees screen from the payment screen, lets it do its job and comes back. */
    private void taxas(ActivityController<Modal_FormaPagamento> controle, String servico, String couvert, String desconto, int botao) {
        // Order matters here. The payment screen is paused and stopped while the fees screen is in
        // front, as it would be on a device. It is restarted and resumed only after the fees
        // screen has finished, so it reloads the totals from the server.
        controle.get().findViewById(R.id.btn_forma_servico).performClick();
        ActivityController<CouvertServico> controleTaxas = controlador(controle.get(), CouvertServico.class);
        CouvertServico taxas = controleTaxas.get();
        controle.pause().stop();
        ((EditText) taxas.findViewById(R.id.etValorServico)).setText(servico);
        ((EditText) taxas.findViewById(R.id.etValorCouvert)).setText(couvert);
        ((EditText) taxas.findViewById(R.id.etValorDesconto)).setText(desconto);
        taxas.findViewById(botao).performClick();
        esperar(taxas::isFinishing);
        // Destroying the finished fees screen stops its timer, so its updates do not run into
        // later steps of the test.
        controleTaxas.pause().stop().destroy(); // its timer stops, as when Android destroys the finished screen
        controle.restart().resume();
    }

    @Test
    public void taxaIncompletaNaoDerrubaATelaEOTimerParaAoDestruir() {
        Modal_FormaPagamento tela = controlador(fecharConta(BUTTON_POSITIVE), Modal_FormaPagamento.class).get();
        tela.findViewById(R.id.btn_forma_servico).performClick();
        ActivityController<CouvertServico> controle = controlador(tela, CouvertServico.class);
        CouvertServico taxas = controle.get();
        EditText servico = taxas.findViewById(R.id.etValorServico), total = taxas.findViewById(R.id.etValorTotal);
        // A lone dot is not a number, but the screen neither crashes nor changes the total, which
        // stays 87.78.
        servico.setText(".");
        segundos(1.5); // the timer's update of the total
        assertEquals("87.78", total.getText().toString());
        taxas.findViewById(R.id.btnGravarCouvertServico).performClick();
        assertEquals("Valor inválido.", aviso());
        // Saving with that value shows Valor inválido and leaves the bill's service fee unset.
        assertNull(conta.servico);

        controle.pause().stop().destroy();
        // One second passes first so that an update already started cannot be mistaken for the
        // timer still running.
        segundos(1); // an update already under way when the timer was cancelled lands first
        servico.setText("5");
        segundos(1.5);
        assertEquals("87.78", total.getText().toString());
    }

    private void segundos(double s) {
        // Waits on the wall clock: 1.5 s gives an end 1500 ms after now, and the wait ends once
        // that moment has passed.
        long fim = System.currentTimeMillis() + (long) (s * 1000);
        esperar(() -> System.currentTimeMillis() > fim);
    }

    @Test
    public void taxasEDescontoMudamOTotalEPadraoVoltaAosDoServidor() {
        ActivityController<Modal_FormaPagamento> controle = controlador(fecharConta(BUTTON_POSITIVE), Modal_FormaPagamento.class);
        Modal_FormaPagamento tela = controle.get();
        taxas(controle, "5", "", "2.80", R.id.btnGravarCouvertServico);
        // The empty cover field is stored as null, while 5 and 2.80 are stored as numbers.
        assertEquals("5.0 null 2.8", conta.servico + " " + conta.couvert + " " + conta.desconto);
        // 87.78 includes the server's default service of 7.98, so the base is 79.80. With a
        // service of 5 and a discount of 2.80 this gives 79.80 + 5 - 2.80 = 82.00.
        assertEquals("R$ 82,00", rotulo(tela, R.id.lb_forma_valortotal));
        assertEquals("R$ 5,00", rotulo(tela, R.id.lb_forma_Servico));
        assertEquals("R$ 2,80", rotulo(tela, R.id.lb_forma_desconto));

        taxas(controle, "1", "1", "1", R.id.btnTaxasPadrao);
        // The defaults button clears all three fees to null even though the fields hold 1, so the
        // server's default service of 7.98 applies again.
        assertEquals("null null null", conta.servico + " " + conta.couvert + " " + conta.desconto);
        assertEquals("R$ 87,78", rotulo(tela, R.id.lb_forma_valortotal));
        assertEquals("R$ 7,98", rotulo(tela, R.id.lb_forma_Servico));
    }

    @Test
    public void valorDeMilOuMaisEDoisToquesNaLinha() {
        Modal_FormaPagamento tela = controlador(fecharConta(BUTTON_POSITIVE), Modal_FormaPagamento.class).get();
        pagar(tela, R.id.cpDinheiro, "1500.00");
        esperar(() -> linhas(tela).size() == 1);
        // 1500 is shown with a dot for thousands and a comma for decimals, and stored as 1500.
        assertEquals("DINHEIRO R$ 1.500,00", linha(linhas(tela).get(0)));
        assertEquals(1500, conta.pagamentos.get(0).valor, 0);

        View linha = linhas(tela).get(0);
        // Two quick taps on the same row, with no dialog answered, still end with the payment gone
        // and Tools.ValorPagoCompra back to 0.
        linha.performClick();
        linha.performClick();
        esperar(() -> conta.pagamentos.isEmpty());
        assertEquals(0, Tools.ValorPagoCompra, 0);
    }

    @Test
    public void doisPagamentosSeguidosETelaFechada() throws Exception {
        ActivityController<Modal_FormaPagamento> controle = controlador(fecharConta(BUTTON_POSITIVE), Modal_FormaPagamento.class);
        Modal_FormaPagamento tela = controle.get();
        pagar(tela, R.id.cpDinheiro, "10.00");
        // The second payment is sent before the first is answered, and both rows still appear in
        // the order they were entered.
        pagar(tela, R.id.cpCartaoCredito, "20.00"); // before the first one's answer
        esperar(() -> linhas(tela).size() == 2);
        assertEquals("DINHEIRO R$ 10,00", linha(linhas(tela).get(0)));
        assertEquals("CARTAO CREDITO R$ 20,00", linha(linhas(tela).get(1)));
        assertEquals("R$ 30,00", rotulo(tela, R.id.lb_forma_valorpago));

        controle.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        TextView pago = tela.findViewById(R.id.lb_forma_valorpago);
        // The label is blanked after destroy. If the timer were still running, the next
        // main-looper idle would rewrite it.
        pago.setText("");
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", pago.getText().toString()); // its timer stopped with it
    }
}
