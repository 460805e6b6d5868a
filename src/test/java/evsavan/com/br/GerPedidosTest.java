/*
 * Each test puts an order for tab 12 on the server with pedido, opens it through abrirComanda and
 * works either on the GerPedidos list or on the sub-group screen. The paths covered are removing
 * an unprinted line, asking the cashier about a printed one, adding more and finalizing; losing
 * Wi-Fi and then the session, after which the screens must be released and show the error toast;
 * and sending the order to preparation from the sub-group screen. voltaAMesaComanda checks the
 * ending they share.
 */
package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Restaurante.Conta;

@RunWith(RobolectricTestRunner.class)
public class GerPedidosTest extends FluxoPedidoTest {

    /**
     * The ending shared after finalizing: MesaComanda opens next, Pedido.sequencia is back at
     * Integer.MIN_VALUE, and every line of the order is printed or removed.
     */
    private void voltaAMesaComanda(Activity tela, Conta conta) {
        proxima(tela, MesaComanda.class);
        assertEquals(Integer.MIN_VALUE, Pedido.sequencia);
        assertTrue(conta.linhas.stream().allMatch(l -> l.impresso || l.removido));
    }

    @Test
    public void verRemoverPedirAoCaixaAdicionarEFinalizar() {
        config("comandaFechada", "true");
        Conta conta = pedido(12, 101, 301, 303);
        conta.linhas.get(0).impresso = true;
        ListSubGrupos sub = (ListSubGrupos) abrirComanda(12);
        GerPedidos ger = (GerPedidos) abrir(sub, R.id.btnFinalizar);
        ListView itens = ger.findViewById(R.id.Pedidos);
        TextView total = ger.findViewById(R.id.txtVlrTotal);
        assertEquals(3, itens.getCount());
        // The three products total 54.89. After row 1 is removed the total is 48.29, so that line
        // cost 6.60.
        assertEquals("R$54.89", total.getText().toString());

        // Row 1 is unprinted, so tapping it and confirming removes it. Row 0 was marked printed,
        // and the same gesture on it sends a request to the cashier instead.
        tocar(itens, 1);
        sim();
        esperar(() -> itens.getCount() == 2);
        assertEquals("PRODUTO REMOVIDO COM SUCESSO!", ShadowToast.getTextOfLatestToast());
        assertTrue(conta.linhas.get(1).removido);
        assertEquals("R$48.29", total.getText().toString());

        tocar(itens, 0);
        sim();
        esperar(() -> dialogo("Sua solicitação foi enviado ao caixa."));
        // The cashier request carries the line's idLanc, and the line itself stays printed and not
        // removed.
        assertEquals(String.valueOf(conta.linhas.get(0).idLanc), servidor.state().enviadas.get(0).lanc);
        assertTrue(conta.linhas.get(0).impresso && !conta.linhas.get(0).removido);

        ListSubGrupos mais = (ListSubGrupos) abrir(ger, R.id.btnAdicionar);
        assertEquals(3, ((ListView) mais.findViewById(R.id.lvMenu)).getCount());

        ger.findViewById(R.id.btnFinalizar).performClick();
        voltaAMesaComanda(ger, conta);
        // Row 0 was printed and row 1 removed, so only row 2 goes out, as one ticket.
        assertEquals(1, servidor.state().fichas.size());
    }

    @Test
    public void falhasDeRedeAvisamELiberamATela() {
        pedido(12, 101);
        ListSubGrupos sub = (ListSubGrupos) abrirComanda(12);
        GerPedidos ger = (GerPedidos) abrir(sub, R.id.btnFinalizar);
        RelLayout bloco = ger.findViewById(R.id.bloco);
        // With Wi-Fi down, the add button fails at once: bloco reports isLigado and the progress
        // bar is hidden.
        wifi(false);
        ger.findViewById(R.id.btnAdicionar).performClick();
        assertTrue(bloco.isLigado());
        assertEquals(View.GONE, ger.findViewById(R.id.pbLoading).getVisibility());

        // the session is lost: the server's replies don't parse
        wifi(true);
        // A session id the server rejects makes its replies unparsable, which takes the error path
        // rather than the offline one.
        Configs.idSessaoPhp = "perdida";
        ger.findViewById(R.id.btnFinalizar).performClick();
        esperar(bloco::isLigado);
        sub.findViewById(R.id.btnFinalizar).performClick();
        esperar(() -> ((RelLayout) sub.findViewById(R.id.bloco)).isLigado());
        assertEquals("Ocorreu um Erro ao Realizar a Operação!\nAguarde alguns minutos e Tente novamente!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sub).getNextStartedActivity());
    }

    @Test
    public void fimEnviaOPedidoAoPreparo() {
        Conta conta = pedido(12, 101, 301);
        ListSubGrupos sub = (ListSubGrupos) abrirComanda(12);
        sub.findViewById(R.id.btnFim).performClick();
        voltaAMesaComanda(sub, conta);
        // Both new lines are sent to preparation, so the server holds two tickets.
        assertEquals(2, servidor.state().fichas.size());
    }
}
