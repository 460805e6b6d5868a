package evsavan.com.br;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.Toast;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that lists the comandas in four grids (all, yellow, red, green) from string arrays passed
 * as Intent extras. Touching an item, or a code read from a QR code, validates that comanda on the
 * server before the order flow opens.
 */
public class Comandas extends Activity {
	/**
	 * Switched off with setLigado(false) when each request starts and back on with setLigado(true)
	 * in every result handler, so the two calls must stay paired.
	 */
	private RelLayout bloco;
	/** Armazena o progress bar do layout, do tipo ProgressBar */
	private ProgressBar barra;
	/** Armazena o dialogo de carregamento, do tipo ProgressDialog */
	private ProgressDialog dialog;
	/**
	 * Classe para realizar o consumo dos dados de acesso a um WebService
	 * para validar uma comanda. Pego os dados da comanda primeiro; caso não tenha
	 * pedido em aberto busco os grupos ou subgrupos, senão abro o pedido existente.
	 */
	private class JsonGetComanda extends AsyncTask<String, Void, String>{
		/**
		 * Runs off the UI thread and returns the raw response text unparsed; all parsing and UI
		 * work is left to onPostExecute.
		 */
		@Override
		protected String doInBackground(String... url) {
			String servidor = url[0];
			JsonParser consumoWeb = new JsonParser();
			
			return consumoWeb.getJsonStringFromUrl(servidor);
		}
		/**
		 * Handles the validation result. Any parse failure, missing key or non-numeric field jumps
		 * to the catch below, which restores the UI.
		 */
		@Override
		protected void onPostExecute(String json)
		{
			// Construo um array de dados com os dados da comanda baixada
			try
			{
				
				JSONObject resposta = new JSONObject(json);
				
				// The response carries an array under "valido" whose first element is itself an
				// array. An empty inner array means the comanda was not accepted.
				JSONArray vetor = resposta.getJSONArray("valido");
				
				// This is read before the validity check, so Pedido.clienteComanda is updated even
				// when the comanda turns out to be invalid.
				Pedido.clienteComanda = resposta.getString("clientecomanda");
				
				JSONArray registros = vetor.getJSONArray(0);
				
				if(registros.length() == 0)
				{
					Toast.makeText(getApplicationContext(), "Comanda Inválida!", Toast.LENGTH_LONG).show();
					// Thrown only to reach the catch block so the progress bar and screen flag are
					// reset. The toast has already told the user.
					throw new Exception("Comanda Inválida!");
				}
				
				JSONObject registro = registros.getJSONObject(0);
				
				
				// With tables enabled, "codmesa" is used as the table when it differs from the
				// comanda number. Otherwise "mesa" is used. For example, codmesa 7 and comanda 15
				// give mesa 7, while codmesa 15 and comanda 15 fall back to "mesa".
				if(Configs.TemMesa) 
				{
					/* Tem Mesa então Posso usar como mesa! e Mostro no app como tal!*/
					
					if(!registro.get("codmesa").toString().equals(registro.get("comanda").toString()))
					{						
						Pedido.mesa = Integer.parseInt(registro.get("codmesa").toString());
					} else {
						Pedido.mesa = Integer.parseInt(registro.get("mesa").toString());
					}
					
				} else {
					// Caso não tenha mesa, a mesa acaba sendo a propria comanda!
					Pedido.mesa = Integer.parseInt(registro.get("comanda").toString());
				}

				// These parseInt calls throw on non-numeric text, which also ends in the catch
				// block. The Pedido fields set above stay as already assigned.
				Pedido.comanda   = Integer.parseInt(registro.get("comanda").toString());
				Pedido.ocupantes = Integer.parseInt(registro.get("ocupantes").toString());
				Pedido.comandaFechada = Integer.parseInt(registro.get("comandafechada").toString());
			
				
				// A "sequencia" of the literal text "false" means the comanda has no open order,
				// so a new order starts from the group or subgroup list. Any other value must
				// parse as the open order's number.
				if(registro.get("sequencia").toString().equals("false"))
				{
					Pedido.sequencia = Integer.MIN_VALUE;
					if(Configs.TemSubgrupo)
					{
						// executa a classe que busca os dados na internet de Subgrupos no Servidor

						String servidor = "";

						// armazena a url montando os dados de acesso
						URI maquina = new URI(Configs.scheme, Configs.servidor, Configs.subgrupos, null);
						// converte em string e atribui a variavel
						servidor = maquina.toURL().toString();

						// With subgroups enabled, the subgroup list is fetched first and the group
						// list is skipped here.
						new JsonGetSubGrupos().execute(new String[]{servidor});
						
					} else {
						// Pedido vazio pesquiso os grupos de produtos e depois os produtos com todos(valor vazio) os produtos!
						
						// executa a classe que busca os dados na internet de grupos no Servidor						
						String servidor = "";

						// armazena a url montando os dados de acesso
						URI maquina = new URI(Configs.scheme, Configs.servidor, Configs.grupos, "subgrupo=", null);
						// converte em string e atribui a variavel
						servidor = maquina.toURL().toString();

						new JsonGetGrupos().execute(new String[]{servidor});				
	
	
					}
				}else{
					
					// Set before the URL below is built, and the open order is then loaded for
					// this table and comanda.
					Pedido.sequencia = Integer.parseInt(registro.get("sequencia").toString());

						String servidor = "";
	
						// armazena a url montando os dados de acesso
						URI maquina = new URI(Configs.scheme, Configs.servidor, Configs.gerenciarPedido,
								"mesa="+Pedido.mesa+"&comanda="+Pedido.comanda+"&happyhour="+Pedido.happyHour + "&userlog=" + Pedido.garcon+ "&dispositivo=" +Configs.numerotablet, null);
						// converte em string e atribui a variavel
						servidor = maquina.toURL().toString();
						
						// The order loader receives this activity and its window so it can work on
						// this screen after the download.
						JsonGetPedidos pedido = new JsonGetPedidos(Comandas.this,getWindow());
						// busca o pedido em aberto da comanda
						pedido.execute(new String[]{servidor});
					
				}
				
			} catch(Exception e)
			{
						// Failure path: the screen is unlocked and the keep-screen-on flag is
						// cleared, because no later task will do it.
						bloco.setLigado(true);
						barra.setVisibility(View.GONE);
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						
					// A body that is exactly two double quotes is read as a refusal of access.
					// After the warning, the session data is cleared and the previous screen is
					// restored 5000 ms later. Any other failure just leaves the user on this
					// screen.
					if(json.equals("\"\"")) {
						Tools.mandaraviso(Comandas.this, "ATENCAO", "Você não tem permissão de acesso para este conteúdo!");
						// aguarda alguns segundos com o aviso e volta para a tela anterior
						new Handler().postDelayed(new Runnable(){
							public void run() {
								Pedido.destroy();
								// Calls the Activity's own back handling directly from inside the
								// inner class.
								Comandas.super.onBackPressed();
									}
								}, 5000);
					}


			}			

			
		}
	}
	/**
	 * Plain holder pairing a subject with a description. Both values are stored as given.
	 */
	public class Converter {

