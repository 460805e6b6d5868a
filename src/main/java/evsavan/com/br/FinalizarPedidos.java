/*
 * Shows a summary of the item being ordered, all read from the static Pedido and Configs state,
 * and offers three actions: cancel back to the group list, add the item to the comanda, or
 * finalize the orders. Adding sends a POST through JsonPostPedido, which stores the returned
 * sequence number, prints one slip per unit on the backend chosen by Tools.Operacao and then
 * returns to the group lists. Before each request the screen is put in a busy state: screen kept
 * on, progress bar shown, bloco switched off. The callbacks restore that state.
 * JsonGetUpdateResponse and JsonGetComandasInformacoes chain a finalize check into a fetch of the
 * comanda lists, which opens Comandas.
 */
package evsavan.com.br;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calnolio.selvetix.providers.PosPrintProvider;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import evsavan.com.br.Alvonia.ConfigPrint;
import evsavan.com.br.Alvonia.AlvoniaPrinter;
import evsavan.com.br.Stone.TextBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

import rede.smartrede.sdk.RedePayments;

import stone.application.StoneStart;
import stone.application.interfaces.StoneCallbackInterface;
import stone.utils.Stone;

public class FinalizarPedidos extends Activity 
{
	/**
	 * Kept as a field so the click listener and JsonPostPedido's failure path can re-enable it
	 * after disabling it during an insert.
	 */
	Button incluir;
	/**
	 * Switched off with setLigado(false) while a request runs, and switched back on in every
	 * completion path that ends the busy state.
	 */
	private RelLayout bloco;
	private ProgressBar barra;
	
	/**
	 * Created only in the REDE case of onCreate and used only by the REDE branch of the slip
	 * printing.
	 */
	AlvoniaPrinter printer;
	ConfigPrint configPrint;
	RedePayments redePayments;

