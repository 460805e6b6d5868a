/*
 * Fetches the current order's items and totals as JSON, turns each item into a map and opens
 * GerPedidos with them. Each item's product, optional meia object and "/"-joined add-on names are
 * flattened into nested maps. onPostExecute unlocks the caller's bloco layout, hides its pbLoading
 * and clears the keep-screen-on flag on both success and failure, so the caller is expected to
 * have set them before starting the task.
 */
package evsavan.com.br;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonGetPedidos extends AsyncTask<String, Void, String> {
	
	/**
	 * The activity that started the task; its application context opens GerPedidos and shows the
	 * error toast.
	 */
	private Activity origem;
	/**
	 * Window in which bloco and pbLoading are looked up.
	 */
	private Window window;
	
	public JsonGetPedidos(Activity origem, Window window) {
		this.origem = origem;
		this.window = window;
	}
	
	@Override
	protected String doInBackground(String... urls) {
		return new JsonParser().getJsonStringFromUrl(urls[0]);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(String json) {
		Intent intent = new Intent(origem.getApplicationContext(), GerPedidos.class);
		Bundle extras = new Bundle();
		ArrayList<HashMap<String, Object>> pedidos=new ArrayList<HashMap<String, Object>>();

        	// The totals default to "0" and data to ""; after a failed parse GerPedidos is not opened.
        	String subtotal = "0";
		String couvert = "0";
		String servico = "0";
		String desconto = "0";
		String total = "0";
		String data = "";

		try {
			JSONObject jobject = new JSONObject(json);
			JSONArray jpedidos = jobject.getJSONArray("pedidos");
			
			for(int p = 0; p < jpedidos.length(); p++) {
				JSONObject jpedido = jpedidos.getJSONObject(p);
                subtotal="0";
				couvert="0";
				servico="0";
				desconto="0";
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("idLanc", jpedido.get("idLanc"));
				map.put("qtd", jpedido.get("qtd"));
                map.put("preco", jpedido.get("vlrPedido"));
				// An item already printed (impresso true) is marked as not removable.
				map.put("podeRemover",!Boolean.parseBoolean(jpedido.get("impresso").toString()));

				JSONObject produto = jpedido.getJSONObject("produto");
				map.put("idProduto", produto.get("id"));
				map.put("nomeProduto", produto.get("nome"));
				map.put("precoProduto", produto.get("preco"));
				map.put("thumb",produto.get("thumb").toString());

				// meia comes as an empty string when the item has none; then only nomeMeia "" is
				// stored and no precoMeia key exists.
				if(jpedido.get("meia").equals(""))
				{
					map.put("nomeMeia", "");
				}
				else
				{
					JSONObject meia = jpedido.getJSONObject("meia");
					map.put("nomeMeia", meia.get("nome"));
					map.put("precoMeia", meia.get("preco"));
				}

				JSONArray acrescimoJSON = jpedido.getJSONArray("acrescimos");
				ArrayList<HashMap<String,Object>> acrescimos = new ArrayList<HashMap<String,Object>>();

				for(int n = 0; n < acrescimoJSON.length(); n++) {
					JSONObject acres = acrescimoJSON.getJSONObject(n);
					// Each acrescimo string joins several names with "/"; empty pieces are skipped
					// and each name gets price "0". Example: "/A/B" splits into "", "A" and "B"
					// and adds A and B.
					String[] lista = acres.get("acrescimo").toString().split("/");
					HashMap<String, Object> mapAcres = null;
					for(int k = 0; k < lista.length; k++) {
						mapAcres = new HashMap<String, Object>();
						if (!lista[k].equals(""))
						{
							mapAcres.put("nome",lista[k]);
							mapAcres.put("preco","0");
							acrescimos.add(mapAcres);
						}
					}
				}
				map.put("acrescimos",acrescimos);

                pedidos.add(map);
                
			}
			// The totals are read after the loop. A failed request, or a failure in any item, is
			// reported and opens nothing, so a partial order is never shown as the whole one.
			couvert = jobject.get("subcouvert").toString();
			servico = jobject.get("subtaxa").toString();
			desconto = jobject.get("desconto").toString();
			subtotal = jobject.get("subtotal").toString();
			total = jobject.get("total").toString();
			data = jobject.get("data").toString();
		} catch (Exception ex) {
			Toast.makeText(origem.getApplicationContext(), "Ocorreu um Erro ao Realizar a Operação!\nAguarde alguns minutos e Tente novamente!", Toast.LENGTH_LONG).show();
			((RelLayout)window.findViewById(R.id.bloco)).setLigado(true);
			window.findViewById(R.id.pbLoading).setVisibility(View.GONE);
			origem.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			return;
		}
		extras.putSerializable("itens", pedidos);
		extras.putString("subtotal", subtotal);
		extras.putString("couvert", couvert);
		extras.putString("servico", servico);
		extras.putString("desconto", desconto);
		extras.putString("total", total);
		extras.putString("data", data);
		intent.putExtras(extras);
		
		// If GerPedidos is already in the task, the screens above it are closed instead of
		// stacking another copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		//Unlock form
		((RelLayout)window.findViewById(R.id.bloco)).setLigado(true);
		//Hide loading image
		window.findViewById(R.id.pbLoading).setVisibility(View.GONE);
		
		//permitir que a tela seja desligada
        origem.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
		origem.startActivity(intent);
	}

}
