/*
 * Shows the products of the current group for the open order (comanda), lets the waiter filter
 * them by name and open one in InserirRapido, and offers buttons to send or finish the order. The
 * product list arrives as a serialized intent extra, while the order state lives in static fields
 * of Pedido that this screen reads and clears. Each network action first checks the Wi-Fi
 * connection, then keeps the screen on, shows the progress bar and switches bloco off before
 * starting an AsyncTask. The finish and add-on tasks undo those three steps in onPostExecute, on
 * the UI thread. The add-on tasks chain a check request to a full list request before opening
 * QuantidadePedidos with the product list and two flags.
 */
package evsavan.com.br;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListProdutos extends Activity {
	
	private RelLayout bloco;
	private ProgressBar barra;
	/**
	 * Same list the adapter shows; the inner tasks read it from here to pass it on to
	 * QuantidadePedidos.
	 */
	private ArrayList<HashMap<String, String>> produtos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listas);
		
		setRequestedOrientation(Configs.orientacao);
		
		TextView textviewcomanda = findViewById(R.id.txtcomandaenome3);
		// Header text, e.g. comanda 12 and mesa 5 give "Comanda: 12 | MESA: 5 | " followed by the
		// client name; Integer.MIN_VALUE in Pedido.mesa means no table, so the MESA part is left
		// out.
		String info = "Comanda: "+Pedido.comanda+" | ";
		if (Pedido.mesa != Integer.MIN_VALUE){
			info = info + "MESA: "+Pedido.mesa+" | ";
		}
		info = info+(Pedido.clienteComanda.equals("") ? "" : Pedido.clienteComanda);
		textviewcomanda.setText(info);
		
        barra = findViewById(R.id.pbLoading);
        bloco = findViewById(R.id.bloco);
        
		Intent intent = getIntent();
		LinearLayout linha1 = findViewById(R.id.linha1);
		linha1.setVisibility(View.GONE);
		LinearLayout linhaBusca = findViewById(R.id.linhaBusca);
		linhaBusca.setVisibility(View.GONE);
		final ListView lvItens = findViewById(R.id.lvMenu);
		Button enviar = findViewById(R.id.btnFinalizar);
		Button voltar = findViewById(R.id.btnCancelar);
		Button fim = findViewById(R.id.btnFim);
		TextView txtTitulo = findViewById(R.id.txtTitulo);
		txtTitulo.setText(Pedido.nomeGrupo);
		@SuppressWarnings("unchecked")
		final ArrayList<HashMap<String, String>> produtos = this.produtos = (ArrayList<HashMap<String, String>>)intent.getSerializableExtra("produtos");
		final ComImagemAdapter adapter = new ComImagemAdapter(this, produtos);
		lvItens.setAdapter(adapter);
		EditText busca = findViewById(R.id.etFiltroGrupos);
		busca.addTextChangedListener(new TextWatcher() {
			
			// Filters on every keystroke; the adapter's filter decides which rows match the typed
			// text.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		AutoCompleteTextView lblIdProduto = findViewById(R.id.lblIdProduto);
		lblIdProduto.setHint("Pesquisar Produtos");
		
		
		lvItens.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> pai, View view,
					int posicao, long id) {
				
				// Only the Wi-Fi network is checked: no Wi-Fi info at all shows the "no network
				// found" toast, and Wi-Fi present but not connected shows the "not connected"
				// toast.
				ConnectivityManager conectado = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo rede = conectado.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        		if (rede != null){
        			if (rede.isConnected()){
        				// The name filter changes the rows shown, not this list: the row's view id is
        				// its product's Id, so the tapped product is found by it.
        				for (int i = 0; i < produtos.size(); i++) {
        					// If no Id matches the view id, posicao keeps the tapped row position.
        					if (produtos.get(i).get("Id").equals(String.valueOf(view.getId()))) posicao = i;
        				}
        				// Id must be a numeric string, or parseInt throws here inside the click
        				// handler.
        				int codigo = Integer.parseInt(produtos.get(posicao).get("Id"));
        				Intent intent = new Intent(getApplicationContext(), InserirRapido.class);
        				intent.putExtra("pizzaumquarto", produtos.get(posicao).get("PizzaUmQuarto").toString());
        				intent.putExtra("id", codigo);
        				// The whole product list travels along, not just the tapped product.
        				intent.putExtra("lvitens", produtos);
        				intent.putExtra("Produto", produtos.get(posicao).get("Produto").toString());
        				// Preco is stored as text in the map and sent on as a double, e.g. "12.50"
        				// becomes 12.5.
        				intent.putExtra("Preco", Double.parseDouble(produtos.get(posicao).get("Preco").toString()));
        				intent.putExtra("thumb", produtos.get(posicao).get("Url").toString());
        				intent.putExtra("ingredientes", produtos.get(posicao).get("Ing").toString());
        				startActivity(intent);
        			}
        			else
        			{
        				Toast.makeText(ListProdutos.this.getApplicationContext(), "Este Dispositivo não está conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
        			}
        		}
        		else
        		{
        			Toast.makeText(ListProdutos.this.getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
        		}
			}
		});
		
		enviar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ConnectivityManager conectado = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo rede = conectado.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        		if (rede != null){
        			if (rede.isConnected()){
        				// The task gets the activity and window, since this handler does not undo
        				// the screen-on flag, progress bar or bloco itself.
        				JsonGetPedidos pedidos = new JsonGetPedidos(ListProdutos.this, getWindow());
        				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        				barra.setVisibility(View.VISIBLE);
	        			barra.bringToFront();
	        			bloco.setLigado(false);
        				try{
		        			// The multi-argument URI constructor quotes any characters not allowed
		        			// in the query, then toURL().toString() gives the plain string the
		        			// task takes.
		        			pedidos.execute(new URI(Configs.scheme, Configs.servidor, Configs.gerenciarPedido, "mesa="+Pedido.mesa+"&comanda="+Pedido.comanda+"&happyhour="+Pedido.happyHour+
		                    		"&userlog="+Pedido.garcon+"&dispositivo="+Configs.numerotablet, null).toURL().toString());
		        		}
		        		catch(Exception e){
		        		}
        			}
        			else
        			{
        				Toast.makeText(ListProdutos.this.getApplicationContext(), "Este Dispositivo não está conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
        			}
        		}
        		else
        		{
        			Toast.makeText(ListProdutos.this.getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
        		}
			}
		});
		
		voltar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed so the selected product in Pedido is cleared before
				// leaving.
				ListProdutos.this.onBackPressed();
			}
		});
		
		fim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ConnectivityManager conectado = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo rede = conectado.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        		if (rede != null){
        			if (rede.isConnected()){
        				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        				barra.setVisibility(View.VISIBLE);
        				barra.bringToFront();
        				bloco.setLigado(false);
        				//Finalizando Pedidos
        				JsonGetUpdateResponse finalizando = new JsonGetUpdateResponse();
		        		String uri = "";
		        		try {
		        			// opcao is fixed at 1 and the order is identified by Pedido.sequencia;
		        			// if building the URI throws, uri stays "" and the task still runs
		        			// with it.
		        			uri = new URI(Configs.scheme, Configs.servidor, Configs.finalizar, "sequencia="+Pedido.sequencia+"&opcao="+1+
		                       		"&userlog="+Pedido.garcon, null).toURL().toString();
						} catch (Exception e) {}
		        		finalizando.execute(uri);
        			}
        			else
        			{
        				Toast.makeText(ListProdutos.this.getApplicationContext(), "Este Dispositivo não está conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
        			}
        		}
        		else
        		{
        			Toast.makeText(ListProdutos.this.getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
        		}
			}
		});
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		setTitle(getString(R.string.app_name)+" / "+Pedido.clienteComanda);
		Button enviar = findViewById(R.id.btnFinalizar);
		Button fim = findViewById(R.id.btnFim);
		// Sending and finishing need an existing order sequence; a sequence of 0 or less disables
		// both buttons.
		if (Pedido.sequencia > 0){
			enviar.setEnabled(true);
			fim.setEnabled(true);
		}
		else{
			enviar.setEnabled(false);
			fim.setEnabled(false);
		}
		// The login check comes first: losing the waiter id clears all of Pedido and goes back to
		// Principal, while losing only the comanda clears the order and goes back to MesaComanda.
		if (Pedido.idGarcon == Integer.MIN_VALUE){
			Intent inicio = new Intent(getApplicationContext(), Principal.class);
			// CLEAR_TOP removes the screens stacked above the target if it is already in the task,
			// so back does not return here.
			inicio.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Pedido.destroy();
			Toast.makeText(getApplicationContext(), "As Informações de Login foram Perdidas!\nFavor Logar Novamente.", Toast.LENGTH_LONG).show();
			startActivity(inicio);
		}
		else if (Pedido.comanda == Integer.MIN_VALUE){
			Intent inicio = new Intent(getApplicationContext(), MesaComanda.class);
			inicio.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Pedido.clearPedido();
			Toast.makeText(getApplicationContext(), "As Informações da Comanda foram Perdidas!\nFavor Entrar com elas novamente.", Toast.LENGTH_LONG).show();
			startActivity(inicio);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Cleared before super, which finishes the activity, so the previous screen sees no
		// selected product.
		Pedido.clearProduto();
		super.onBackPressed();
	}
	
	//Recebe a resposta da finalização dos pedidos
    private class JsonGetUpdateResponse extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
        	// Runs off the UI thread; the raw response text is handed to onPostExecute on the UI
        	// thread.
        	return new JsonParser().getJsonStringFromUrl(urls[0]);
        }
        
        @Override
        protected void onPostExecute(String json) {
        	try{
        		// parseBoolean is true only for the text "true" in any case; a missing "finalizou"
        		// key or invalid JSON throws and ends in the failure toast.
        		boolean resposta = Boolean.parseBoolean((new JSONObject(json)).get("finalizou").toString());
        		if (resposta){
        			Intent intent = new Intent(getApplicationContext(), MesaComanda.class);
        			// Order state is cleared before MesaComanda starts, so the next order begins
        			// from no comanda.
        			Pedido.clearPedido();
        			bloco.setLigado(true);
        			barra.setVisibility(View.GONE);
    				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			startActivity(intent);
	        	}
	        	else{
	        		Toast.makeText(getApplicationContext(), "Não foi Possível Finalizar os Pedidos!", Toast.LENGTH_LONG).show();
	        	}
        	}
        	catch(Exception e){
        		Toast.makeText(getApplicationContext(), "Não foi Possível Finalizar os Pedidos!", Toast.LENGTH_LONG).show();
        	}
        	// Runs after both outcomes, so the screen is usable again even when finishing failed.
        	bloco.setLigado(true);
			barra.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
	
	//AsyncTask para buscar os acréscimos do produto escolhido
    private class JsonGetAcrescimosCompleto extends AsyncTask<String, Void, String> {
    	/**
    	 * Filled in doInBackground and read in onPostExecute; AsyncTask makes the background
    	 * writes visible to the UI thread.
    	 */
    	private String possui, pode;
        @Override
        protected String doInBackground(String... urls) {
        	// Expects execute(url, possui, pode): the URL is fetched and the other two strings are
        	// passed through unchanged.
        	String resposta = new JsonParser().getJsonStringFromUrl(urls[0]);
        	possui = urls[1];
        	pode = urls[2];
        	return resposta;
        }
        
        @Override
        protected void onPostExecute(String json) {
        	try{
        		Intent intent = new Intent(getApplicationContext(), QuantidadePedidos.class);	
	        	Bundle bundle = new Bundle();
	        	
	        	ArrayList<HashMap<String, String>> acrescimos = new ArrayList<HashMap<String,String>>();
	            JSONObject jsonObject = new JSONObject(json);
	            JSONArray tabela = jsonObject.getJSONArray("acrescimos");
	            for (int i = 0; i < tabela.length(); i++) {
	                JSONObject o = tabela.getJSONObject(i);
	                
	                HashMap<String, String> linha = new HashMap<String, String>();
	                // Each add-on becomes a map with Id, Acrescimo and Preco, all as text, from
	                // the JSON keys id, nome and valor.
	                linha.put("Id", o.get("id").toString());
	        		linha.put("Acrescimo", o.get("nome").toString());
	        		linha.put("Preco",o.get("valor").toString());
	        		acrescimos.add(linha);
	            }
      		
	        	bundle.putSerializable("acrescimos", acrescimos);
	        	bundle.putSerializable("produtos", produtos);
	        	bundle.putString("possui", possui);
	        	bundle.putString("pode", pode);
	        	intent.putExtras(bundle);
	        	
	        	bloco.setLigado(true);
    			barra.setVisibility(View.GONE);
    			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        		// Starts QuantidadePedidos only when the whole "acrescimos" array parsed; any JSON
        		// error skips it, and the lines below still restore the screen.
        		startActivity(intent);
        	}
        	catch(Exception e){

        	}
        	bloco.setLigado(true);
			barra.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    
    //AsyncTask para verificar se o produto escolhido possui acréscimos
    private class JsonGetAcrescimos extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
        	return new JsonParser().getJsonStringFromUrl(urls[0]);
        }
        
        @Override
        protected void onPostExecute(String json) {
        	// Both flags default to "false", so an empty array or a failed parse leads to the
        	// no-add-on branch.
        	String possui="false", pode="false";
        	try{
            	JSONObject o = new JSONObject(json);
        		JSONArray tabela = o.getJSONArray("possuiAC");
                // Each element overwrites the flags, so with several elements only the last one
                // counts; "meia" is read into pode.
                for (int i = 0; i < tabela.length(); i++) {
                    JSONObject jsonObject = tabela.getJSONObject(i);
                    possui = jsonObject.get("possui").toString();
                    pode = jsonObject.get("meia").toString();
                }
        	}
        	catch(Exception e){
        		possui = "false";
        		pode = "false";
        	}
        	
        	// When the product has add-ons, the progress bar and screen-on flag stay active, since
        	// the second task clears them after its own request.
        	if (Boolean.parseBoolean(possui)){
        		JsonGetAcrescimosCompleto acrescimos = new JsonGetAcrescimosCompleto();
        		String uri = null;
        		try{
        			uri = new URI(Configs.scheme,Configs.servidor,
                                Configs.acrescimos,
                                "produto="+Pedido.idProduto,
                                null).toURL().toString();
        			acrescimos.execute(uri,possui,pode);
                }catch(Exception e){
                 
                }
        	}
        	else{
            	// No add-ons: QuantidadePedidos opens directly with the product list and both
            	// flags, which will be "false" for possui.
            	Intent intent = new Intent(getApplicationContext(), QuantidadePedidos.class);
    			Bundle bundle = new Bundle();
    			bundle.putSerializable("produtos", produtos);
    			bundle.putString("possui", possui);
    			bundle.putString("pode", pode);
    			intent.putExtras(bundle);
    			bloco.setLigado(true);
    			barra.setVisibility(View.GONE);
    			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    			startActivity(intent);
        	}
        	
        }
    }
}