	@Override
	protected void onPause() 
	{
		super.onPause();		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The backend must be initialized here, before any slip is printed from
		// JsonPostPedido.onPostExecute, because printing picks its branch from the same
		// Tools.Operacao value.
		switch (Tools.Operacao)
		{
			case REDE:
				redePayments = RedePayments.getInstance(this);
				configPrint = new ConfigPrint();
				printer = new AlvoniaPrinter(this);
				break;
			case STONE:
			case STONE_DL:
				Stone.setAppName("EVSAVAN");
				StoneStart.init(this);
				break;
			default :
				// ImpressoraBlu is started only when one of the two print options is on; the
				// default print branch still checks ImpressoraBlu.temImpressora before printing.
				if (Configs.imp_fichalancar || Configs.imp_fichareceber)
				{
					ImpressoraBlu.iniciar(this);
				}
				break;
		}
		
		setContentView(R.layout.activity_finalizar);
		setRequestedOrientation(Configs.orientacao);
		barra = findViewById(R.id.pbLoading);
		bloco = findViewById(R.id.bloco);
		
		Button cancelar = findViewById(R.id.btnCancelar);
		incluir = findViewById(R.id.btnContinuar);
		Button finalizar = findViewById(R.id.btnFinalizar);
		
		ListView listaMeiaCombo = findViewById(R.id.lvAcrescimos);
		
		TextView nomeProduto = findViewById(R.id.txtNome);
		TextView precoProduto = findViewById(R.id.txtPreco);		
		TextView meia = findViewById(R.id.txtMeia);
		TextView nomemeia = findViewById(R.id.txtNomeMeia);
		TextView precoMeia = findViewById(R.id.txtVlrMeia);		
		TextView qtdprodutos = findViewById(R.id.txtVlrQtd);
		TextView qtdProdutos2 = findViewById(R.id.txtVlrQtd2);
		TextView valorTotal = findViewById(R.id.txtValorTotal);
		TextView lblObs = findViewById(R.id.txtObsFinalizar);
		TextView lblMeiaCombo = findViewById(R.id.txtObsFinalizar2);

		cancelar.setText("Cancelar");

		String foto = Pedido.thumb;
		
		TextView comandaENome = findViewById(R.id.txtcomandaenome2);
		// Header text. For example, comanda 12, table 5 and an empty client name give "Comanda: 12
		// | MESA: 5 | ".
		String textoComanda = "Comanda: "+Pedido.comanda+" | ";
		
		// Integer.MIN_VALUE marks that no table was chosen, so the MESA part is left out.
		if (Pedido.mesa!=Integer.MIN_VALUE)
		{
			textoComanda += "MESA: "+Pedido.mesa+" | "; 
		}
		
		if (!Pedido.clienteComanda.equals(""))
		{
			textoComanda += Pedido.clienteComanda; 
		}
				
		comandaENome.setText(textoComanda);
		
		// atualiza textviews
		nomeProduto.setText(Pedido.nomeProduto);
		precoProduto.setText(Configs.formatoDinheiro.format(Pedido.precoProduto));
				
		// For a half-and-half item the second half's name, price and a second quantity are shown;
		// otherwise all of those views, the second quantity included, are hidden.
		if (Pedido.isMeia())
		{
			nomemeia.setText(Pedido.nomeMeia);
			qtdProdutos2.setText(""+Pedido.qtdProdutos);
			precoMeia.setText(Configs.formatoDinheiro.format(Pedido.precoMeia));
			// mostra as entradas com meia / combo
			meia.setVisibility(View.VISIBLE);
			nomemeia.setVisibility(View.VISIBLE);
			precoMeia.setVisibility(View.VISIBLE);
		}
		
		else
		{
			// esconde as entradas com meia / combo
			meia.setVisibility(View.GONE);
			nomemeia.setVisibility(View.GONE);
			precoMeia.setVisibility(View.GONE);
			qtdProdutos2.setVisibility(View.GONE);
		}
		
		qtdprodutos.setText(""+Pedido.qtdProdutos);
				
		valorTotal.setText(Configs.formatoDinheiro.format(Pedido.getValorTotal()));
		
		// Each row is a map with "nome" and "preco" keys for FinalizarAdapter. Header rows carry
		// an empty "preco" so they show only a name above their add-ons.
		ArrayList<HashMap<String, String>> listaPrincipal = new ArrayList<HashMap<String, String>>();
		
		// Exibe a OBS
		if (Pedido.obsProdutos.equals(""))
		{			
			lblObs.setVisibility(View.GONE);			
		}
		
		else
		{
			lblObs.setText("Obs.: " + Pedido.obsProdutos);
		}
		
		// Se tiver acrescimo, adiciona
		if (Pedido.temAcrescimo())
		{
			HashMap<String, String> cabecalho = new HashMap<String, String>();
			cabecalho.put("nome", Pedido.nomeProduto);
			cabecalho.put("preco", "");
			listaPrincipal.add(cabecalho);			
			listaPrincipal.addAll(Pedido.listaAcrescimosProduto());			
		}
		
		if (Pedido.nomeMeia != "")
		{
			HashMap<String, String> cabecalho = new HashMap<String, String>();
			cabecalho.put("nome", Pedido.nomeMeia);
			cabecalho.put("preco", "");
			listaPrincipal.add(cabecalho);
			listaPrincipal.addAll(Pedido.listaAcrescimosMeia());
		}
		
		// The list and its label are hidden only when neither half has add-ons; otherwise the
		// adapter gets the rows built above.
		if (!Pedido.temAcrescimoMeia() && !Pedido.temAcrescimo())
		{
			listaMeiaCombo.setVisibility(View.GONE);
			lblMeiaCombo.setVisibility(View.GONE);
		}
		
		else
		{
			FinalizarAdapter adpt = new FinalizarAdapter(this, listaPrincipal);
			listaMeiaCombo.setAdapter(adpt);	
		}
		
		// Monta o botao de cancelar
		cancelar.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// CLEAR_TOP returns to an existing ListGrupos instead of stacking a new one. The
				// group selection in Pedido is cleared before leaving.
				Intent cancelar = new Intent(getApplicationContext(), ListGrupos.class);
				cancelar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Pedido.clearGrupo();			
				startActivity(cancelar);	
			}
		});
		
		incluir.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Only the Wi-Fi interface is checked. A null NetworkInfo and a disconnected one
				// produce different messages, and in both cases no request is made.
				NetworkInfo networkInfo;
				ConnectivityManager connManager = (ConnectivityManager)
				getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				     networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				     if(networkInfo != null)
				     {
				    	 if(networkInfo.isConnected())
				         {
				    		// Le o Json do servidor com base na url passada
				        	 JsonPostPedido task = new JsonPostPedido();
				        	 // The busy state set here is undone in JsonPostPedido.onPostExecute,
				        	 // on both the success path and the failure path.
				        	 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				     		 barra.setVisibility(View.VISIBLE);
				     		 barra.bringToFront();
				     		 bloco.setLigado(false);
				        	 String url = "";
				        	 
				        	 try
				        	 {
				        		 // Disabled so the same item cannot be posted twice while the
				        		 // request runs. It is re-enabled if the URL cannot be built, and
				        		 // again on a failed insert.
				        		 incluir.setEnabled(false);
				        		 url = new URI(Configs.scheme, Configs.servidor, Configs.inserir, null).toURL().toString();
							 } 
				        	 
				        	 catch (Exception e)
				        	 {
								incluir.setEnabled(true);
							 }
				        	 
				        	 task.execute(new String[]{url});				        	 
				         }
				    	 
				         else
				         {
				             Toast.makeText(getApplicationContext(), "Este Dispositivo nao esta conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
				         } 
				     }
				    	 
				     else
				     {
				         Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
				     }
			}
			});
		
		finalizar.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				NetworkInfo networkInfo;
				ConnectivityManager connManager = (ConnectivityManager)
				getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				     networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				     if(networkInfo != null)
				     {
				    	 if(networkInfo.isConnected())
				         {
				    		// In this handler only the catch below restores the busy state. If the
				    		// task starts, the state is left as set.
				    		JsonGetPedidos task = new JsonGetPedidos(FinalizarPedidos.this, getWindow());
				        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				     		barra.setVisibility(View.VISIBLE);
				     		barra.bringToFront();
				     		bloco.setLigado(false);
				        	String url = "";
				        	try
				        	{
				        		url = new URI(Configs.scheme, Configs.servidor, Configs.gerenciarPedido, "mesa=" + Pedido.mesa + "&comanda="
				        			+ Pedido.comanda + "&happyhour=" + Pedido.happyHour
				        			+ "&userlog=" + Pedido.garcon + "&dispositivo=" + Configs.numerotablet, null).toURL().toString();
				        		task.execute(new String[]{url});
				        	}
				        	catch (Exception e)
				        	{
				        		bloco.setLigado(true);
				        		barra.setVisibility(View.GONE);
				        		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				        	}
				         }
				    	 
				         else
				         {
				             Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
				         } 
				     }
				    	 
				     else
				     {
				         Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
				     }
			}
			});
		
	} 
	
    @Override
	public void onStart() 
    {
    	super.onStart();
    	
    	// The title shows the client name of the current comanda; it is reset on every start, so
    	// it follows changes made on other screens.
    	this.setTitle(getString(R.string.app_name) + " / " + Pedido.clienteComanda);
    	
    	Button finalizar; 

		// recupera componentes
		finalizar = findViewById(R.id.btnFinalizar);
    	
	// Finalize is enabled only after at least one insert. JsonPostPedido sets Pedido.sequencia
	// from the server's "cabecalho" value, and onStart re-checks it each time the screen returns.
	if (Pedido.sequencia>0)
    	{
		finalizar.setEnabled(true);
    	}

    	else
    	{
	    	finalizar.setEnabled(false);
    	}
	
	    // se nao estiver na memória, volta ao menu inicial
		if (Pedido.idGarcon==Integer.MIN_VALUE)
		{
			Intent menu = new Intent(getApplicationContext(), Principal.class);
			menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Pedido.destroy(); //Limpa o Id Garçom, pois o mesmo não está mais válido.
			Toast.makeText(getApplicationContext(), "As Informacoes de Login foram Perdidas!\nFavor Logar Novamente.",Toast.LENGTH_LONG).show();
			startActivity(menu);
		}
		
		else if (Pedido.comanda==Integer.MIN_VALUE)
		{			
			Intent menu = new Intent(getApplicationContext(), MesaComanda.class);
			menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Pedido.clearPedido(); //Limpa o objeto Pedido, pois por algum motivo a Comanda esta Invalida.
			Toast.makeText(getApplicationContext(), "As Informacoes da Comanda foram Perdidas!\nFavor Entrar com elas novamente.",Toast.LENGTH_LONG).show();
			startActivity(menu);
		}		                
   	}	    
	
	/**
	 * Posts the item to the insert URL in the background. On the UI thread it reads "inserir" from
	 * the reply to decide between printing and navigating, or showing a failure dialog.
	 */
	private class JsonPostPedido extends AsyncTask<String, Void, String> 
	{
		@Override
		protected String doInBackground(String... urls) 
		{
			return new JsonParser().postFormToUrl(urls[0], null);
		}		
		
		@Override
		protected void onPostExecute(String json)
		{
			// Defaults to "false", so a null reply, malformed JSON or a missing key all lead to
			// the failure branch.
			String inseriu = "false";
			
			try 
			{					
				JSONArray jArray = new JSONObject(json).getJSONArray("inserir");
				
				// Percorre o resultado da inclusao
				for (int i = 0; i < jArray.length(); i++) 
				{                				
					JSONObject jObject = jArray.getJSONObject(i);
					
					// Faz a extra\u00e7\u00e3o do inseriu e cabecalho
					inseriu = jObject.get("inseriu").toString();
					Pedido.sequencia = Integer.parseInt(jObject.get("cabecalho").toString());
					
				}
            }
			
            catch (Exception e) 
			{		
			}	
			
			if (Boolean.parseBoolean(inseriu))
			{
				// imprime se configurado
				if (Configs.imp_fichalancar)
				{
					// One slip per unit ordered. A quantity of 3 prints 3 slips, each rebuilt with
					// a fresh timestamp.
					for (int i = 0; i < Pedido.qtdProdutos; i++)
					{
						try
						{
							String texto="";
							
							texto += "\n\n\n\nCLIENTE: "+Pedido.clienteComanda.toUpperCase();
							texto += "\nCOMANDA: "+Pedido.comanda;
							texto += "\n"+new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date())+" - "+new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new java.util.Date());
							texto += "\nCAIXA "+Configs.numerocaixa.toUpperCase();
							texto += "\n\n(" + Pedido.idProduto + ") "+Pedido.nomeProduto.toUpperCase()+"\n";

							// Exibe o Acrescimo
							if (Pedido.temAcrescimo())
							{
								// Loops over the size of precoAcrescimo but reads the j-th value
								// of qtdAcrescimo and acrescimos, so the three collections must
								// hold the same count in the same order. A quantity of 2 gives a
								// line like "2x " followed by the add-on name.
								if (Pedido.listaAcrescimosProduto().size()>0)
								{
									for (int j = 0; j < Pedido.precoAcrescimo.size(); j++)
									{
										texto += String.valueOf(Pedido.qtdAcrescimo.valueAt(j)) + "x " + Pedido.acrescimos.valueAt(j) + "\n";
									}
								}
								
								else
								{
									texto += "\n";
								}
							}
						
							// Exibe a OBS
							else
							{
								if (!Pedido.obsProdutos.equals(""))
								{
									texto += "Obs: " + Pedido.obsProdutos + "\n";
								}	
																
								texto += "\n";
							}
							
							texto += "\nWWW.PEDIDOS.EXAMPLE";
							texto += "\n\n\n";
							texto += "- - - - - - - - - - - - - - -\n";
							
							switch (Tools.Operacao)
							{
								case REDE:
									// The REDE sequence applies the print configuration, queries
									// the printer status, queues the text and then sends the
									// output.
									printer.setConfigImpressao(configPrint);
									printer.getStatusImpressora();
									printer.imprimeTexto(texto);
									printer.ImpressoraOutput();
									
									break;
								
								case STONE_DL:
								case STONE:
									
									// criar provider
									final PosPrintProvider provider;
									// If the provider cannot be created, the break leaves the
									// switch and skips only this slip; the outer loop goes on to
									// the next unit.
									try
									{
										provider = new PosPrintProvider(FinalizarPedidos.this);
									}
									
									catch (Exception e)
									{
										Toast.makeText(FinalizarPedidos.this.getApplicationContext(), ""+e.getMessage(), Toast.LENGTH_SHORT).show();
										break;
									}
									
									// criar layout para impress\u00e3o
									try
									{
										// The text is placed in a layout, upper-cased, turned into
										// a bitmap and printed as an image.
										View layout = View.inflate(FinalizarPedidos.this, R.layout.stone_layout_imp_conta, null);	
										TextView txt = layout.findViewById(R.id.stone_txt_impressao);
										txt.setText(texto.toUpperCase());
							
										// adicionar imagem
										provider.addBitmap(TextBitmap.generateBitmapFromView(layout));
										
										// iniciar impress\u00e3o
										provider.setConnectionCallback(new StoneCallbackInterface() 
										{		
											public void onSuccess() 
											{							
												// n\u00e3o utilizado						
											}
										
											public void onError() 
											{								
												Toast.makeText(FinalizarPedidos.this.getApplicationContext(), "Erro ao imprimir ficha de consumo: " + provider.getListOfErrors(), Toast.LENGTH_LONG).show();									
											}
										});
										
										provider.execute();
										
									} 
							
									catch (Exception e)
									{
										try
										{
											Toast.makeText(FinalizarPedidos.this.getApplicationContext(), "Ocorreu um problema ao imprimir o cupom!", Toast.LENGTH_SHORT).show();
										} 
										
										catch (Exception f)
										{
											Toast.makeText(FinalizarPedidos.this.getApplicationContext(), ""+f.getMessage(), Toast.LENGTH_SHORT).show();
										}
									}
									
									break;
								
								default :
									
									// For this printer the text's newlines become {br} tags and
									// formatting tags are prefixed. Nothing prints if no printer
									// was found.
									if (ImpressoraBlu.temImpressora)
									{					
										try 
										{
											texto = texto.replace("\n", "{br}");
											ImpressoraBlu.imprimir("{reset}{b}{s}" + texto);
										} 
										
										catch (Exception e)
										{
											e.printStackTrace();
											Toast.makeText(FinalizarPedidos.this.getApplicationContext(), ""+e.getMessage().toString(), Toast.LENGTH_LONG).show();
										}
									}	
							}
						} 
						
						catch (Exception e)
						{
							Toast.makeText(getApplicationContext(), "Ocorreu um problema ao imprimir o cupom!", Toast.LENGTH_SHORT).show();
						}															
					}					
				}
				
				// Se tiver subgrupo e veio da busca, volta para os subgrupos
				Intent mudarGrupos;
				// Returns to the subgroups only when the item came from a search and subgroups
				// exist. FoiBusca is then reset, so the next insert starts from the groups by
				// default.
				if (Configs.TemSubgrupo && Configs.FoiBusca)
				{
					mudarGrupos = new Intent(getApplicationContext(), ListSubGrupos.class);
				}
				
				else
				{
					mudarGrupos = new Intent(getApplicationContext(), ListGrupos.class);	
				}
				
				Configs.FoiBusca = false;
				mudarGrupos.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The busy state is restored before the dialog, so the screen is usable while the
				// dialog waits for OK.
				bloco.setLigado(true);
				barra.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				Toast.makeText(getApplicationContext(), "Inserido com Sucesso!", Toast.LENGTH_SHORT).show();
				
				// A final copy is needed so the anonymous listener below can capture the intent.
				final Intent proxima = mudarGrupos;
				
				// Navigation happens only when the user presses OK; dismissing the dialog any
				// other way leaves this screen open.
				AlertDialog alerta = new AlertDialog.Builder(FinalizarPedidos.this).setTitle("Sucesso")
                        .setMessage("Produto inserido com sucesso!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() 
                        {		              
                            public void onClick(DialogInterface dialog, int which) 
                            {                            	
                            	startActivity(proxima);
                            }
                        }).create();                
                alerta.show();				
			}				
			else
			{
				// On failure the add button and the screen are enabled again so the user can
				// retry; the dialog lists the likely causes.
				incluir.setEnabled(true);				
				bloco.setLigado(true);
				barra.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
				AlertDialog alerta = new AlertDialog.Builder(FinalizarPedidos.this).setTitle("Atenção!!!")
                        .setMessage("Não foi possível incluir. Verifique o limite máximo da comanda, estoque do produto ou erro na rede.")
                        .setPositiveButton("OK", null).create();                
                alerta.show();			
			}
		}
		
	}

	/**
	 * Fetches a reply with a "finalizou" flag. On true it either loads the comanda lists or clears
	 * the order and returns to MesaComanda; on false it shows a message.
	 */
	private class JsonGetUpdateResponse extends AsyncTask<String, Void, String> 
	{
		@Override
		protected String doInBackground(String... urls) 
		{
			return new JsonParser().getJsonStringFromUrl(urls[0]);
		}		
		
		@Override
		protected void onPostExecute(String json) 
		{
			try 
			{						
				JSONObject jObject = new JSONObject(json);
				
				// Faz a extra\u00e7\u00e3o do finalizou
				json = jObject.get("finalizou").toString();
				
				// Boolean.parseBoolean returns true only for "true" in any letter case; any other
				// value counts as not finalized.
				if (!Boolean.parseBoolean(json)) 
				{
					Toast.makeText(getApplicationContext(), "N\ufffdo foi Poss\ufffdvel Finalizar os Pedidos!",Toast.LENGTH_LONG).show();
				} 
			
				else 
				{
					// se estiver configurado para ir para lista de comandas, atualiza
					if (Configs.irParaComandas)
					{
						NetworkInfo networkInfo;
						ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
						networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						if(networkInfo != null)
						{
							if(networkInfo.isConnected())
						    {
						    	JsonGetComandasInformacoes task = new JsonGetComandasInformacoes();
					        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					     		String url = "";
					     		try
					     		{
									// This five-argument form takes Configs.servidor as an
									// authority, so it may include a port.
									url = new URI(Configs.scheme, Configs.servidor, Configs.comandas, null, null).toURL().toString();
								} 
					     		
					     		catch (Exception e)
					     		{}
					     		task.execute(new String[]{url});
						    }
							
						    else
						    {
						        Toast.makeText(getApplicationContext(), "Este Dispositivo n\u00e3o est\u00e1 conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
						    }      
						}
						    	 
						else
						{
						    Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
						}
					}
					
					// Se não, volta para o menu principal
					else
					{
						// Without the comanda list option, the order is cleared and the user goes
						// back to MesaComanda, reusing any existing instance through CLEAR_TOP.
						Intent menu = new Intent(getApplicationContext(), MesaComanda.class);
						Pedido.clearPedido();
						bloco.setLigado(true);
						barra.setVisibility(View.GONE);
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
						menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					
						startActivity(menu);
					}
				}	
            }
			
            catch (Exception e) { }	
            
        	// Runs after the try in every case, even right after starting the comanda fetch, so
        	// the screen is usable while that fetch runs.
        	bloco.setLigado(true);
     		barra.setVisibility(View.GONE);
     		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}		
	}

	/*
	 * Trata a resposta Json com as informa\u00e7\u00f5es das comandas
	 */
	private class JsonGetComandasInformacoes extends AsyncTask<String, Void, String> 
	{		
		@Override
		protected String doInBackground(String... urls) 
		{
			return new JsonParser().getJsonStringFromUrl(urls[0]);
		}
		
		@Override
		protected void onPostExecute(String json) 
		{			
			try 
			{
				// Le as listas de comandas por cor
				JSONObject jObject = new JSONObject(json);
				// All four keys are required. If any is missing, getJSONArray throws and the catch
				// only ends the busy state, with no navigation.
				JSONArray amarelo = jObject.getJSONArray("amarelo");				
				JSONArray vermelho = jObject.getJSONArray("vermelho");
				JSONArray verde = jObject.getJSONArray("verde");
				JSONArray todos = jObject.getJSONArray("todos");
				
				// Prepara a intent para chamar as Comandas e inicia
				Intent listaComandas = new Intent(getApplicationContext(), Comandas.class);
				
				// Inicializa arrays com a quantidade do tamanho do JSONArray
				String[] listaAmarelo = new String[amarelo.length()];
				String[] listaVermelho = new String[vermelho.length()];
				String[] listaVerde = new String[verde.length()];
				String[] listaTodos = new String[todos.length()];
				           
	            for (int i = 0; i < amarelo.length(); i++) 
	            {
	                listaAmarelo[i] = amarelo.getString(i);
	            } 
	            
	            for (int i = 0; i < vermelho.length(); i++) 
	            {
	                listaVermelho[i] = vermelho.getString(i);
	            } 
	            
	            for (int i = 0; i < verde.length(); i++) 
	            {
	                listaVerde[i] = verde.getString(i);
	            } 
	            
	            for (int i = 0; i < todos.length(); i++) 
	            {
	                listaTodos[i] = todos.getString(i);
	            }
	            
	            // Envia os arrays para a Intent listaComandas 
	            listaComandas.putExtra("amarelo", listaAmarelo);
	            listaComandas.putExtra("vermelho", listaVermelho);
	            listaComandas.putExtra("verde", listaVerde);	            
	            listaComandas.putExtra("todos", listaTodos);	            
	            // Comandas is started with the four lists, and finish() removes this screen from
	            // the back stack.
	            startActivity(listaComandas);	           
	            
	            bloco.setLigado(true);
	     		barra.setVisibility(View.GONE);
	     		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	     		finish();
            } 
	            
            catch (Exception e) 
            {
            	// On failure the user stays on this screen with the controls enabled again.
            	bloco.setLigado(true);
         		barra.setVisibility(View.GONE);
         		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}		
			
		}		
	}	
	
	// Mantem a navegacao dos links dentro da propria webview
	public class WebViewController extends WebViewClient 
	{	
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {
	        // Loads every link in the same view; returning true tells the WebView that the load
	        // has been handled, so no external app is opened.
	        view.loadUrl(url);
	        return true;
	    }
	}

}
