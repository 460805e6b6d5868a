/*
 * Each test opens a tab, finds a product by its code and taps it to reach InserirRapido, then
 * inserts through one of the screen's paths and reads the saved Linha back from the server state.
 * The paths are the quick insert, with its quantity field and plus and minus buttons; the full
 * path through QuantidadePedidos, AcrescimosPedidos and FinalizarPedidos, with add-ons, a half and
 * an observation; that path's half picker without a network; and the quarter pizza screen.
 * Settings left in Pedido's static fields must not leak into a quick insert.
 */
package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.Restaurante.Acrescimo;
import server.Restaurante.Linha;

@RunWith(RobolectricTestRunner.class)
public class InserirTest extends FluxoPedidoTest {

    /** Opens the tab, finds the product by code and taps it: the quick insert screen. */
    private InserirRapido produto(int comanda, String codigo) {
        ListProdutos produtos = buscar(abrirComanda(comanda), codigo);
        tocar(produtos.findViewById(R.id.lvMenu), 0);
        return (InserirRapido) abrirProxima(produtos);
    }

    /**
     * Row i of the tab's order on the server, read while holding the server state's monitor.
     */
    private Linha linha(int comanda, int i) {
        synchronized (servidor.state()) {
            return servidor.state().comandas.get(comanda).conta.linhas.get(i);
        }
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Ticks the add-on in row i of the list. */
    private static void marcar(ListView lista, int i) {
        ((CheckBox) lista.getAdapter().getView(i, null, lista).findViewById(R.id.Texto)).performClick();
    }

    @Test
    public void insercaoRapida() {
        // what a full insert leaves in Pedido: its add-ons and observation
        Pedido.acrescimos = new SparseArray<>();
        // Fills Pedido's add-on maps and observation as a full insert leaves them. The quick
        // insert must save none of them, as the asserts at the end check.
        Pedido.acrescimos.put(1, "BACON");
        Pedido.precoAcrescimo = new SparseArray<>();
        Pedido.precoAcrescimo.put(1, 3.5);
        Pedido.qtdAcrescimo = new SparseArray<>();
        Pedido.qtdAcrescimo.put(1, 1.0);
        Pedido.obsProdutos = "SEM GELO";
        InserirRapido rapido = produto(9, "302");
        String recusa = "Não foi possivel incluir. Verifique o limite maximo da comanda, estoque do produto ou erro na rede.";
        // an emptied quantity: inserting counts it as 0 (refused), leaving the field puts 1, plus starts from 0
        EditText campo = rapido.findViewById(R.id.etQuantidadeRapida);
        // An empty field counts as 0 units. The insert is refused, and bloco reports isLigado
        // while the dialog is up.
        campo.setText("");
        rapido.findViewById(R.id.btnInserirSemOpcionais).performClick();
        esperar(() -> dialogo(recusa));
        assertTrue(((RelLayout) rapido.findViewById(R.id.bloco)).isLigado());
        sim();
        campo.setText("");
        // The focus listener is called directly, and leaving an empty field writes 1.
        campo.getOnFocusChangeListener().onFocusChange(campo, false);
        assertEquals("1", texto(rapido, R.id.etQuantidadeRapida));
        campo.setText("");
        // Starting from empty, three presses give 3.0, and the plus button writes the value in
        // decimal form.
        rapido.findViewById(R.id.btnMaisRapido).performClick();
        rapido.findViewById(R.id.btnMaisRapido).performClick();
        rapido.findViewById(R.id.btnMaisRapido).performClick();
        assertEquals("3.0", texto(rapido, R.id.etQuantidadeRapida));
        rapido.findViewById(R.id.btnInserirSemOpcionais).performClick();
        // The server refuses 3 units as well, and the insert button stays enabled for another try.
        // One press of minus then brings it to 2, which is accepted.
        esperar(() -> dialogo(recusa));
        assertTrue(rapido.findViewById(R.id.btnInserirSemOpcionais).isEnabled());

        rapido.findViewById(R.id.btnMenosRapido).performClick();
        rapido.findViewById(R.id.btnInserirSemOpcionais).performClick();
        esperar(rapido::isFinishing);
        assertEquals("Inserido com Sucesso!", ShadowToast.getTextOfLatestToast());
        Linha l = linha(9, 0);
        assertEquals(302, l.produto.id);
        assertEquals(2.0, l.qtd, 0);
        assertTrue(l.acrescimos.isEmpty());
        assertEquals("", l.obs);
        // After a successful insert, Pedido.sequencia holds the tab's sequence from the server.
        assertEquals(servidor.state().comandas.get(9).conta.sequencia, Pedido.sequencia);
    }

    @Test
    public void insercaoComOpcionaisMeiaEObservacao() {
        synchronized (servidor.state()) {
            servidor.state().produtos.get(102).nome = "PIZZA MUSSARELA-BUFALA"; // a hyphen in the half's name
        }
        InserirRapido rapido = produto(10, "101");
        QuantidadePedidos qtd = (QuantidadePedidos) abrir(rapido, R.id.btnEscolherOpcionais);
        // spinnerDialog is built once the half list has arrived, so the half picker can only be
        // used after this wait.
        esperar(() -> qtd.spinnerDialog != null);
        marcar(qtd.findViewById(R.id.lvAcrescimos), 0);
        ((EditText) qtd.findViewById(R.id.etObsTexto)).setText("sem cebola");
        // an emptied quantity: leaving the field puts 1, plus starts from 0
        EditText campo = qtd.findViewById(R.id.txtValorQuantidade);
        campo.setText("");
        campo.getOnFocusChangeListener().onFocusChange(campo, false);
        assertEquals("1", campo.getText().toString());
        campo.setText("");
        qtd.findViewById(R.id.btnMais).performClick();
        qtd.findViewById(R.id.btnMais).performClick();
        qtd.findViewById(R.id.txtMeia).performClick();
        ViewGroup escolha = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The choice dialog's list is child 1 of its view. Row 1 gives product 102, as l.meia.id
        // confirms at the end.
        tocar((ListView) escolha.getChildAt(1), 1);
        assertEquals("Meia: PIZZA MUSSARELA-BUFALA", texto(qtd, R.id.txtMeia));

        AcrescimosPedidos meia = (AcrescimosPedidos) abrir(qtd, R.id.btnContinuar);
        marcar(meia.findViewById(R.id.lvAcrescimos), 1);

        FinalizarPedidos resumo = (FinalizarPedidos) abrir(meia, R.id.btnContinuar);
        assertEquals("PIZZA MUSSARELA-BUFALA", texto(resumo, R.id.txtNomeMeia));
        assertEquals("Obs.: SEM CEBOLA", texto(resumo, R.id.txtObsFinalizar));
        // R$102.80 is the price for the two units with the BACON add-on on the whole pizza and the
        // BORDA CATUPIRY add-on on the half.
        assertEquals("R$102.80", texto(resumo, R.id.txtValorTotal));
        resumo.findViewById(R.id.btnContinuar).performClick();
        esperar(() -> dialogo("Produto inserido com sucesso!"));
        sim();
        // After the success dialog is confirmed, the flow returns to ListSubGrupos.
        proxima(resumo, ListSubGrupos.class);

        Linha l = linha(10, 0);
        assertEquals(101, l.produto.id);
        assertEquals(102, l.meia.id);
        assertEquals(2.0, l.qtd, 0);
        assertEquals("SEM CEBOLA", l.obs);
        // Add-ons are compared by name through nomes, so Map.of can state the expected quantities.
        assertEquals(Map.of("BACON", 1.0), nomes(l.acrescimos));
        assertEquals(Map.of("BORDA CATUPIRY", 1.0), nomes(l.acrescimosMeia));
    }

    @Test
    public void meiaSemRedeNaoTravaATela() {
        InserirRapido rapido = produto(10, "101");
        rapido.findViewById(R.id.btnEscolherOpcionais).performClick();
        // Only the intent is captured, so the screen can be built from it after Wi-Fi is cut.
        Intent intent = proxima(rapido, QuantidadePedidos.class);
        wifi(false);
        QuantidadePedidos qtd = Robolectric.buildActivity(QuantidadePedidos.class, intent).setup().get();
        assertTrue(((RelLayout) qtd.findViewById(R.id.bloco)).isLigado());
        assertEquals(View.GONE, qtd.findViewById(R.id.pbLoading).getVisibility());
        // No half list was loaded, so the tap has nothing to offer and the label keeps its default
        // text.
        qtd.findViewById(R.id.txtMeia).performClick(); // no half list loaded: nothing to choose from
        assertEquals("ESCOLHER MEIA", texto(qtd, R.id.txtMeia));
    }

    /**
     * The map is keyed by nome. Two add-ons with the same name collapse into one entry, and only
     * one of their quantities is kept.
     */
    private static Map<String, Double> nomes(Map<Acrescimo, Double> acrescimos) {
        Map<String, Double> m = new HashMap<>();
        acrescimos.forEach((a, q) -> m.put(a.nome, q));
        return m;
    }

    @Test
    public void pizzaUmQuarto() {
        InserirRapido rapido = produto(11, "101");
        PizzaUmQuarto pizza = (PizzaUmQuarto) abrir(rapido, R.id.btnPizzaUmQuarto);
        // Waits until the insert button is enabled before the quarter spinners are set.
        esperar(() -> pizza.findViewById(R.id.btnInserirPizzaUmQuarto).isEnabled());
        int[] quartos = {R.id.spPizza2, R.id.spPizza3, R.id.spPizza4};
        // Spinner i is set to item i + 1, so with 101 as the base the other quarters become 102,
        // 103 and 104.
        for (int i = 0; i < 3; i++) ((Spinner) pizza.findViewById(quartos[i])).setSelection(i + 1);
        pizza.findViewById(R.id.btnInserirPizzaUmQuarto).performClick();
        esperar(pizza::isFinishing);
        Linha l = linha(11, 0);
        assertEquals(List.of(101, 102, 103, 104), l.quartos.stream().map(p -> p.id).collect(Collectors.toList()));
        // The four quarters together give a unit price of 44.0.
        assertEquals(44.0, l.unitario, 0);
    }
}
