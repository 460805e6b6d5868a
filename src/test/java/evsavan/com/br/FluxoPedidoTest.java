package evsavan.com.br;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Restaurante;
import server.Restaurante.Conta;
import server.Restaurante.Linha;

/** Base of the order-flow tests: a tab opened through MesaComanda, list taps, orders on the server. */
public abstract class FluxoPedidoTest extends ServidorTest {

    @After
    public void semBusca() {
        Configs.FoiBusca = false;
    }

    /** JOAO opens the tab (and the same-numbered table) on MesaComanda; returns the list screen it leads to. */
    protected Activity abrirComanda(int numero) {
        config("pedirNomeCliente", "0");
        MesaComanda mesa = logado();
        ((EditText) mesa.findViewById(R.id.etComanda)).setText(String.valueOf(numero));
        ((EditText) mesa.findViewById(R.id.etMesa)).setText(String.valueOf(numero));
        mesa.findViewById(R.id.btnConfirmar).performClick();
        return abrirProxima(mesa);
    }

    /** Types a product code on a list screen, taps "Buscar" and opens the product list it leads to. */
    protected ListProdutos buscar(Activity lista, String codigo) {
        ((EditText) lista.findViewById(R.id.lblIdProduto)).setText(codigo);
        lista.findViewById(R.id.btnBuscar).performClick();
        return (ListProdutos) abrirProxima(lista);
    }

    /** Taps row i of the list. */
    protected static void tocar(ListView lista, int i) {
        lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
    }

    /** Whether the dialog on screen shows this message. */
    protected static boolean dialogo(String mensagem) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && mensagem.equals(String.valueOf(shadowOf(d).getMessage()));
    }

    /** Answers the dialog on screen with its positive button. */
    protected static void sim() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    protected void config(String chave, String valor) {
        synchronized (servidor.state()) {
            servidor.state().config.put(chave, valor);
        }
    }

    /** An open order on the tab, on the server, with one unit of each product. */
    protected Conta pedido(int comanda, int... produtos) {
        Restaurante st = servidor.state();
        synchronized (st) {
            Conta conta = st.comandas.get(comanda).conta = new Conta();
            conta.sequencia = st.proximaSequencia++;
            conta.comanda = conta.mesa = comanda;
            conta.abertura = "01/02/2025 20:00";
            for (int id : produtos) {
                Linha l = new Linha();
                l.idLanc = st.proximoLanc++;
                l.produto = st.produtos.get(id);
                l.qtd = 1;
                l.unitario = l.produto.preco;
                conta.linhas.add(l);
            }
            return conta;
        }
    }
}
