/*
 * Holds the order being built as static fields shared by all screens. These cover the logged-in
 * waiter, table and order ids, the chosen group, the product and an optional half ("meia") with
 * their add-ons, plus payment and printing flags. Unset ints hold Integer.MIN_VALUE and unset
 * prices hold Double.NEGATIVE_INFINITY. The clear methods nest: destroy calls clearPedido, which
 * calls clearOcupantes and clearGrupo, then down through clearProduto, clearMeia and
 * clearAcrescMeia, so each level resets everything below it. Add-ons are kept as three parallel
 * SparseArrays each for the product and the half.
 */
package evsavan.com.br;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;

public class Pedido {
    // GARÇON
    public static String garcon = "";
    public static String senhaGarcon = "";
    /**
     * No clear method and not destroy resets this; PedidosAdapter treats "1" as allowed to remove
     * any item.
     */
    public static String nivelGarcon = "4";

    // MESA
    public static int mesa = Integer.MIN_VALUE, comanda = Integer.MIN_VALUE, sequencia = Integer.MIN_VALUE,
            idPedido = Integer.MIN_VALUE;
    public static boolean happyHour = false;

    // GRUPOS
    public static int idGarcon = Integer.MIN_VALUE, idGrupo = Integer.MIN_VALUE;
    public static String nomeGrupo = "";

    // PRODUTOS
    public static String thumb = "", nomeProduto = "", ingredientes = "";
    public static int idProduto = Integer.MIN_VALUE;
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative value. clearProduto uses
     * Integer.MIN_VALUE instead, so the unset quantity differs before and after the first clear.
     */
    public static float qtdProdutos = Float.MIN_VALUE;
    public static double precoProduto = Double.NEGATIVE_INFINITY;
    /**
     * acrescimos, precoAcrescimo and qtdAcrescimo are read together by index, so all three must
     * hold the same entries in the same order; null means no add-ons.
     */
    public static SparseArray<String> acrescimos;
    public static SparseArray<Double> precoAcrescimo;
    public static SparseArray<Double> qtdAcrescimo;
    public static String obsProdutos = "";

    // MEIA
    public static int idMeia;
    public static String nomeMeia;
    public static double precoMeia;
    public static SparseArray<String> acrescimosMeia;
    public static SparseArray<Double> precoAcrescimoMeia;
    public static SparseArray<Double> qtdAcrescimoMeia;

    // CONFIRMAÇÃO DE DADOS
    public static int comandaFechada = Integer.MIN_VALUE;
    public static String idsProdutos = "";

    // MENSAGEM E DATA ATUAIS
    public static String mensagem = "", data = "";

    // CLIENTE
    public static String clienteComanda = "";

    // PAGAMENTO
    public static boolean abrirTelaDePagamento = false;

    // NOVO
    public static int ocupantes = 1;
    /**
     * PedidosAdapter.getView sets this to 1 when a row it draws is removable or the waiter level
     * is "1"; clearOcupantes sets it back to Integer.MIN_VALUE.
     */
    public static int faltaItemRemover = Integer.MIN_VALUE;

    //Imprimir
    public static boolean imprimir = false;

    public static void clearAcrescMeia() {
        acrescimosMeia = null;
        precoAcrescimoMeia = null;
        qtdAcrescimoMeia = null;
    }

    public static void clearMeia() {
        nomeMeia = "";
        idMeia = Integer.MIN_VALUE;
        precoMeia = Double.NEGATIVE_INFINITY;
        meia = false;
        clearAcrescMeia();
    }

    public static void clearProduto() {
        thumb = "";
        nomeProduto = "";
        ingredientes = "";
        idProduto = Integer.MIN_VALUE;
        qtdProdutos = Integer.MIN_VALUE;
        precoProduto = Double.NEGATIVE_INFINITY;
        acrescimos = null;
        precoAcrescimo = null;
        qtdAcrescimo = null;
        obsProdutos = "";
        clearMeia();
    }

    public static void clearGrupo() {
        idGrupo = Integer.MIN_VALUE;
        clearProduto();
    }

    public static void clearOcupantes() {
        // ocupantes starts at 1 but is reset here to Integer.MIN_VALUE, not to 1.
        ocupantes = Integer.MIN_VALUE;
        faltaItemRemover = Integer.MIN_VALUE;
    }

