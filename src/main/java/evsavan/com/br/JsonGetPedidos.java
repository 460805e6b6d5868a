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

/**
 * Loads the order items and totals of a comanda and opens GerPedidos. The calling activity's
 * window must contain the bloco and pbLoading views.
 */
public class JsonGetPedidos extends AsyncTask<String, Void, String> {
	
	private Activity origem;
	private Window window;
	
	public JsonGetPedidos(Activity a, Window w) {
		origem = a;
		window = w;
	}
	
	@Override
	protected String doInBackground(String... urls) {
		return new JsonParser().getJsonStringFromUrl(urls[0]);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(String json) {
		Intent i = new Intent(origem.getApplicationContext(), GerPedidos.class);
		Bundle b = new Bundle();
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
			JSONArray jabreviado = jobject.getJSONArray("pedidos");
			
			for(int p = 0; p < jabreviado.length(); p++) {
				JSONObject jeobject = jabreviado.getJSONObject(p);
                subtotal="0";
				couvert="0";
				servico="0";
				desconto="0";
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("idLanc", jeobject.get("idLanc"));
				map.put("qtd", jeobject.get("qtd"));
                map.put("preco", jeobject.get("vlrPedido"));
				// Items that are already printed cannot be removed.
				map.put("podeRemover",!Boolean.parseBoolean(jeobject.get("impresso").toString()));

				JSONObject produto = jeobject.getJSONObject("produto");
				map.put("idProduto", produto.get("id"));
				map.put("nomeProduto", produto.get("nome"));
				map.put("precoProduto", produto.get("preco"));
				map.put("thumb",produto.get("thumb").toString());

				// An empty string for meia means the item has no half. Only in that case is
				// precoMeia missing from the map.
				if(jeobject.get("meia").equals(""))
				{
					map.put("nomeMeia", "");
				}
				else
				{
					JSONObject meia = jeobject.getJSONObject("meia");
					map.put("nomeMeia", meia.get("nome"));
					map.put("precoMeia", meia.get("preco"));
				}

				JSONArray acrescimoJSON = jeobject.getJSONArray("acrescimos");
				ArrayList<HashMap<String,Object>> acrescimos = new ArrayList<HashMap<String,Object>>();

				for(int n = 0; n < acrescimoJSON.length(); n++) {
					JSONObject acres = acrescimoJSON.getJSONObject(n);
					// One add-on entry can hold several names separated by "/". Empty pieces are
					// skipped, and each name gets price "0". For example, "a//b" gives a and b.
					String[] lista = acres.get("acrescimo").toString().split("/");
					HashMap<String, Object> mapAcres = null;
					for(int k = 0; k < lista.length; k++) {
						mapAcres = new HashMap<String, Object>();
						if (!lista[k].equals(""))
						{
							mapAcres.put("nome",(String)lista[k]);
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
			couvert = (String)jobject.get("subcouvert").toString();
			servico = (String)jobject.get("subtaxa").toString();
			desconto = (String)jobject.get("desconto").toString();
			subtotal = (String)jobject.get("subtotal").toString();
			total = (String)jobject.get("total").toString();
			data = (String)jobject.get("data").toString();
		} catch (Exception ex) {
			Toast.makeText(origem.getApplicationContext(), "Ocorreu um Erro ao Realizar a Operação!\nAguarde alguns minutos e Tente novamente!", Toast.LENGTH_LONG).show();
			((RelLayout)window.findViewById(R.id.bloco)).setLigado(true);
			window.findViewById(R.id.pbLoading).setVisibility(View.GONE);
			origem.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			return;
		}
		b.putSerializable("itens", pedidos);
		b.putString("subtotal", (String)subtotal);
		b.putString("couvert", (String)couvert);
		b.putString("servico", (String)servico);
		b.putString("desconto", (String)desconto);
		b.putString("total", (String)total);
		b.putString("data", (String)data);
		i.putExtras(b);
		
		// CLEAR_TOP brings an existing GerPedidos to the front with fresh data instead of stacking
		// a second copy.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		//Unlock form
		((RelLayout)window.findViewById(R.id.bloco)).setLigado(true);
		//Hide loading image
		window.findViewById(R.id.pbLoading).setVisibility(View.GONE);
		
		//permitir que a tela seja desligada
        origem.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
		origem.startActivity(i);
	}

}
