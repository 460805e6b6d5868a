package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RestaurantServerTest {

    private RestaurantServer servidor;

    @Before
    public void iniciar() {
        servidor = RestaurantServer.start(0);
    }

    @After
    public void parar() {
        servidor.stop();
    }

    @Test
    public void loginAnswersWhatPrincipalReadsAndOpensASession() throws Exception {
        JSONObject garcom = new JSONObject(pedir("/android/andCLogar.php", "mac=0a1b2c3d4e5f&dispositivo=", null, "senha", "1234"))
                .getJSONArray("senha").getJSONObject(0);
        assertTrue(Boolean.parseBoolean(garcom.get("confirma").toString()));
        assertEquals("JOAO", garcom.get("nome").toString());
        assertEquals(7, Integer.parseInt(garcom.get("codigo").toString()));
        assertEquals(1, Integer.parseInt(garcom.get("vPhp").toString()));
        Float.parseFloat(garcom.get("qtdMinimo").toString());
        for (String chave : new String[]{"nivel", "temMesa", "irParaComandas", "fecharConta", "encerrarConta", "alterarTaxas",
                "comandaFechada", "temSubgrupo", "leitorCodBarra", "aceitarComanda", "edicaoQuantidade", "observacaoTexto"})
            garcom.get(chave);
        String sessao = garcom.get("idsessao").toString();
        assertFalse(sessao.isEmpty());

        assertEquals(0, new JSONObject(pedir("/android/andCLogar.php", "dispositivo=", null, "senha", "9999"))
                .getJSONArray("senha").length());
        assertEquals("\"\"", pedir("/android/andCMesas.php", null, null));
        assertEquals("\"\"", pedir("/android/andCMesas.php", null, "outra"));
        assertEquals(servidor.state().comandas.size(),
                new JSONObject(pedir("/android/andCMesas.php", null, sessao)).getJSONArray("todos").length());
    }

    @Test
    public void anInsertOpensTheTabsOrderAndShowsInItsView() throws Exception {
        String sessao = new JSONObject(pedir("/android/andCLogar.php", "dispositivo=", null, "senha", "1234"))
                .getJSONArray("senha").getJSONObject(0).get("idsessao").toString();
        String[] item = {"clientecomanda", "ANA", "comanda", "15", "acrescimosTexto", "SEM CEBOLA", "garcon", "JOAO",
                "idProduto", "101", "idGrupo", "2", "mesa", "3", "ocupantes", "2", "qtdProduto", "2.0",
                "precoTotal", "43.4", "sequencia", "-2147483648", "idMeia", "", "acrescimos", "1", "qtdAcrescimos", "1.0"};
        JSONObject inserir = new JSONObject(pedir("/android/andCInserirPedidoRapido.php", null, sessao, item))
                .getJSONArray("inserir").getJSONObject(0);
        assertTrue(Boolean.parseBoolean(inserir.get("inseriu").toString()));
        int sequencia = Integer.parseInt(inserir.get("cabecalho").toString());
        assertEquals(sequencia, servidor.state().comandas.get(15).conta.sequencia);

        item[19] = "40.0";
        assertFalse(Boolean.parseBoolean(new JSONObject(pedir("/android/andCInserirPedidoRapido.php", null, sessao, item))
                .getJSONArray("inserir").getJSONObject(0).get("inseriu").toString()));

        JSONObject pedido = new JSONObject(pedir("/android/andCGerenciarPedidos.php",
                "mesa=3&comanda=15&happyhour=false&userlog=JOAO&dispositivo=", sessao));
        JSONArray linhas = pedido.getJSONArray("pedidos");
        assertEquals(1, linhas.length());
        assertEquals(86.80, Double.parseDouble(linhas.getJSONObject(0).get("vlrPedido").toString()), 0.001);
        assertEquals("1x BACON", linhas.getJSONObject(0).getJSONArray("acrescimos").getJSONObject(0).get("acrescimo"));
        assertEquals(95.48, Double.parseDouble(pedido.get("total").toString()), 0.001);
        JSONObject valido = new JSONObject(pedir("/android/andCValidarComanda.php",
                "mesa=&comanda=15&codigo=7&userlog=JOAO&dispositivo=", sessao)).getJSONArray("valido").getJSONArray(0).getJSONObject(0);
        assertEquals(sequencia, Integer.parseInt(valido.get("sequencia").toString()));
        assertEquals(2, Integer.parseInt(valido.get("ocupantes").toString()));
    }

    /** Like the app's JsonParser: URI with the query, the evsavan cookie, and a urlencoded POST body when fields are given. */
    private String pedir(String caminho, String query, String sessao, String... campos) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URI("http", "127.0.0.1:" + servidor.port(), caminho, query, null)
                .toURL().openConnection();
        if (sessao != null) c.setRequestProperty("Cookie", "evsavan=" + sessao);
        if (campos.length > 0) {
            StringBuilder corpo = new StringBuilder();
            for (int i = 0; i < campos.length; i += 2)
                corpo.append(i > 0 ? "&" : "").append(URLEncoder.encode(campos[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(campos[i + 1], "UTF-8"));
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(corpo.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