    public static void clearPedido() {
        mesa = comanda = sequencia = idPedido = Integer.MIN_VALUE;
        happyHour = false;
        clearOcupantes();
        clearGrupo();
    }

    /**
     * Leaves nivelGarcon, nomeGrupo, comandaFechada, idsProdutos, mensagem, data, clienteComanda,
     * abrirTelaDePagamento and imprimir unchanged.
     */
    public static void destroy() {
        garcon = senhaGarcon = "";
        idGarcon = Integer.MIN_VALUE;
        clearPedido();
    }

    /**
     * Marks a half as chosen but leaves the half's add-on arrays as they are; only clearMeia sets
     * meia back to false.
     */
    public static void setMeia(String nome, int id, double preco) {
        nomeMeia = nome;
        idMeia = id;
        precoMeia = preco;
        meia = true;
    }

    public static boolean isMeia() {
        return meia;
    }

    private static boolean meia = false;

    public static double getValorTotal() {
        // The base is the higher of the half and product prices. After clearMeia the half price is
        // negative infinity, so the product price wins; before any clearMeia, precoMeia is the
        // default 0.0. Example: product 20.0 and half 25.0 give 25.0; one add-on at 3.0 with
        // quantity 2 adds 6.0 for 31.0; qtdProdutos 2 then gives 62.0.
        double total = Math.max(precoMeia, precoProduto);
        if (Pedido.precoAcrescimo != null) {
            for (int i = 0; i < Pedido.precoAcrescimo.size(); i++)
                total += Pedido.precoAcrescimo.valueAt(i) * Pedido.qtdAcrescimo.valueAt(i);
        }

        if (Pedido.precoAcrescimoMeia != null)
            for (int i = 0; i < Pedido.precoAcrescimoMeia.size(); i++)
                total += Pedido.precoAcrescimoMeia.valueAt(i) * Pedido.qtdAcrescimoMeia.valueAt(i);

        // The add-ons are added before this step, so they are multiplied by the product quantity
        // as well.
        total = total * Pedido.qtdProdutos;
        return total;
    }

    /**
     * Each map has keys nome, preco and quantidade, the last two made with String.valueOf, so 3.5
     * becomes "3.5". Because it reads precoAcrescimo and qtdAcrescimo at every index of
     * acrescimos, both must be set whenever acrescimos is.
     */
    public static ArrayList<HashMap<String, String>> listaAcrescimosProduto() {
        ArrayList<HashMap<String, String>> lista = new ArrayList<>();
        if (Pedido.acrescimos != null) {
            for (int i = 0; i < Pedido.acrescimos.size(); i++) {
                HashMap<String, String> map = new HashMap<>(2);
                map.put("nome", Pedido.acrescimos.valueAt(i));
                map.put("preco",
                        String.valueOf(Pedido.precoAcrescimo.valueAt(i)));
                map.put("quantidade",
                        String.valueOf(Pedido.qtdAcrescimo.valueAt(i)));
                lista.add(map);
            }
        }
        return lista;
    }

    public static ArrayList<HashMap<String, String>> listaAcrescimosMeia() {
        ArrayList<HashMap<String, String>> lista = new ArrayList<>();
        if (Pedido.acrescimosMeia != null) {
            for (int i = 0; i < Pedido.acrescimosMeia.size(); i++) {
                HashMap<String, String> map = new HashMap<>(2);
                map.put("nome", Pedido.acrescimosMeia.valueAt(i));
                map.put("preco",
                        String.valueOf(Pedido.precoAcrescimoMeia.valueAt(i)));
                map.put("quantidade",
                        String.valueOf(Pedido.qtdAcrescimoMeia.valueAt(i)));
                lista.add(map);
            }
        }
        return lista;
    }

    /**
     * Product add-ons come first, then those of the half.
     */
    public static ArrayList<HashMap<String, String>> listaAcrescimos() {
        ArrayList<HashMap<String, String>> lista = new ArrayList<>();
        lista.addAll(listaAcrescimosProduto());
        lista.addAll(listaAcrescimosMeia());
        return lista;
    }

    /**
     * Checks only for presence: an empty but non-null SparseArray still counts as having add-ons.
     */
    public static boolean temAcrescimo() {
        return (acrescimos != null);
    }

    public static boolean temAcrescimoMeia() {
        return (acrescimosMeia != null);
    }
}