	    private String subject;     
	    private String description; 

	    public Converter(String assunto, String descricao) {
	        setSubject(assunto);
	        setDescription(descricao);
	    }

	    public String getSubject() {
	        return subject;
	    }
	    public void setSubject(String subject) {
	        this.subject = subject; 
	    }
	    public String getDescription() {
	        return description;
	    }
	    public void setDescription(String description) {
	        this.description = description;
	    }
	    
	    
	}
	/**
	 * Fetches the user's messages and opens the Notificacoes screen with them.
	 */
	private class JsonGetNotificacoes extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... url) {
			String servidor = url[0];
			JsonParser consumoWeb = new JsonParser();
			
			return consumoWeb.getJsonStringFromUrl(servidor);
		}
		@Override
		protected void onPostExecute(String json)
		{
			// Construo um array de dados com as mensagens baixadas
			try
			{
				
				JSONObject resposta = new JSONObject(json);
				
				// Expects the messages under "mesagem" as an array of strings. Each entry is
				// copied in order into the array passed to the next screen.
				JSONArray notificacoes  = resposta.getJSONArray("mensagem");				
				
				Intent notif = new Intent(getApplicationContext(), Notificacoes.class);
				
				String[] notificacao = new String[notificacoes.length()];
				
				// Preencho a string com as mensagens recebidas
				for(int i = 0; i < notificacoes.length(); i++)
				{
					notificacao[i] = notificacoes.getString(i);				
				}

				// Sent under the key "notificacoes", which the Notificacoes screen reads.
				notif.putExtra("notificacoes", notificacao); // envia as mensagens montadas a partir do array

				// A classe Notificacoes sera chamada
				startActivity(notif);
				
				// The UI is restored after the new screen is started, so returning to this screen
				// finds it unlocked.
				bloco.setLigado(true);
				barra.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						
				
			} catch(Exception e)
			{
				    // On any failure the UI is unlocked and no message screen opens.
				    bloco.setLigado(true);
					barra.setVisibility(View.GONE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					
					
			}			
			
		}
	}
	
	
	/**
	 * Validates a comanda code, used here for codes read from a QR code. The same code is sent as
	 * both "mesa" and "comanda". Only the Wi-Fi network is checked: without a Wi-Fi network, or
	 * when it is not connected, only a toast is shown and no request is made.
	 */
	private void confirma(String codigo)
	{
		// faço a leitura da natureza da rede do disposito (local ou internet)
		ConnectivityManager cnMan = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		

		// verifico se ha uma conexão WI-FI disponivel
		NetworkInfo wifi = cnMan.getNetworkInfo( ConnectivityManager.TYPE_WIFI);

		// e possui rede?
		if( wifi != null )
		{
			// possui rede local em funcionamento?
			if( wifi.isConnected() )
			{
				// executa a classe que busca os dados na internet no Servidor
				JsonGetComanda confirma = new JsonGetComanda();

				String servidor = "";
				
				// Keeps the display awake while the request runs. Every result path in
				// JsonGetComanda clears the flag again.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
				
				barra.setVisibility(View.VISIBLE);
				barra.bringToFront();
				
				bloco.setLigado(false);

				try {
					// armazena a url montando os dados de acesso
					URI maquina = new URI(Configs.scheme, Configs.servidor, Configs.validarComanda,
								"mesa="+codigo+"&comanda="+codigo+"&codigo=" + 
					 		    	 Pedido.idGarcon + "&userlog=" + Pedido.garcon+ "&dispositivo=" + Configs.numerotablet, null);
					// converte em string e atribui a variavel
					servidor = maquina.toURL().toString();

				} catch (Exception e){}


				confirma.execute(new String[]{servidor});
			} else {
				// Dispositivo não conectado a uma rede local?
				Toast.makeText(getApplicationContext(), "Este Dispositivo nao esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
			}
		}
		else {
			// Nenhuma rede encontrada
			Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!",Toast.LENGTH_LONG).show();
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();

			if(Configs.comandaNoQRCODE != "")
			{
				// The code left by the QR code screen is validated when this screen becomes
				// visible again.
				confirma(Configs.comandaNoQRCODE);
				
				// Cleared after use so a later onStart does not validate the same code a second
				// time.
				Configs.comandaNoQRCODE = "";
			}


	}	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_comandas);

		setRequestedOrientation(Configs.orientacao);
		
		barra = findViewById(R.id.pbLoading);
		
		bloco = findViewById(R.id.bloco);
		
		
		
		Button btnGerarComanda = findViewById(R.id.btnNovaComanda);
		
		Button btnAtualizar = findViewById(R.id.btnAtualizar);
		
		Button btnLerComanda = findViewById(R.id.btnLerComandaQrCode);
		
		Button btnNotificar = findViewById(R.id.btnMensagens);
		
		btnGerarComanda.setOnClickListener(new View.OnClickListener() {	
			 public void onClick(View arg0) {
				 Intent pedidos = new Intent(Comandas.this, MesaComanda.class);

				 startActivity(pedidos);
				 // Closed so that going back from the new-comanda screen does not return to this
				 // list.
				 finish();
			 }
		 });
		
		btnLerComanda.setOnClickListener(new View.OnClickListener() {	
			 public void onClick(View arg0) {
				 Intent qrcode = new Intent(Comandas.this, QrCode.class);

				 // The "tipo" extra tells the QR code screen that a comanda code is being read.
				 qrcode.putExtra("tipo", "comanda");
				 startActivity(qrcode);
			 }
		 });
		
		// Reloads the lists from the server. On success JsonGetComandasInformacoes reopens this
		// screen with fresh extras.
		btnAtualizar.setOnClickListener(new View.OnClickListener() {	
			 public void onClick(View arg0) {
				 // faço a leitura da natureza da rede do disposito (local ou internet)
					ConnectivityManager cnMan = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
					

					// verifico se ha uma conexão WI-FI disponivel
					NetworkInfo wifi = cnMan.getNetworkInfo( ConnectivityManager.TYPE_WIFI);

					// e possui rede?
					if( wifi != null )
					{
						// possui rede local em funcionamento?
						if( wifi.isConnected() )
						{
							// executa a classe que busca os dados na internet no Servidor
							JsonGetComandasInformacoes atualizar = new JsonGetComandasInformacoes();

							String servidor = "";
							
							getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							
							bloco.setLigado(false);
							// This dialog is created only on this path. JsonGetComandasInformacoes
							// cancels it in both its success and failure branches.
							dialog=ProgressDialog.show(Comandas.this,"","Carregando. Aguarde...",true);
							try {
								// armazena a url montando os dados de acesso
								URI maquina = new URI(Configs.scheme,Configs.servidor,Configs.comandas,null,null);
								// converte em string e atribui a variavel
								servidor = maquina.toURL().toString();

							} catch (Exception e){}


							atualizar.execute(new String[]{servidor});
						} else {
							// Dispositivo não conectado a uma rede local?
							Toast.makeText(getApplicationContext(), "Este Dispositivo não está conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
						}
					}
					else {
						// Nenhuma rede encontrada
						Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
					}
			 }
		 });

		
		btnNotificar.setOnClickListener(new View.OnClickListener() {	
			 public void onClick(View arg0) {
				 // faço a leitura da natureza da rede do disposito (local ou internet)
					ConnectivityManager cnMan = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
					

					// verifico se ha uma conexão WI-FI disponivel
					NetworkInfo wifi = cnMan.getNetworkInfo( ConnectivityManager.TYPE_WIFI);

					// e possui rede?
					if( wifi != null )
					{
						// possui rede local em funcionamento?
						if( wifi.isConnected() )
						{
							// executa a classe que busca os dados na internet no Servidor
							JsonGetNotificacoes notificar = new JsonGetNotificacoes();

							String servidor = "";
							
							getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							
							barra.setVisibility(View.VISIBLE);
							barra.bringToFront();
							
							bloco.setLigado(false);

							try {
								// armazena a url montando os dados de acesso
								URI maquina = new URI(Configs.scheme,Configs.servidor,Configs.notificacoesUsuario,"codigo="+ Pedido.idGarcon,null);
							
									
								// converte em string e atribui a variavel
								servidor = maquina.toURL().toString();

							} catch (Exception e){}


							notificar.execute(new String[]{servidor});
						} else {
							// Dispositivo não conectado a uma rede local?
							Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
						}
					}
					else {
						// Nenhuma rede encontrada
						Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
					}
			 }
		 });
		
		
		GridView lstAmarelo  = findViewById(R.id.gvAmarelo);
		GridView lstVermelho = findViewById(R.id.gvVermelho);
		GridView lstVerde    = findViewById(R.id.gvVerde);
		GridView lstTodos    = findViewById(R.id.gvTodosComandas);
		
		
		
		// Verifico se a Intent foi chamada para obter dados
        Intent param = getIntent();

		
		String[] amarelocominfo = param.getStringArrayExtra("amarelo");
		String[] vermelhocominfo = param.getStringArrayExtra("vermelho");
		String[] verdecominfo = param.getStringArrayExtra("verde");
		String[] todosinfo = param.getStringArrayExtra("todos");
		
		ArrayList listaAmarelo = new ArrayList();
		ArrayList listaVermelho = new ArrayList();
		ArrayList listaVerde = new ArrayList();
		ArrayList listaTodos = new ArrayList();
		
		HashMap itemHashMap;        
        String[] temp;
		

		for(int i = 0; i < todosinfo.length; i++)
		{
			// dou um split na string para poder pegar correto os registros
			temp = todosinfo[i].split(";");
			
			itemHashMap = new HashMap();
			itemHashMap.put("linha1", temp[0]);
			itemHashMap.put("linha2", temp[1]);
			itemHashMap.put("linha3", temp[3]);
			
			

			if(temp[2].equals("1"))
			{
				itemHashMap.put("img",Integer.toString(R.drawable.vermelho));
			} 
			if(temp[2].equals("2"))
			{
				itemHashMap.put("img",Integer.toString(R.drawable.amarelo));
			}  
			if(temp[2].equals("3"))
			{
				itemHashMap.put("img", Integer.toString(R.drawable.verde));
			}  
			
			listaTodos.add(itemHashMap);
		}
		
		// In the colour lists each entry has three fields, and the icon comes from the list the
		// entry belongs to, not from the data.
		for(int i = 0; i < amarelocominfo.length; i++)
		{
			// dou um split na string para poder pegar correto os registros
			temp = amarelocominfo[i].split(";");
			
			temp[2].split(" ");
			itemHashMap = new HashMap();
            itemHashMap.put("linha1", temp[0]);
            itemHashMap.put("linha2", temp[1]);
            itemHashMap.put("linha3", temp[2]);
            itemHashMap.put("img",Integer.toString(R.drawable.amarelo));

            
            listaAmarelo.add(itemHashMap);
		}
		for(int i = 0; i < vermelhocominfo.length; i++)
		{
			// dou um split na string para poder pegar correto os registros
			temp = vermelhocominfo[i].split(";");
			
			temp[2].split(" ");
			itemHashMap = new HashMap();
            itemHashMap.put("linha1", temp[0]);
            itemHashMap.put("linha2", temp[1]);
            itemHashMap.put("linha3", temp[2]);
            itemHashMap.put("img",Integer.toString(R.drawable.vermelho));
            
            listaVermelho.add(itemHashMap);
		}
		for(int i = 0; i < verdecominfo.length; i++)
		{
			// dou um split na string para poder pegar correto os registros
			temp = verdecominfo[i].split(";");
			
			temp[2].split(" ");
			itemHashMap = new HashMap();
            itemHashMap.put("linha1", temp[0]);
            itemHashMap.put("linha2", temp[1]);
            itemHashMap.put("linha3", temp[2]);
            itemHashMap.put("img",Integer.toString(R.drawable.verde));
            
            listaVerde.add(itemHashMap);
		}		
		
		TabHost tabs=findViewById(R.id.tabHost2);

		
		tabs.setup();

		// Tab order: all, no service (yellow), asked for the bill (red), being served (green). The
		// content ids tab1 to tab4 must match the layout.
		TabHost.TabSpec specTodos=tabs.newTabSpec("Tab 1");
		specTodos.setContent(R.id.tab1);
		specTodos.setIndicator("Todos", getResources().getDrawable(R.drawable.todos));

		
		TabHost.TabSpec specAmarelo=tabs.newTabSpec("Tab 2");
		specAmarelo.setIndicator("Sem \nAtendimento", getResources().getDrawable(R.drawable.amarelo));
		specAmarelo.setContent(R.id.tab2);


		TabHost.TabSpec specVermelho=tabs.newTabSpec("Tab 3");
		specVermelho.setIndicator("Pediu \nConta", getResources().getDrawable(R.drawable.vermelho));
		specVermelho.setContent(R.id.tab3);
		
		TabHost.TabSpec specVerde=tabs.newTabSpec("Tab 4");
		specVerde.setIndicator("Atendimento", getResources().getDrawable(R.drawable.verde));
		specVerde.setContent(R.id.tab4);
		
		tabs.addTab(specTodos);
		tabs.addTab(specAmarelo);
		tabs.addTab(specVermelho);
		tabs.addTab(specVerde);
		
		// Keys and view ids are matched by position. Both arrays must keep the same order and
		// length.
		final String[] de = {"linha1", "linha2","linha3","img" };
		final int[] para = {R.id.text1,R.id.text2,R.id.text3,R.id.imgTodos};
		
				SimpleAdapter adapterAmarelo = new SimpleAdapter(this,
						listaAmarelo, R.layout.gridview_item_todos,
																de, para);
				
				SimpleAdapter adapterVermelho = new SimpleAdapter(this,
						listaVermelho, R.layout.gridview_item_todos,
																de, para);
				
				SimpleAdapter adapterVerde = new SimpleAdapter(this,
						listaVerde, R.layout.gridview_item_todos,
																de, para);
				
				SimpleAdapter adapterTodos = new SimpleAdapter(this,
						listaTodos, R.layout.gridview_item_todos,
																de, para);
				lstAmarelo.setAdapter(adapterAmarelo);
                lstVermelho.setAdapter(adapterVermelho);
                lstVerde.setAdapter(adapterVerde);
                lstTodos.setAdapter(adapterTodos);
				
                // Shared by the yellow grid. The other three grids use copies with the same
                // behaviour.
                AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() 
				{
					@SuppressWarnings("unchecked")
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						
						// The item's "linha1" value, the first field of the record, is what
						// identifies the comanda in the request.
						HashMap<String, String> listItem =(HashMap<String, String>) parent.getItemAtPosition(position);


						// dou um split de uma string de um item do grid view para 
						// obter o terceiro campo do item escolhido
						String comanda = parent.getItemAtPosition(position).toString().split(",")[2];
						
						comanda = comanda.split("=")[1];
						
						comanda = comanda.replace("}","");
						
						// faço a leitura da natureza da rede do disposito (local ou internet)
						ConnectivityManager cnMan = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
						

						// verifico se ha uma conexão WI-FI disponivel
						NetworkInfo wifi = cnMan.getNetworkInfo( ConnectivityManager.TYPE_WIFI);

						// e possui rede?
						if( wifi != null )
						{
							// possui rede local em funcionamento?
							if( wifi.isConnected() )
							{
								// executa a classe que valida a comanda no Servidor
								JsonGetComanda validar = new JsonGetComanda();

								String servidor = "";
								
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								
								barra.setVisibility(View.VISIBLE);
								barra.bringToFront();
								
								bloco.setLigado(false);

								try {
									// armazena a url montando os dados de acesso
									URI maquina = new URI(Configs.scheme, Configs.servidor, Configs.validarComanda,
												"mesa="+listItem.get("linha1")+"&comanda="+listItem.get("linha1")+"&codigo=" + 
									 		    	 Pedido.idGarcon + "&userlog=" + Pedido.garcon+ "&dispositivo=" +Configs.numerotablet, null);
									// converte em string e atribui a variavel
									servidor = maquina.toURL().toString();

								} catch (Exception e){}


								validar.execute(new String[]{servidor});
							} else {
								// Dispositivo não conectado a uma rede local?
								Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
							}
						}
						else {
							// Nenhuma rede encontrada
							Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
						}

					}
				};
				
                lstAmarelo.setOnItemClickListener(itemClickListener);
                
                // Same flow as the yellow grid's listener, applied to the red grid.
                lstVermelho.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
                        
                    	HashMap<String, String> listItem =(HashMap<String, String>) parent.getItemAtPosition(position);


						// dou um split de uma string de um item do grid view para 
						// obter o terceiro campo do item escolhido
						String comanda = parent.getItemAtPosition(position).toString().split(",")[2];
						
						comanda = comanda.split("=")[1];
						
						comanda = comanda.replace("}","");
						
						// faço a leitura da natureza da rede do disposito (local ou internet)
						ConnectivityManager cnMan = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
						

						// verifico se ha uma conexão WI-FI disponivel
						NetworkInfo wifi = cnMan.getNetworkInfo( ConnectivityManager.TYPE_WIFI);

						// e possui rede?
						if( wifi != null )
						{
							// possui rede local em funcionamento?
							if( wifi.isConnected() )
							{
								// executa a classe que valida a comanda no Servidor
								JsonGetComanda validar = new JsonGetComanda();

								String servidor = "";
								
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								
								barra.setVisibility(View.VISIBLE);
								barra.bringToFront();
								
								bloco.setLigado(false);

								try {
									// armazena a url montando os dados de acesso
									URI maquina = new URI(Configs.scheme, Configs.servidor, Configs.validarComanda,
												"mesa="+listItem.get("linha1")+"&comanda="+listItem.get("linha1")+"&codigo=" + 
									 		    	 Pedido.idGarcon + "&userlog=" + Pedido.garcon+ "&dispositivo=" +Configs.numerotablet, null);
									// converte em string e atribui a variavel
									servidor = maquina.toURL().toString();

								} catch (Exception e){}


								validar.execute(new String[]{servidor});
							} else {
								// Dispositivo não conectado a uma rede local?
								Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
							}
						}
						else {
							// Nenhuma rede encontrada
							Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
						}

                    }
                });
                
                // Same flow as the yellow grid's listener, applied to the green grid.
                lstVerde.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
                        
                    	HashMap<String, String> listItem =(HashMap<String, String>) parent.getItemAtPosition(position);


						// dou um split de uma string de um item do grid view para 
						// obter o terceiro campo do item escolhido
						String comanda = parent.getItemAtPosition(position).toString().split(",")[2];
						
						comanda = comanda.split("=")[1];
						
						comanda = comanda.replace("}","");
						
						// faço a leitura da natureza da rede do disposito (local ou internet)
						ConnectivityManager cnMan = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
						

						// verifico se ha uma conexão WI-FI disponivel
						NetworkInfo wifi = cnMan.getNetworkInfo( ConnectivityManager.TYPE_WIFI);

						// e possui rede?
						if( wifi != null )
						{
							// possui rede local em funcionamento?
							if( wifi.isConnected() )
							{
								// executa a classe que valida a comanda no Servidor
								JsonGetComanda validar = new JsonGetComanda();

								String servidor = "";
								
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								
								barra.setVisibility(View.VISIBLE);
								barra.bringToFront();							
								
								bloco.setLigado(false);

								try {
									// armazena a url montando os dados de acesso
									URI maquina = new URI(Configs.scheme, Configs.servidor, Configs.validarComanda,
												"mesa="+listItem.get("linha1")+"&comanda="+listItem.get("linha1")+"&codigo=" + 
									 		    	 Pedido.idGarcon + "&userlog=" + Pedido.garcon+ "&dispositivo=" +Configs.numerotablet, null);
									// converte em string e atribui a variavel
									servidor = maquina.toURL().toString();

								} catch (Exception e){}


								validar.execute(new String[]{servidor});
							} else {
								// Dispositivo não conectado a uma rede local?
								Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
							}
						}
						else {
							// Nenhuma rede encontrada
							Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
						}

                    }
                });
                // Same flow as the yellow grid's listener, applied to the all grid.
                lstTodos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
                        
                    	HashMap<String, String> listItem =(HashMap<String, String>) parent.getItemAtPosition(position);


						// dou um split de uma string de um item do grid view para 
						// obter o terceiro campo do item escolhido
						String comanda = parent.getItemAtPosition(position).toString().split(",")[2];
						
						comanda = comanda.split("=")[1];
						
						comanda = comanda.replace("}","");
						
						// faço a leitura da natureza da rede do disposito (local ou internet)
						ConnectivityManager cnMan = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
						

						// verifico se ha uma conexão WI-FI disponivel
						NetworkInfo wifi = cnMan.getNetworkInfo( ConnectivityManager.TYPE_WIFI);

						// e possui rede?
						if( wifi != null )
						{
							// possui rede local em funcionamento?
							if( wifi.isConnected() )
							{
								// executa a classe que valida a comanda no Servidor
								JsonGetComanda validar = new JsonGetComanda();

								String servidor = "";
								
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								
								barra.setVisibility(View.VISIBLE);
								barra.bringToFront();							
								
								bloco.setLigado(false);

								try {
									// armazena a url montando os dados de acesso
									URI maquina = new URI(Configs.scheme, Configs.servidor, Configs.validarComanda,
												"mesa="+listItem.get("linha1")+"&comanda="+listItem.get("linha1")+"&codigo=" + 
									 		    	 Pedido.idGarcon + "&userlog=" + Pedido.garcon+ "&dispositivo=" +Configs.numerotablet, null);
									// converte em string e atribui a variavel
									servidor = maquina.toURL().toString();

								} catch (Exception e){}


								validar.execute(new String[]{servidor});
							} else {
								// Dispositivo não conectado a uma rede local?
								Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
							}
						}
						else {
							// Nenhuma rede encontrada
							Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
						}

                    }
                });
	}
	
	
	/**
	 * Classe para realizar o consumo dos dados de acesso a um WebService
	 * para obter as listas de comandas (amarelo, vermelho, verde e todos)
	 * e reabrir esta tela com os dados atualizados.
	 */
	private class JsonGetComandasInformacoes extends AsyncTask<String, Void, String>{
		/**
		 * Downloads the four comanda lists used to rebuild this screen.
		 */
		@Override
		protected String doInBackground(String... url) {
			String servidor = url[0];
			JsonParser consumoWeb = new JsonParser();

			return consumoWeb.getJsonStringFromUrl(servidor);
		}
		@Override
		protected void onPostExecute(String json)
		{
			// Construo os arrays de dados com as comandas baixadas
			try
			{
				
				JSONObject resposta = new JSONObject(json);
				
				// All four keys are required. A missing one makes getJSONArray throw, no new
				// screen opens, and the current lists stay on display.
				JSONArray amarelo  = resposta.getJSONArray("amarelo");
				JSONArray vermelho = resposta.getJSONArray("vermelho");				
				JSONArray verde    = resposta.getJSONArray("verde");				
				JSONArray todos    = resposta.getJSONArray("todos");
				
				
				// Opens a new instance of this same screen with the fresh lists. The finish() call
				// below closes the current one so only one stays on the stack.
				Intent comandas = new Intent(getApplicationContext(), Comandas.class);
				
				// Each array is sized to its JSON array so the receiving screen sees exactly the
				// downloaded entries, and an empty list gives a zero-length array.
				String[] mamarelo = new String[amarelo.length()];
				String[] mvermelho = new String[vermelho.length()];
				String[] mverde = new String[verde.length()];
				String[] mtodos = new String[todos.length()];
				
				// Preencho as strings com as comandas de cada situação
				for(int i = 0; i < amarelo.length(); i++)
				{
					mamarelo[i] = amarelo.getString(i);
					
									
				}
				for(int i = 0; i < vermelho.length(); i++)
				{
					mvermelho[i] = vermelho.getString(i);
				}
				for(int i = 0; i < verde.length(); i++)
				{
					mverde[i] = verde.getString(i);
				}
				for(int i = 0; i < todos.length(); i++)
				{
					mtodos[i] = todos.getString(i);
				}
				comandas.putExtra("amarelo", mamarelo);
				comandas.putExtra("vermelho", mvermelho);
				comandas.putExtra("verde", mverde);
				comandas.putExtra("todos", mtodos);

				dialog.cancel();
				bloco.setLigado(true);
				barra.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				startActivity(comandas);
				finish();
			} catch(Exception e)
			{
				dialog.cancel();
				bloco.setLigado(true);
				barra.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				// Same refusal handling as in JsonGetComanda: a body of two quotes clears the
				// session and goes back after 5000 ms.
				if(json.equals("\"\"")) {
					Tools.mandaraviso(Comandas.this, "ATENCAO", "Você não tem permissão de acesso para este conteúdo!");
					// aguarda alguns segundos com o aviso e volta para a tela anterior
					new Handler().postDelayed(new Runnable(){
						public void run() {
							Pedido.destroy();
							Comandas.super.onBackPressed();
						}
					}, 5000);
				}
			}			

			
		}
	}
	
	
	/**
	 * Classe para realizar o consumo dos dados de acesso a um WebService
	 * para obter a lista de grupos e abrir a tela de grupos.
	 */
	private class JsonGetGrupos extends AsyncTask<String, Void, String>{
		/**
		 * Downloads the product groups and opens the ListGrupos screen.
		 */
		@Override
		protected String doInBackground(String... url) {
			String servidor = url[0];
			JsonParser consumoWeb = new JsonParser();

			return consumoWeb.getJsonStringFromUrl(servidor);
		}
		@Override
		protected void onPostExecute(String json)
		{
			// Construo um array de dados com os dados do grupo baixado
			final Intent grupos = new Intent(getApplicationContext(), ListGrupos.class);

			Bundle extras  = new Bundle();			
		    ArrayList<String> nomes = new ArrayList<String>();
		    ArrayList<String> ids  = new ArrayList<String>();

		    
			try
			{
				JSONObject resposta = new JSONObject(json);
				
				JSONArray jsonGrupos  = resposta.getJSONArray("grupos");
				
				
				// "grupos" and "ids" are filled together, so index i in both lists refers to the
				// same group.
				for(int i=0; i < jsonGrupos.length(); i++)
				{
					JSONObject jsonGrupo =  jsonGrupos.getJSONObject(i);
				
					
					// guardo o nome e o id de cada grupo nas listas
					nomes.add(jsonGrupo.get("nome").toString());
					ids.add(jsonGrupo.get("id").toString());
				}
			} catch(Exception e)
			{

			}			

				
			extras.putStringArrayList("grupos", nomes);
			
			extras.putStringArrayList("ids", ids);
			
			bloco.setLigado(true);
			barra.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			// Clears any activities stacked above an existing ListGrupos instance, so the group
			// screen is not duplicated.
			grupos.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			grupos.putExtras(extras);
			startActivity(grupos);
			
			
		}
	}
	
	/**
	 * Classe para realizar o consumo dos dados de acesso a um WebService
	 * para obter a lista de subgrupos e abrir a tela de subgrupos.
	 */
	private class JsonGetSubGrupos extends AsyncTask<String, Void, String>{
		/**
		 * Downloads the subgroups and opens the ListSubGrupos screen.
		 */
		@Override
		protected String doInBackground(String... url) {
			String servidor = url[0];
			JsonParser consumoWeb = new JsonParser();

			return consumoWeb.getJsonStringFromUrl(servidor);
		}
		@Override
		protected void onPostExecute(String json)
		{
			// Construo um array de dados com os dados do subgrupo baixado
			final Intent subgrupos = new Intent(getApplicationContext(), ListSubGrupos.class);

			Bundle extras  = new Bundle();			
		    ArrayList<String> nomes = new ArrayList<String>();

		    
			try
			{
				JSONObject resposta = new JSONObject(json);
				
				JSONArray jsonSubgrupos  = resposta.getJSONArray("subgrupos");
				
				
				for(int i=0; i < jsonSubgrupos.length(); i++)
				{
					JSONObject jsonSubgrupo =  jsonSubgrupos.getJSONObject(i);
				
					
					// guardo o nome de cada subgrupo na lista
					nomes.add(jsonSubgrupo.get("nome").toString());
				}
				// Read after the loop. If parsing fails earlier, Pedido.happyHour keeps its
				// previous value. This flag is later sent as "happyhour" when an open order is
				// loaded.
				Pedido.happyHour = Boolean.parseBoolean(resposta.get("happyhour").toString());				

			} catch(Exception e)
			{

			}			

				
			// The subgroup screen opens even after a failure, with the names collected so far,
			// possibly none.
			extras.putStringArrayList("subgrupos", nomes);
			
			bloco.setLigado(true);
			barra.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			subgrupos.putExtras(extras);
			// Clears any activities stacked above an existing ListSubGrupos instance, as with the
			// group screen.
			subgrupos.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(subgrupos);
			
			
		}
	}
}
