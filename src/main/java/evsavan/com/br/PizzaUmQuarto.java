/*
 * Builds one order item out of four pizza quarters. onCreate starts JsonGetProdutos with the
 * current Pedido product, group, waiter and tablet in the query. Its onPostExecute fills three
 * parallel lists, gives the four spinners one adapter over them and only then enables the insert
 * button. inserir() maps the four positions back into those lists, writes the combined item into
 * Pedido's static fields and starts JsonPostPedido. That reply either closes the screen or
 * re-enables the button with an alert.
 */
package evsavan.com.br;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.URI;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A pizza of four quarters: each spinner picks one of the products andCProdutosUmQuarto offers
 * for the current product, and the four go to andCInserirPedidoRapidoUmQuarto as one item whose
 * idProduto is their ids joined by "|" and whose price is the highest of the four (as for a half).
 */
public class PizzaUmQuarto extends Activity {
	/**
	 * Parallel lists: index i of ids, nomes and precos describe the same product, in the order the
	 * server listed them, and a spinner position is an index into all three.
	 */
	private final ArrayList<String> ids = new ArrayList<>(), nomes = new ArrayList<>();
	private final ArrayList<Double> precos = new ArrayList<>();
	private Spinner[] quartos;
	private Button inserir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pizza_umquarto);
		setRequestedOrientation(Configs.orientacao);

		quartos = new Spinner[]{findViewById(R.id.spPizza1), findViewById(R.id.spPizza2),
				findViewById(R.id.spPizza3), findViewById(R.id.spPizza4)};
		inserir = findViewById(R.id.btnInserirPizzaUmQuarto);
		// Stays off until a non-empty product list is loaded, so inserir() never indexes empty
		// lists.
		inserir.setEnabled(false);
		inserir.setOnClickListener(v -> inserir());
		findViewById(R.id.btnCancelarRapidoPizzaFracionada).setOnClickListener(v -> finish());

		try {
			// The multi-argument URI constructor quotes characters not allowed in a query, such as
			// a space in the waiter name; any failure here is swallowed, leaving the button
			// disabled.
			String url = new URI(Configs.scheme, Configs.servidor, Configs.produtosUmQuarto, "produto=" + Pedido.idProduto + "&grupo="
					+ Pedido.idGrupo + "&userlog=" + Pedido.garcon + "&dispositivo=" + Configs.numerotablet, null).toURL().toString();
			new JsonGetProdutos().execute(url);
		} catch (Exception e) {
		}
	}

	private void inserir() {
		String idsEscolhidos = "", nome = "";
		double preco = 0;
		for (Spinner quarto : quartos) {
			int i = quarto.getSelectedItemPosition();
			// Picks 10, 12, 10 and 15 give "10|12|10|15"; repeats are kept and only the first id
			// goes without a separator.
			idsEscolhidos += (idsEscolhidos.isEmpty() ? "" : "|") + ids.get(i);
			nome += (nome.isEmpty() ? "" : " / ") + "1/4 " + nomes.get(i);
			// The item costs as much as its dearest quarter: 30.0, 42.5, 30.0 and 35.0 give 42.5.
			preco = Math.max(preco, precos.get(i));
		}
		Pedido.clearProduto();
		Pedido.idProduto = -1;
		Pedido.idsProdutos = idsEscolhidos;
		Pedido.nomeProduto = nome;
		Pedido.precoProduto = preco;
		Pedido.qtdProdutos = 1;
		// Off while the post runs, so a second tap cannot insert the item twice.
		inserir.setEnabled(false);
		try {
			new JsonPostPedido().execute(new URI(Configs.scheme, Configs.servidor, Configs.inserirRapidoUmQuarto, null).toURL().toString());
		} catch (Exception e) {
			inserir.setEnabled(true);
		}
	}

	/** Reply {"produtos":[{"id":..,"nome":..,"preco":..}]}: the choices of every quarter. */
	private class JsonGetProdutos extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			return new JsonParser().getJsonStringFromUrl(urls[0]);
		}

		protected void onPostExecute(String json) {
			try {
				JSONArray produtos = new JSONObject(json).getJSONArray(Configs.Tag_Produto);
				for (int i = 0; i < produtos.length(); i++) {
					JSONObject p = produtos.getJSONObject(i);
					ids.add(p.get(Configs.Id_Produto).toString());
					nomes.add(p.get(Configs.Nome_Produto).toString());
					precos.add(Double.parseDouble(p.get(Configs.Preco_Produto).toString()));
				}
			} catch (Exception e) {
				// A failure part way through would leave the lists partly filled; clearing all
				// three keeps them the same length and sends the case to the empty message below.
				ids.clear();
				nomes.clear();
				precos.clear();
			}
			if (ids.isEmpty()) {
				Toast.makeText(getApplicationContext(), "Nenhum produto encontrado para pizza 1/4.", Toast.LENGTH_LONG).show();
				return;
			}
			ArrayList<String> linhas = new ArrayList<>();
			for (int i = 0; i < ids.size(); i++) {
				linhas.add(nomes.get(i) + " - " + Configs.formatoDinheiro.format(precos.get(i)));
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<>(PizzaUmQuarto.this, R.layout.spinner_pizza_um_quarto, linhas);
			adapter.setDropDownViewResource(R.layout.spinner_pizza_um_quarto_item);
			// indexOf gives -1 when the product the screen was opened for is not among the
			// choices, and max turns that into the first entry; found at index 3, all four
			// spinners start at 3.
			int atual = Math.max(0, ids.indexOf(String.valueOf(Pedido.idProduto)));
			for (Spinner quarto : quartos) {
				quarto.setAdapter(adapter);
				quarto.setSelection(atual);
			}
			inserir.setEnabled(true);
		}
	}

	/** Reply {"inserir":[{"inseriu":"true","cabecalho":345}]}, as for the quick insert. */
	private class JsonPostPedido extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			return new JsonParser().postFormToUrl(urls[0], null);
		}

		protected void onPostExecute(String json) {
			// Stays "false" when the reply can't be read, so any failure takes the alert branch;
			// with several entries the last one decides.
			String inseriu = "false";
			try {
				JSONArray resposta = new JSONObject(json).getJSONArray(Configs.Tag_Inserir);
				for (int i = 0; i < resposta.length(); i++) {
					JSONObject r = resposta.getJSONObject(i);
					inseriu = r.get(Configs.Inseriu_Pedido).toString();
					Pedido.sequencia = Integer.parseInt(r.get(Configs.Comanda_Inserida).toString());
				}
			} catch (Exception e) {
			}
			if (Boolean.parseBoolean(inseriu)) {
				Toast.makeText(getApplicationContext(), "Inserido com Sucesso!", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				inserir.setEnabled(true);
				new AlertDialog.Builder(PizzaUmQuarto.this).setTitle("Atenção!!!")
						.setMessage("Não foi possivel incluir. Verifique o limite maximo da comanda, estoque do produto ou erro na rede.")
						.setPositiveButton("OK", null).create().show();
			}
		}
	}
}
