/*
 * Screen where the waiter sets the quantity, an observation, add-ons and an optional half product
 * for the product held in the shared static Pedido state, and then moves on. onCreate reads the
 * intent extras "produtos", "qtd", "possui", "pode" and "acrescimos", and wires the buttons. When
 * a half is allowed, JsonGetProdutosMeia loads the choices into a SpinnerDialog whose picks fill
 * meiaSelecionada. The continue button writes the choices into Pedido; with a half chosen,
 * JsonGetAcrescimos and then JsonGetAcrescimosCompleto decide between AcrescimosPedidos and
 * FinalizarPedidos. Every network action first checks Wi-Fi, disables bloco and shows barra, and
 * the matching onPostExecute turns them back.
 */
package evsavan.com.br;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuantidadePedidos extends Activity {

	/**
	 * Stays null when the "possui" extra is not true; the continue handler checks for null before
	 * reading its opcoes selections.
	 */
	private AcrescimosAdapter acAdapter;
	private RelLayout bloco;
	private ProgressBar barra;
	/**
	 * Add-on rows from the "acrescimos" extra; the continue handler reads "Acrescimo" and "Preco"
	 * from the row whose position each selection stores.
	 */
	private ArrayList<HashMap<String, String>> acrescimos;
	
	/**
	 * Built only in JsonGetProdutosMeia.onPostExecute once the half list arrives, so it is null
	 * before then or when the list is empty.
	 */
	SpinnerDialog spinnerDialog;
	
	/**
	 * Chosen half as id, name and price text; an empty id means no half, and that is the only slot
	 * the continue handler tests.
	 */
	String []meiaSelecionada = new String[]{"","",""};
	LinearLayout linhaEscolherMeia;
	TextView txtMeia; 
	
	/** The quantity typed in the field; 0 when it is empty or not a number. */
	static float quantidade(TextView campo) {
		try {
			return Float.parseFloat(campo.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * Everything the screen needs is set up here; the half-product request starts now, while the
	 * button handlers only fire later.
	 */
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quantidade);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setRequestedOrientation(Configs.orientacao);
		
		TextView txtComanda = findViewById(R.id.txtcomandaenome5);
		// Integer.MIN_VALUE marks "no table", so comanda 15 at table 4 gives "Comanda: 15 | MESA:
		// 4 | " followed by the client name when that is not empty.
		String titulo = "Comanda: "+Pedido.comanda+" | ";
		
		if(Pedido.mesa != Integer.MIN_VALUE){
			titulo += "MESA: "+Pedido.mesa+" | ";
		}
		
		if(!Pedido.clienteComanda.equals("")){
			titulo += Pedido.clienteComanda;
		}
		
		txtComanda.setText(titulo);
		
		acrescimos = null;
		
		barra = findViewById(R.id.pbLoading);
		bloco = findViewById(R.id.bloco);
		
		Intent quant = getIntent();
		Button finalizar = findViewById(R.id.btnFinalizar);
		// Price items for the spinner s, passed by the previous screen under "produtos".
		ArrayList<HashMap<String, Object>> meia = (ArrayList<HashMap<String, Object>>)quant.getSerializableExtra("produtos");
		Spinner s = findViewById(R.id.sMeia);
		EditText qtd = findViewById(R.id.txtValorQuantidade);
		ListView acr = findViewById(R.id.lvAcrescimos);
		Button cancelar = findViewById(R.id.btnCancelar);
		Button continuar = findViewById(R.id.btnContinuar);
		Button mais = findViewById(R.id.btnMais);
		Button menos = findViewById(R.id.btnMenos);
		Button limpar = findViewById(R.id.btnLimpar);
		Button fim = findViewById(R.id.btnFim);
		
		final EditText etObs = findViewById(R.id.etObsTexto);
		if(!Configs.txtObs){
			etObs.setVisibility(View.GONE);
			etObs.clearFocus();
		}
		
		qtd.setText(quant.getStringExtra("qtd"));
		String possuiAcrescimo = quant.getStringExtra("possui");
		String possuiMeia = quant.getStringExtra("pode");
		
		linhaEscolherMeia = findViewById(R.id.linha2);
		txtMeia = findViewById(R.id.txtMeia);
		TextView nomeProduto = findViewById(R.id.txtComanda); 
		nomeProduto.setText(Pedido.nomeProduto);
		// Boolean.parseBoolean is true only for the text "true" in any case; a missing extra
		// (null) gives false and hides the half row.
		if(Boolean.parseBoolean(possuiMeia)){
			findViewById(R.id.linha2).setVisibility(View.VISIBLE);
			findViewById(R.id.divisor2).setVisibility(View.VISIBLE);
			
			// The layout is switched off and the progress bar shown while the request runs.
			// onPostExecute turns the layout back on, or the no-network messages below do.
			bloco.setLigado(false);
			barra.setVisibility(View.VISIBLE);
			
			ConnectivityManager conn = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only the Wi-Fi network is checked; getNetworkInfo returns null when the device has
			// no Wi-Fi network at all, which is the "no network found" branch.
			NetworkInfo netInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			 
			if(netInfo != null){
				if(netInfo.isConnected()){
					JsonGetProdutosMeia get = new JsonGetProdutosMeia();
					
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            		barra.setVisibility(View.VISIBLE);
            		barra.bringToFront();
            		bloco.setLigado(false);
					
					String url = "";
					try {
						// The multi-argument URI constructor quotes characters not allowed in a
						// query, so values with spaces still give a valid URL.
						url = new URI(Configs.scheme, Configs.servidor, Configs.produtosMeia, "produto="+Pedido.idProduto+"&userlog="+Pedido.garcon+"&dispositivo="+Configs.numerotablet, null).toURL().toString();
						get.execute(url);
					} catch (Exception e) {}
				}else{
					Toast.makeText(getApplicationContext(), "Este Dispositivo nao esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
					bloco.setLigado(true);
					barra.setVisibility(View.GONE);
				}
			}else{
				Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
				bloco.setLigado(true);
				barra.setVisibility(View.GONE);
			}
		}else{
			findViewById(R.id.linha2).setVisibility(View.GONE);
			findViewById(R.id.divisor2).setVisibility(View.GONE);
		}
		
		// The add-on list and its row are shown only when the "possui" extra is "true"; otherwise
		// acAdapter stays null.
		if(Boolean.parseBoolean(possuiAcrescimo)){
			acrescimos = (ArrayList<HashMap<String, String>>)quant.getSerializableExtra("acrescimos");
			acAdapter = new AcrescimosAdapter(this, acrescimos);
			acr.setAdapter(acAdapter);			
			
			findViewById(R.id.linha3).setVisibility(View.VISIBLE);
			findViewById(R.id.divisor2).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.linha3).setVisibility(View.GONE);
			findViewById(R.id.divisor2).setVisibility(View.GONE);
		}
		
		if(!Configs.edicaoQuantidade){
			qtd.setEnabled(false);
			qtd.setFocusable(false);
		}
		
		//Impede que se coloque uma quantidade menor que a definida no sistema
		qtd.setOnFocusChangeListener(new OnFocusChangeListener() {
			// Runs both when the field gains and when it loses focus; any value under
			// Configs.qtdMinimo, including an empty or unreadable field (read as 0), is reset to
			// "1".
			public void onFocusChange(View v, boolean hasFocus) {
				if(quantidade(qtd)<Configs.qtdMinimo){					
					qtd.setText("1");
					Toast.makeText(getApplicationContext(), "Quantidade abaixo do valor minimo", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		// Until the half products have loaded there is no list to show.
		linhaEscolherMeia.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(spinnerDialog != null) spinnerDialog.showSpinerDialog();
			}
		});
		txtMeia.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(spinnerDialog != null) spinnerDialog.showSpinerDialog();
			}
		});
		
		//Adaptador de PREÇO
		ItemPrecoAdapter adapter = new ItemPrecoAdapter(this, meia);
		s.setAdapter(adapter);
		
		// Moving focus to the list first makes the quantity field lose focus, so its minimum check
		// runs before the selected add-ons are cleared.
		limpar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				acr.requestFocus();
				acAdapter.opcoes.clear();
				acAdapter.notifyDataSetChanged();
			}
		});
		
		// When the minimum is below 1 and the field holds exactly that minimum, counting restarts
		// from 0: with a minimum of 0.5, "0.5" becomes "1.0", not "1.5".
		mais.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Float quantidade = quantidade(qtd);
				/*NÂO EXISTE UPDATE NO MINIMO QUAND DELE É MENOR QUE 1*/
				if(quantidade == Configs.qtdMinimo && Configs.qtdMinimo < 1){
					quantidade = (float) 0;
				}
				quantidade++;
				// Appending a float to "" writes it with a decimal part, so 2 shows as "2.0".
				qtd.setText(quantidade+"");
			}
		});
		
		// Above 1 the quantity drops by one (3.0 becomes 2.0); at 1 or less it jumps to
		// Configs.qtdMinimo, so with a minimum of 0.5, 1.0 becomes 0.5.
		menos.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Float quantidade = quantidade(qtd);
				
				if(quantidade>1){
					quantidade--;
				}else{
					if(quantidade <= 1){
						quantidade = Configs.qtdMinimo;
					}
				}
				
				qtd.setText(quantidade+"");
			}
		});
		
		// Drops the product being edited from Pedido and goes back to ListProdutos, clearing the
		// activities above it on the stack.
		cancelar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				Intent voltar = new Intent(getApplicationContext(), ListProdutos.class);
				voltar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Pedido.clearProduto();
				startActivity(voltar);
			}
		});
		
		// Stores quantity and upper-cased observation first, then the add-ons, then handles the
		// half; an abort further down leaves the earlier values already set in Pedido.
		continuar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				float quantidade = quantidade(qtd);
				
				Pedido.qtdProdutos = quantidade;
				Pedido.obsProdutos = etObs.getText().toString().toUpperCase();
				
				//Adiciona os Acrescimos
				if(acAdapter != null && acAdapter.opcoes.size()>0){
					HashMap<Integer, Object[]> opcoes = acAdapter.opcoes;
					SparseArray<String> acre = new SparseArray<String>();
					SparseArray<Double> preco = new SparseArray<Double>();
					SparseArray<Double> qtd = new SparseArray<Double>();
					
					for(int chave : opcoes.keySet()){
						if(!(opcoes.get(chave)[0] == null)){
							// Position, not id, links a selection to its row, so the list behind
							// acAdapter must keep the same order as acrescimos.
							int posicao = Integer.parseInt(opcoes.get(chave)[2].toString());
							
							acre.put(chave, acrescimos.get(posicao).get("Acrescimo"));
							preco.put(chave, Double.parseDouble(acrescimos.get(posicao).get("Preco")));
							qtd.put(chave, Double.parseDouble(opcoes.get(chave)[1].toString()));
						}else{
							// A selection with an empty slot 0 stops the whole continue step
							// without touching the add-on fields in Pedido.
							Toast.makeText(getApplicationContext(), "Ocorreu um erro ao se Inserir os Acrescimos.\nContate o Administrador do Sistema!", Toast.LENGTH_LONG).show();
							return;
						}
					}
					
					if(acre.size()>0){
						Pedido.acrescimos = acre;
						Pedido.precoAcrescimo = preco;
						Pedido.qtdAcrescimo = qtd;
					}
				}else{
					// No adapter or no selections clears any add-ons left in Pedido from earlier.
					Pedido.acrescimos = null;
					Pedido.precoAcrescimo = null;
					Pedido.qtdAcrescimo = null;
				}
				
				//Pegando o item selecionado na lista de meia
				s.getSelectedItemPosition();
				
				// A half was picked in the dialog; its price text such as "25,50" becomes 25.50
				// after the comma is turned into a dot, and a parse failure shows the exception
				// message and stays here.
				if(!meiaSelecionada[0].equals("")){
					try{
						Pedido.setMeia(meiaSelecionada[1], Integer.parseInt(meiaSelecionada[0]), Double.parseDouble(meiaSelecionada[2].replace(',', '.')));
					}catch(Exception e){
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
						return;
					}
					
					// With a half chosen, the server is first asked whether that half has add-ons;
					// JsonGetAcrescimos then opens the next screen.
					ConnectivityManager conn = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					 
					if(netInfo != null){
						if(netInfo.isConnected()){
							JsonGetAcrescimos get = new JsonGetAcrescimos();
							
							getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		            		barra.setVisibility(View.VISIBLE);
		            		barra.bringToFront();
		            		bloco.setLigado(false);
										
							String url = "";
							try {
								url = new URI(Configs.scheme, Configs.servidor, Configs.acrescimos, "produto="+Pedido.idMeia+"&possui=true&userlog="+Pedido.garcon, null).toURL().toString();
								get.execute(url);
							} catch (Exception e) {}
						}else{
							Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
					}
				}else{
					// Without a half, any half left in Pedido is cleared and the flow goes
					// straight to FinalizarPedidos.
					Pedido.clearMeia();
					Intent finalizar = new Intent(getApplicationContext(), FinalizarPedidos.class);			
					startActivity(finalizar);
				}
			}
		});
		
		// Sends table, comanda, happy-hour flag, waiter and device number to the gerenciarPedido
		// service; JsonGetPedidos receives this activity and its window.
		finalizar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				ConnectivityManager conn = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				 
				if(netInfo != null){
					if(netInfo.isConnected()){
						JsonGetPedidos get = new JsonGetPedidos(QuantidadePedidos.this, getWindow());
						
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	            		barra.setVisibility(View.VISIBLE);
	            		barra.bringToFront();
	            		bloco.setLigado(false);
						
						String url = "";
						try{
							url = new URI(Configs.scheme, Configs.servidor, Configs.gerenciarPedido, "mesa="+Pedido.mesa+"&comanda="+Pedido.comanda+"&happyhour="+Pedido.happyHour+"&userlog="+Pedido.garcon+"&dispositivo="+Configs.numerotablet, null).toURL().toString();
							get.execute(url);
						}catch(Exception e){}
					}else{
						Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Asks the finalizar service to close order Pedido.sequencia with opcao=1;
		// JsonGetUpdateResponse handles the reply.
		fim.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				ConnectivityManager conn = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				 
				if(netInfo != null){
					if(netInfo.isConnected()){
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	            		barra.setVisibility(View.VISIBLE);
	            		barra.bringToFront();
	            		bloco.setLigado(false);
	            		
	            		JsonGetUpdateResponse get = new JsonGetUpdateResponse();
	            		String url = "";
	            		
	            		try {
	        				url = new URI(Configs.scheme, Configs.servidor, Configs.finalizar, "sequencia="+Pedido.sequencia+"&opcao=1&userlog="+Pedido.garcon, null).toURL().toString();
	            		} catch (Exception e) {}
						get.execute(url);
					}else{
						Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Runs each time the screen becomes visible, so the button states and the lost-data checks
	 * follow the current Pedido values.
	 */
	public void onStart(){
		super.onStart();
		
		setTitle(getString(R.string.app_name) +" / " +Pedido.clienteComanda);
		
		Button finalizar = findViewById(R.id.btnFinalizar);
		Button fim = findViewById(R.id.btnFim);
		
		// Both closing buttons need an existing order sequence; 0 or less disables them.
		if(Pedido.sequencia > 0){
			finalizar.setEnabled(true);
			fim.setEnabled(true);
		}else{
			finalizar.setEnabled(false);
			fim.setEnabled(false);
		}
		
		//VERIFICACAO DE ERROS
		if(Pedido.idGarcon == Integer.MIN_VALUE){
			Intent main = new Intent(getApplicationContext(), Principal.class);
			main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Pedido.destroy();
			Toast.makeText(getApplicationContext(), "As Informacoes de Login foram Perdidas!\nFavor Logar Novamente.", Toast.LENGTH_LONG).show();
			startActivity(main);
		}else if(Pedido.comanda == Integer.MIN_VALUE){
			Intent mesa = new Intent(getApplicationContext(), MesaComanda.class);
			mesa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Pedido.clearPedido();
			Toast.makeText(getApplicationContext(), "As Informacoes da Comanda foram Perdidas!\nFavor Entrar com elas novamente.", Toast.LENGTH_LONG).show();
			startActivity(mesa);
		}
	}
	
	/**
	 * doInBackground runs on a worker thread and onPostExecute on the UI thread, which is why only
	 * the latter touches views.
	 */
	private class JsonGetAcrescimos extends AsyncTask<String, Void, String>{
		protected String doInBackground(String... urls) {
			return new JsonParser().getJsonStringFromUrl(urls[0]);
		}
		
		protected void onPostExecute(String result){						
			
			String possuiAC = "false";
			
			try {
    			JSONObject json = new JSONObject(result);
    			JSONArray arrayJson = json.getJSONArray("possuiAC");
    			String ultimo = "false";
    			
    			// Only the last element's "possui" counts: [{"possui":"true"},{"possui":"false"}]
    			// gives "false"; an empty array or any parse error also gives "false".
    			for(int i=0;i<arrayJson.length(); i++){
    				JSONObject c = arrayJson.getJSONObject(i);
    				ultimo = c.get("possui").toString();
    			}
    			possuiAC = ultimo;
    			
    		} catch(Exception e){}
			
			// On "true" the layout stays disabled while the full add-on list is fetched; otherwise
			// it is restored and FinalizarPedidos opens.
			if(Boolean.parseBoolean(possuiAC)){
				JsonGetAcrescimosCompleto get = new JsonGetAcrescimosCompleto();
				String url = "";
				try{
				url = new URI(Configs.scheme, Configs.servidor, Configs.acrescimos,  "produto="+Pedido.idMeia, null).toURL().toString();
				get.execute(url);
				}catch(Exception e){}
			}else{
				Intent finalizar = new Intent(getApplicationContext(), FinalizarPedidos.class);
				bloco.setLigado(true);
				barra.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				startActivity(finalizar);
			}
		}
	}
	
	
	/**
	 * Turns the server's "id", "nome" and "valor" fields into maps with keys "Id", "Acrescimo" and
	 * "Preco", the keys this screen reads from its own "acrescimos" extra, and passes them to
	 * AcrescimosPedidos.
	 */
	private class JsonGetAcrescimosCompleto extends AsyncTask<String, Void, String>{
		protected String doInBackground(String... urls) {
			return new JsonParser().getJsonStringFromUrl(urls[0]);
		}
		
		protected void onPostExecute(String result){									
			
			Intent quant = new Intent(getApplicationContext(), AcrescimosPedidos.class);
			Bundle bundle = new Bundle();
			
			ArrayList<HashMap<String,String>> acrescimos = new ArrayList<HashMap<String,String>>();
			
			//Montando a lista
    		try {
    			JSONObject json = new JSONObject(result);
    			JSONArray arrayJson = json.getJSONArray("acrescimos");
    			
    			for(int i=0;i<arrayJson.length(); i++){
    				JSONObject c = arrayJson.getJSONObject(i);
    				HashMap<String, String> mapa = new HashMap<String, String>();
    				mapa.put("Id", c.get("id").toString());
    				mapa.put("Acrescimo", c.get("nome").toString());
    				mapa.put("Preco", c.get("valor").toString());
    				
    				acrescimos.add(mapa);
    			}
    			
    			bundle.putSerializable("acrescimos", acrescimos);
    			
    			quant.putExtras(bundle);
    			bloco.setLigado(true);
    			barra.setVisibility(View.GONE);
    			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    			startActivity(quant);
    			
    		} catch(Exception e){}
    		
			// Runs on success and failure alike, so after a parse error the user stays on this
			// screen with the layout usable again.
			bloco.setLigado(true);
			barra.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	/**
	 * Reads the "finalizou" flag; only true clears the order and returns to MesaComanda, clearing
	 * the activities above it.
	 */
	private class JsonGetUpdateResponse extends AsyncTask<String, Void, String>{
		protected String doInBackground(String... urls) {
			return new JsonParser().getJsonStringFromUrl(urls[0]);
		}
	
		protected void onPostExecute(String result){
			try{
    			JSONObject json = new JSONObject(result);
			
				if(Boolean.parseBoolean(json.get("finalizou").toString())){
	    			Intent sair = new Intent(getApplicationContext(), MesaComanda.class);
	    			Pedido.clearPedido();
	    			bloco.setLigado(true);
	    			barra.setVisibility(View.GONE);
	    			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    			sair.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			startActivity(sair);
				}else{
					Toast.makeText(getApplicationContext(), "N\ufffdo foi Poss\ufffdvel Finalizar os Pedidos!", Toast.LENGTH_LONG).show();
				}
        	} catch(Exception e){}
			
			// Runs in every case, including a reply that is not valid JSON, so the screen never
			// stays locked after the request.
			bloco.setLigado(true);
			barra.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Fills the half-product dialog; an empty "produtos" array only shows a message and leaves
	 * spinnerDialog null, so tapping the half row does nothing.
	 */
	private class JsonGetProdutosMeia extends AsyncTask<String, Void, String>{
		protected String doInBackground(String... urls) {
			return new JsonParser().getJsonStringFromUrl(urls[0]);
		}
		
		protected void onPostExecute(String result){									
			try{
				JSONObject json = new JSONObject(result);
				JSONArray arrayJson = json.getJSONArray("produtos");
				
				if(arrayJson.length()>0){
					ArrayList<String> itemsMeia = new ArrayList<String>();
					
					for(int i=0;i<arrayJson.length(); i++){
						JSONObject c = arrayJson.getJSONObject(i);
						String produto = c.get("Produto").toString();
						String preco = c.get("Preco").toString();
						String codMeia = c.get("Id").toString();
						
						// An Id of "-1" stands for the "no half" choice and is shown as "SEM
						// MEIA". Every other entry is built as "id - product - price" so the
						// picker below can split it at the first and last " - ".
						if(codMeia.trim().equals("-1")){
							itemsMeia.add("SEM MEIA");
						}else{
							itemsMeia.add(codMeia+" - "+produto+" - "+Configs.formatoDinheiro.format(Double.parseDouble(preco)));
						}
					}
					
					spinnerDialog = new SpinnerDialog(QuantidadePedidos.this, itemsMeia, "Selecione um produto");
					spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
						public void onClick(String item, int position) {
							// "SEM MEIA" empties only the id slot, which is enough because the
							// continue handler treats an empty id as no half.
							if(!item.equals("SEM MEIA")){
								// Splitting at the first and last " - " gives id, name and price, so
								// a name may hold hyphens. For example, "12 - X-CALABRESA - R$ 25,50"
								// becomes "12", "X-CALABRESA" and "25,50" once "R$" is removed. The
								// comma is turned into a dot later, before parsing.
								int inicio = item.indexOf(" - "), fim = item.lastIndexOf(" - ");
								String[] meia = {item.substring(0, inicio), item.substring(inicio + 3, fim), item.substring(fim + 3)};
								txtMeia.setText("Meia: "+meia[1].trim());
								meiaSelecionada[0] = meia[0].trim();
								meiaSelecionada[1] = meia[1].trim();
								meiaSelecionada[2] = meia[2].trim().replace("R$", "");
							}else{
								meiaSelecionada[0] = "";
								txtMeia.setText("ESCOLHER MEIA");
							}
						}
					});
					
				}else{
					Toast.makeText(getApplicationContext(), "Nenhum produto de meia encontrado", Toast.LENGTH_LONG).show();
				}
			}catch(Exception e){}		
			
			bloco.setLigado(true);
			barra.setVisibility(View.GONE);
		}
	}
}
