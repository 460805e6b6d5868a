/*
 * Robolectric tests for the menu screens a tab opens on: sub-groups, groups and products, the
 * product filter, search by code, and the people count changed on these screens. Each test opens a
 * tab through the inherited helpers and taps rows. It then checks the lists, the static Pedido
 * fields the screens fill in, and the fake server's tab state. That state is shared with the
 * server thread, so the one removal here is done under its lock.
 */
package evsavan.com.br;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListasTest extends FluxoPedidoTest {

    /**
     * Reads the name shown in a row by building that row's view from the adapter, with no recycled
     * view to reuse, and looking up its nomeProduto text.
     */
    private static String nome(ListView lista, int i) {
        View linha = lista.getAdapter().getView(i, null, lista);
        return ((TextView) linha.findViewById(R.id.nomeProduto)).getText().toString();
    }

    @Test
    public void subgruposGruposEProdutosFiltradosPeloNome() {
        ListSubGrupos sub = (ListSubGrupos) abrirComanda(6);
        ListView lista = sub.findViewById(R.id.lvMenu);
        assertEquals(3, lista.getCount());
        tocar(lista, 0);
        ListGrupos grupos = (ListGrupos) abrirProxima(sub);
        ListView lgrupos = grupos.findViewById(R.id.lvMenu);
        assertEquals("PIZZAS DOCES", lgrupos.getItemAtPosition(1));
        tocar(lgrupos, 1);
        ListProdutos produtos = (ListProdutos) abrirProxima(grupos);
        ListView lprodutos = produtos.findViewById(R.id.lvMenu);
        assertEquals(2, lprodutos.getCount());
        assertEquals("PIZZA CHOCOLATE", nome(lprodutos, 0));

        ((EditText) produtos.findViewById(R.id.etFiltroGrupos)).setText("ban");
        esperar(() -> lprodutos.getCount() == 1);
        tocar(lprodutos, 0);
        abrirProxima(produtos);
        // Opening the filtered row records its product id, name and group in Pedido's static
        // fields, which later screens read.
        assertEquals(202, Pedido.idProduto);
        assertEquals("PIZZA BANANA", Pedido.nomeProduto);
        assertEquals(3, Pedido.idGrupo);
    }

    @Test
    public void buscaPorCodigo() {
        // From tab 6, searching code 302 goes straight to a products list holding only that item,
        // and sets the group to 1.
        ListProdutos produtos = buscar(abrirComanda(6), "302");
        ListView lista = produtos.findViewById(R.id.lvMenu);
        assertEquals(1, lista.getCount());
        assertEquals("GUARANA LATA", nome(lista, 0));
        assertEquals(1, Pedido.idGrupo);
    }

    @Test
    public void pessoasAlteradasNosSubgruposVaoAoServidor() {
        pedido(7, 301);
        ListSubGrupos sub = (ListSubGrupos) abrirComanda(7);
        TextView pessoas = sub.findViewById(R.id.txtValorOcupantes);
        // Two taps on plus give 3, so the tab starts at 1 person.
        sub.findViewById(R.id.btnMais).performClick();
        sub.findViewById(R.id.btnMais).performClick();
        assertEquals("3", pessoas.getText().toString());
        tocar(sub.findViewById(R.id.lvMenu), 1);
        ListGrupos grupos = (ListGrupos) abrirProxima(sub);
        // The new count reaches the server only once the screen moves on to the groups.
        assertEquals(3, servidor.state().comandas.get(7).ocupantes);
        assertEquals("CERVEJAS", ((ListView) grupos.findViewById(R.id.lvMenu)).getItemAtPosition(1));

        // a search by code carries the change too, and opens the product found
        sub.findViewById(R.id.btnMenos).performClick();
        // The minus tap above takes the count from 3 to 2, and the code search sends it along with
        // the search.
        ListProdutos produtos = buscar(sub, "301");
        assertEquals(2, servidor.state().comandas.get(7).ocupantes);
        assertEquals(2, Pedido.ocupantes);
        assertEquals(1, Pedido.idGrupo);
        assertEquals("REFRIGERANTE LATA", nome(produtos.findViewById(R.id.lvMenu), 0));

        // refused (the tab is gone from the server): told so, screen unlocked
        synchronized (servidor.state()) {
            servidor.state().comandas.remove(7);
        }
        sub.findViewById(R.id.btnMenos).performClick();
        tocar(sub.findViewById(R.id.lvMenu), 1);
        esperar(() -> ((RelLayout) sub.findViewById(R.id.bloco)).isLigado());
        assertEquals("N\ufffdo Foi Poss\ufffdvel Atualizar os Ocupantes!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pessoasAlteradasNosGruposSemSubgrupos() {
        // With temSubgrupo off, the tab opens directly on the groups screen, which then carries
        // the people buttons itself.
        config("temSubgrupo", "false");
        pedido(8, 301);
        ListGrupos grupos = (ListGrupos) abrirComanda(8);
        grupos.findViewById(R.id.btnMais).performClick();
        tocar(grupos.findViewById(R.id.lvMenu), 0);
        ListProdutos produtos = (ListProdutos) abrirProxima(grupos);
        // One plus tap from 1 person gives 2 on the server once the products screen opens.
        assertEquals(2, servidor.state().comandas.get(8).ocupantes);
        tocar(produtos.findViewById(R.id.lvMenu), 0);
        InserirRapido inserir = (InserirRapido) abrirProxima(produtos);
        assertEquals(View.VISIBLE, inserir.findViewById(R.id.btnPizzaUmQuarto).getVisibility());
    }
}
