/*
 * Shows the subgroups passed in the launching intent and lets the waiter open one, search a
 * product by code, change the table's occupant count, send the order or close it. Each server
 * action first checks that Wi-Fi is connected, shows the progress bar and turns the block layout
 * off. It then builds a URL from Configs and the static Pedido state and runs an AsyncTask. The
 * inner tasks' onPostExecute parses the JSON reply, turns the layout back on, hides the bar,
 * clears keep-screen-on and opens the next screen. When an order sequence exists and the displayed
 * count differs from Pedido.ocupantes, the occupant endpoint is called instead, and its reply also
 * carries the groups or products. onStart enables the two closing buttons only for a positive
 * sequence and sends the user back when login or comanda data is gone.
 */
package evsavan.com.br;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListSubGrupos extends Activity{

	/**
	 * Loading indicator, made visible and brought to the front while a request runs.
	 */
	private ProgressBar barra;
	/**
	 * Set off with setLigado(false) before a request; the inner tasks below set it back on in
	 * onPostExecute.
	 */
	private RelLayout bloco;
	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listas);
		this.setRequestedOrientation(Configs.orientacao);

		barra = findViewById(R.id.pbLoading);
		bloco = findViewById(R.id.bloco);

		Intent intent = getIntent();

		Button cancelar = findViewById(R.id.btnCancelar);
		Button finalizar = findViewById(R.id.btnFinalizar);
		Button fim   	= findViewById(R.id.btnFim);
		Button mais		= findViewById(R.id.btnMais);
		Button menos	= findViewById(R.id.btnMenos);

		TextView comanda = findViewById(R.id.txtcomandaenome3);
		// Built piece by piece, e.g. comanda 12, mesa 4 and an empty client name give "Comanda: 12
		// | MESA: 4 | "; Integer.MIN_VALUE marks no table, so that part is dropped.
		String cmdcliente= "";
		cmdcliente += "Comanda: "+Pedido.comanda+" | ";
		cmdcliente += Pedido.mesa != Integer.MIN_VALUE ? "MESA: "+Pedido.mesa+" | " : "";
		cmdcliente += !Pedido.clienteComanda.equals("") ? Pedido.clienteComanda : "";
		comanda.setText(cmdcliente);

		final TextView ocpMesa  = findViewById(R.id.txtValorOcupantes);

		Button btnBuscar = findViewById(R.id.btnBuscar);
		final EditText txtIdProduto = findViewById(R.id.lblIdProduto);
		txtIdProduto.setHint("Cod do Produto");

		btnBuscar.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				// An empty code sends nothing and only shows a toast.
				if(txtIdProduto.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "Infome um codigo de produto!", Toast.LENGTH_LONG).show();
				}else{
					ConnectivityManager conn = (ConnectivityManager)getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
					// Only the Wi-Fi network is checked; getNetworkInfo gives null when the device
					// has no network of that type, which is reported separately from a
					// disconnected one.
					NetworkInfo wifi  = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);if(wifi != null){
						if(wifi.isConnected()){
							// Set only on this search path; the subgroup tap below leaves it
							// untouched.
							Configs.FoiBusca=true;
							getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							barra.setVisibility(View.VISIBLE);
							barra.bringToFront();
							bloco.setLigado(false);
							// Ocupantes alterados: grava no servidor antes de seguir
							if(Pedido.sequencia != Integer.MIN_VALUE && !ocpMesa.getText().toString().equals(""+Pedido.ocupantes)){
								// Example: Pedido.ocupantes is 2, the field shows 3 and a sequence
								// exists, so the count goes to the server; with no sequence the
								// else branch just stores 3 locally.
								JsonGetOcupantes getOcupantes = new JsonGetOcupantes();
								// Makes the reply be read as a product list instead of a group
								// list.
								getOcupantes.busca = true;
								try {
									// This URI constructor takes scheme, authority, path, query
									// and fragment and quotes illegal characters in the query;
									// when an authority is given, the path must start with "/", or
									// it throws URISyntaxException and no request is sent.
									URL url = new URI(Configs.scheme, Configs.servidor, Configs.inserirOcupantes, "ocupantes="+ocpMesa.getText()+"&comanda="+Pedido.comanda+"&idProduto="+txtIdProduto.getText(), null).toURL();
									Pedido.idGrupo = 1;
									getOcupantes.execute(url.toString());
									// The field is cleared once the task has been started, not
									// after the reply.
									txtIdProduto.setText("");
								} catch (Exception e) { ; }
							}else{
								// The field is only ever set from integers here and by the
								// plus/minus buttons, so parsing it succeeds.
								Pedido.ocupantes = Integer.parseInt(ocpMesa.getText().toString());
								JsonGetProdutos getItens = new JsonGetProdutos();
								try {
									URL url = new URI(Configs.scheme, Configs.servidor, Configs.produtos, "idProduto="+txtIdProduto.getText()+"&userlog="+Pedido.garcon+"&dispositivo="+Configs.numerotablet, null).toURL();
									Pedido.idGrupo = 1;
									getItens.execute(url.toString());
									txtIdProduto.setText("");
								}catch(Exception e ) {;}
							}
						}else{
							Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		ListView lvMenu = findViewById(R.id.lvMenu);
		// The click position indexes this same list when the subgroup name is put into the query.
		final ArrayList<String> subgrupos = intent.getStringArrayListExtra("subgrupos");
		// Starts equal to Pedido.ocupantes, so the occupant branch is only taken after plus or
		// minus changes it.
		ocpMesa.setText(""+Pedido.ocupantes);
		lvMenu.setAdapter(new ArrayAdapter<String>(this, R.layout.listview_item_grupos, subgrupos));

		lvMenu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				ConnectivityManager conn = (ConnectivityManager)getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo wifi  = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if(wifi != null){
					if(wifi.isConnected()){
						barra.setVisibility(View.VISIBLE);
						barra.bringToFront();
						bloco.setLigado(false);
						if(Pedido.sequencia != Integer.MIN_VALUE && !ocpMesa.getText().toString().equals(""+Pedido.ocupantes)){
							// Stored locally before the request; a successful reply overwrites it
							// with the server's count.
							Pedido.ocupantes =  Integer.parseInt(ocpMesa.getText().toString());
							JsonGetOcupantes getOcupantes = new JsonGetOcupantes();
							try {
								// Carries the chosen subgroup, so the reply lists that subgroup's
								// groups along with the count.
								URL url = new URI(Configs.scheme, Configs.servidor, Configs.inserirOcupantes,"ocupantes="+ocpMesa.getText()+"&comanda="+Pedido.comanda+"&subgrupo="+subgrupos.get(position), null).toURL();
								getOcupantes.execute(url.toString());
							} catch (Exception e) { ; }
						}else{
							Pedido.ocupantes =  Integer.parseInt(ocpMesa.getText().toString());
							JsonGetGrupos getItens = new JsonGetGrupos();
							getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							try {
								URL url = new URI(Configs.scheme, Configs.servidor, Configs.grupos, "subgrupo="+subgrupos.get(position), null).toURL();
								getItens.execute(url.toString());
							}catch(Exception e) {;}
						}
					}else{
						Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
				}
			}
		});

		finalizar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectivityManager conn = (ConnectivityManager)getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo wifi  = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if(wifi != null){

					if(wifi.isConnected()){

						JsonGetPedidos numeroPedido = new JsonGetPedidos(ListSubGrupos.this, getWindow());
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						barra.setVisibility(View.VISIBLE);
						barra.bringToFront();
						bloco.setLigado(false);
						try {
							// With no table, mesa is sent as Integer.MIN_VALUE, i.e.
							// "-2147483648".
							URL url = new URI(Configs.scheme, Configs.servidor, Configs.gerenciarPedido, "mesa="+Pedido.mesa+"&comanda="+Pedido.comanda+"&happyhour="+Pedido.happyHour+"&userlog="+Pedido.garcon+"&dispositivo="+Configs.numerotablet, null).toURL();
							numeroPedido.execute(url.toString());
						} catch (Exception e) { ; }

					}else{
						Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
				}
			}
		});

		cancelar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When faltaItemRemover is 1 the click does nothing; otherwise the order is
				// cleared and MesaComanda is brought back with CLEAR_TOP.
				if(Pedido.faltaItemRemover != 1) {
					Intent mesa = new Intent(getApplicationContext(), MesaComanda.class);
					mesa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Pedido.clearPedido();
					startActivity(mesa);
				}
			}
		});

		fim.setOnClickListener(new OnClickListener() {	

			@Override
			public void onClick(View v) {
				ConnectivityManager conn = (ConnectivityManager)getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo wifi  = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if(wifi != null){
					if(wifi.isConnected()){
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						barra.setVisibility(View.VISIBLE);
						barra.bringToFront();
						bloco.setLigado(false);
						JsonGetUpdateResponse getJson = new JsonGetUpdateResponse();
						String url = "";
						try {
							url = new URI(Configs.scheme, Configs.servidor, Configs.finalizar, "sequencia="+Pedido.sequencia+"&opcao=1&userlog="+Pedido.garcon, null).toURL().toString();
						} catch (Exception e) { ;}
						getJson.execute(url);
					}else{
						Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
				}
			}
		});

		mais.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper bound; each click adds one.
				ocpMesa.setText(""+(Integer.parseInt(ocpMesa.getText().toString())+1));
			}
		});

		menos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int ocupantes = Integer.parseInt(ocpMesa.getText().toString());
				// Never goes below 1, e.g. 3 becomes 2 but 1 stays 1.
				ocupantes = ocupantes > 1 ? ocupantes-1 : ocupantes;
				ocpMesa.setText(""+ocupantes);
			}
		});
	}

	public void onStart() {

		super.onStart();
		setTitle(getString(R.string.app_name)+" / "+Pedido.clienteComanda);
		Button  finalizar = findViewById(R.id.btnFinalizar);
		Button  fim   	  = findViewById(R.id.btnFim);	

		// Both Integer.MIN_VALUE and 0 disable sending and closing.
		if(Pedido.sequencia > 0){
			finalizar.setEnabled(true);
			fim.setEnabled(true);
		}else{
			finalizar.setEnabled(false);
			fim.setEnabled(false);
		}

		// Login is checked before the comanda: lost login destroys all Pedido state and goes to
		// Principal, while a lost comanda only clears the order.
		if(Pedido.idGarcon == Integer.MIN_VALUE){
			Intent principal = new Intent(this.getApplicationContext(), Principal.class);
			principal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Pedido.destroy();

			Toast.makeText(this.getApplicationContext(), "As Informacoes de Login foram Perdidas!\nFavor Logar Novamente.", Toast.LENGTH_LONG).show();
			startActivity(principal);
		}else if(Pedido.comanda == Integer.MIN_VALUE){
			Intent mesa = new Intent(this.getApplicationContext(), MesaComanda.class);
			mesa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Pedido.clearPedido();

			Toast.makeText(this.getApplicationContext(), "As Informacoes da Comanda foram Perdidas!\nFavor Entrar com elas novamente.", Toast.LENGTH_LONG).show();
			startActivity(mesa);
		}
	}

	/**
	 * Reads the boolean "finalizou"; on success it clears the order and returns to MesaComanda,
	 * otherwise it shows a toast and stays.
	 */
	private class JsonGetUpdateResponse extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... url) {
			// Runs off the UI thread and hands the response text to onPostExecute.
			return new JsonParser().getJsonStringFromUrl(url[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				JSONObject result_json = new JSONObject(result);
				String response		   = result_json.get("finalizou").toString();
				// Boolean.parseBoolean is true only for "true" in any letter case, so any other
				// value counts as failure.
				if(!Boolean.parseBoolean(response)){
					Toast.makeText(getApplicationContext(), "N\ufffdo foi Poss\ufffdvel Finalizar os Pedidos!", Toast.LENGTH_LONG).show();
				}else{
					Intent mesa = new Intent(getApplicationContext(), MesaComanda.class);
					Pedido.clearPedido();

					bloco.setLigado(true);
					barra.setVisibility(View.GONE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					mesa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mesa);
				}
			}catch(Exception e){;}

			// Reached after success, failure and any exception alike, so the screen is always
			// unlocked.
			bloco.setLigado(true);
			barra.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	private class JsonGetGrupos extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... url) {
			return new JsonParser().getJsonStringFromUrl(url[0]);
		}

		@Override
		protected void onPostExecute(String result){
			// The screen opens even after a parse error, with the lists filled up to the failing
			// entry, or empty.
			Intent listGrupo 	   = new Intent(getApplicationContext(), ListGrupos.class);
			Bundle bundle   	   = new Bundle();
			ArrayList<String> grupos = new ArrayList<String>();
			ArrayList<String> ids	 = new ArrayList<String>();

			try{
				JSONObject result_json = new JSONObject(result);
				JSONArray grp = result_json.getJSONArray("grupos");
				for(int i =0;i < grp.length();i++){
					JSONObject gp  = grp.getJSONObject(i);
					grupos.add(gp.get("nome").toString());
					// Names and ids are added in pairs, so both lists stay aligned index for
					// index.
					ids.add(gp.get("id").toString());
				}
			}catch(Exception e){
				Toast.makeText(getApplicationContext(), "Ocorreu um erro!\nEntre em contato com o Adminstrador do Sistema.", Toast.LENGTH_LONG).show();
			}

			bundle.putStringArrayList("grupos", grupos);
			bundle.putStringArrayList("ids", ids);

			bloco.setLigado(true);
			barra.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			listGrupo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			listGrupo.putExtras(bundle);
			startActivity(listGrupo);
		}
	}

	/**
	 * Handles the reply to an occupant update. On success the server's count replaces the local
	 * one, and the groups in the same reply are shown, or its products after a search by code.
	 */
	private class JsonGetOcupantes extends AsyncTask<String, Void, String>{
		// A search by code: the products in the reply open ListProdutos, as JsonGetProdutos does.
		boolean busca;

		@Override
		protected String doInBackground(String... url) {
			return new JsonParser().getJsonStringFromUrl(url[0]);
		}

		@Override
		protected void onPostExecute(String result){

			try{
				JSONObject result_json = new JSONObject(result);
				// getString turns a JSON boolean false into "false", which marks a refused update;
				// any other value must be an integer for getInt.
				if("false".equals(result_json.getString("ocupantes"))){
					Toast.makeText(getApplicationContext(), "N\ufffdo Foi Poss\ufffdvel Atualizar os Ocupantes!", Toast.LENGTH_LONG).show();
				}else{
					Pedido.ocupantes			 = result_json.getInt("ocupantes");
					if(busca){
						// The same reply is parsed on the UI thread as a product list; the early
						// return skips the unlock below, which JsonGetProdutos does itself.
						new JsonGetProdutos().onPostExecute(result);
						return;
					}
					ArrayList<String> grupos = new ArrayList<String>();
					ArrayList<String> ids	 = new ArrayList<String>();
					JSONArray grp = result_json.getJSONArray("grupos");
					for(int i =0;i < grp.length();i++){
						JSONObject gp  = grp.getJSONObject(i);
						grupos.add(gp.get("nome").toString());
						ids.add(gp.get("id").toString());
					}

					Intent listGrupo 	   = new Intent(getApplicationContext(), ListGrupos.class);
					Bundle bundle   	   = new Bundle();

					bundle.putStringArrayList("grupos", grupos);
					bundle.putStringArrayList("ids", ids);

					bloco.setLigado(true);
					barra.setVisibility(View.GONE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					listGrupo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					listGrupo.putExtras(bundle);
					startActivity(listGrupo);
				}
			}catch(Exception e){;}
			bloco.setLigado(true);
			barra.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Turns each product into a map keyed Id, Produto, Preco, Ing, Url and PizzaUmQuarto and opens
	 * ListProdutos; an empty array only shows a toast and stays here.
	 */
	public class JsonGetProdutos extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... url) {
			return new JsonParser().getJsonStringFromUrl(url[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			ArrayList<HashMap<String, String>>produtos = new ArrayList<HashMap<String,String>>();
			try{
				JSONObject result_json = new JSONObject(result);
				JSONArray produto = result_json.getJSONArray("produtos");
				if(produto.length() == 0){
					Toast.makeText(getApplicationContext(), "Nenhum produto cadastrado.", Toast.LENGTH_LONG).show();
				}else{
					for(int i =0;i < produto.length();i++){
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject pro  = produto.getJSONObject(i);
						// A product missing any of these keys throws JSONException, which shows
						// the error toast, and no screen is opened.
						map.put("Id",pro.get("id").toString());
						map.put("Produto",pro.get("nome").toString());
						map.put("Preco",pro.get("preco").toString());
						map.put("Ing", pro.get("ingrds").toString());
						map.put("Url", pro.get("url").toString());
						map.put("PizzaUmQuarto", pro.get("pizzaumquarto").toString());
						produtos.add(map);
					}
					Intent intent = new Intent(getApplicationContext(),ListProdutos.class);
					// ArrayList and HashMap are Serializable, so the whole list travels as one
					// extra.
					intent.putExtra("produtos", produtos);
					bloco.setLigado(true);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					barra.setVisibility(View.GONE);
					startActivity(intent);
				}
			}catch(Exception e){
				Toast.makeText(getApplicationContext(), "Ocorreu um erro!\nEntre em contato com o Adminstrador do Sistema.", Toast.LENGTH_LONG).show();
			}

			// Runs in every case, so after a successful start the unlock simply repeats.
			bloco.setLigado(true);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			barra.setVisibility(View.GONE);
		}	
	}
}
