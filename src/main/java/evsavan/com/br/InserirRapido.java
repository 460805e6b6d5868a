/*
 * Shows one product picked for the current order and lets the user either post it straight to the
 * server or go on to choose add-ons. onCreate copies the intent extras into the static Pedido,
 * which the insert, the printed slip and the add-on request read afterwards. The insert path runs
 * JsonPostPedido and, on success, prints one slip per unit through the printer chosen by
 * Tools.Operacao and closes. The add-on path chains JsonGetAcrescimos and
 * JsonGetAcrescimosCompleto before opening QuantidadePedidos. Before each request the view is
 * locked behind a progress bar and the screen kept on, and the onPostExecute steps release them.
 */
package evsavan.com.br;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

public class InserirRapido extends Activity{
	/**
	 * Disabled while the insert POST is in flight so a second tap cannot post the item again; it
	 * is re-enabled only when the insert fails or its URL cannot be built.
	 */
	Button inserirSemOpcionais;
    private ProgressBar barra;
	/**
	 * Layout locked with setLigado(false) while a request runs, so the views behind the progress
	 * bar cannot be used; the tasks' onPostExecute steps call setLigado(true) to release it.
	 */
	private RelLayout bloco;
	/**
	 * Read as a number through QuantidadePedidos.quantidade and written back from a float by the
	 * plus and minus buttons, so a whole 2 shows as 2.0.
	 */
	private EditText etQuantidade;
	/**
	 * Rebuilt on each add-ons click as a Sem Meia entry with Id -1 followed by the lvitens extra,
	 * then passed on to QuantidadePedidos; it stays null until that first click.
	 */
	ArrayList<HashMap<String, String>> produtos = null;//Array produtos. Quando necessario enviar para classe de acrescimos
	/**
	 * These three are set only in the REDE case of onCreate, and only the REDE branch of the slip
	 * printing uses printer and configPrint.
	 */
	RedePayments redePayments;
	ConfigPrint configPrint;
	AlvoniaPrinter printer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The printing and payment libraries are started before the layout is set, picked by
		// Tools.Operacao; the default case starts ImpressoraBlu only when Configs.imp_fichalancar
		// or Configs.imp_fichareceber is set.
		switch (Tools.Operacao){
			case STONE:
			case STONE_DL:
				Stone.setAppName("APP_NAME");
				StoneStart.init(this);
				break;
			case REDE:
				redePayments = RedePayments.getInstance(this);
				configPrint = new ConfigPrint();
				printer = new AlvoniaPrinter(InserirRapido.this);
                break;
			default:
				if(Configs.imp_fichalancar || Configs.imp_fichareceber) {
					ImpressoraBlu.iniciar(InserirRapido.this);
				}
				break;
		}

		setContentView(R.layout.activity_inserir_rapido);
		
		// Keeps the soft keyboard closed when the screen opens, even though etQuantidade is an
		// editable field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setTitle(getString(R.string.app_name)+" / "+Pedido.clienteComanda);
			
		setRequestedOrientation(Configs.orientacao);
		
		barra=findViewById(R.id.pbLoading);

		bloco=findViewById(R.id.bloco);
		
		Intent intent = getIntent();
		
		etQuantidade = findViewById(R.id.etQuantidadeRapida);
		
		@SuppressWarnings("unchecked")
		final ArrayList<HashMap<String, String>> lvitens = (ArrayList<HashMap<String, String>>)intent.getSerializableExtra("lvitens");

		// Missing extras fall back to id 1 and price 1.0; pizzaumquarto has no fallback and must
		// be present, since equals is called on it further down.
		final int id = intent.getIntExtra("id",1);
		final String produto = intent.getStringExtra("Produto");
		final Double preco = intent.getDoubleExtra("Preco",1.0);
		final String thumb = intent.getStringExtra("thumb");
		final String ingredientes = intent.getStringExtra("ingredientes");
		final String pizzaumquarto = intent.getStringExtra("pizzaumquarto");

		// Choices left in the static Pedido from an earlier product (add-ons, observation, half
		// and its add-ons) are cleared, so they do not leak into this item.
		Pedido.clearProduto();
	      
	    // Pedido is static, so these values are what the printed slip and the add-on request later
	    // in this class read for this product.
	    Pedido.idProduto = id;
	    Pedido.nomeProduto = produto;
	    Pedido.precoProduto = preco;
	    Pedido.thumb = thumb;
		Pedido.ingredientes=ingredientes;

	    TextView tComandaNome=findViewById(R.id.txtcomandaenome);
	    // Integer.MIN_VALUE marks an order with no table, so the MESA part is left out; the client
	    // name is appended only when non-empty. Example: comanda 12 and mesa 4 with no client give
	    // "Comanda: 12 | MESA: 4 | ".
	    tComandaNome.setText("Comanda: "+Pedido.comanda+" | "+(Pedido.mesa!=Integer.MIN_VALUE?"MESA: "+Pedido.mesa+" | ":"")+(!Pedido.clienteComanda.equals("")?Pedido.clienteComanda:""));

		Button maisOpcionais = findViewById(R.id.btnEscolherOpcionais);
		maisOpcionais.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh list on every click keeps repeated clicks from stacking entries; the Id
				// -1 Sem Meia entry always comes first, ahead of the lvitens items.
				produtos = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Id", String.valueOf(-1));
				map.put("Produto", "Sem Meia");
				map.put("Preco", "");
				produtos.add(map);
				produtos.addAll(lvitens);

				//AsyncTask Buscar Acrescimos
				JsonGetAcrescimos jsonGetAcrescimos = new JsonGetAcrescimos();
				//Manter a tela ligada
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				//Mostrar tela de carregamento e bloquear o fundo
				barra.setVisibility(View.VISIBLE);
				barra.bringToFront();
				bloco.setLigado(false);
				// This first query only asks whether add-ons exist (possui=true) and sends the
				// waiter as userlog; the full list comes later from JsonGetAcrescimosCompleto. If
				// the URI cannot be built the exception is swallowed and no request is sent.
				try {
					//Montar URL para consumou no servidor
					URI uriAcrescimos = new URI(
							Configs.scheme,
							Configs.servidor,
							Configs.acrescimos,
							"produto=" + id + "&possui=true" + "&userlog=" + Pedido.garcon,
							null);
					//Executar comando e ir para o onPostExecute logo
					jsonGetAcrescimos.execute(uriAcrescimos.toURL().toString());
				} catch (Exception ex) {
				}
			}
		});

		final Button btnMais = findViewById(R.id.btnMaisRapido);
		final Button btnMenos = findViewById(R.id.btnMenosRapido);
		final Button btnCancelar = findViewById(R.id.btnCancelarRapido);
		inserirSemOpcionais = findViewById(R.id.btnInserirSemOpcionais);
		
		inserirSemOpcionais.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Verifica se o dispositivo tem rede
				NetworkInfo networkInfo = ((ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Only Wi-Fi is checked: getNetworkInfo(TYPE_WIFI) is null on a device with no
				// Wi-Fi interface, and isConnected is false when the interface exists but is not
				// joined.
				if(networkInfo != null) {
					//Verifica se o dispositivo está conectado na rede
					if(networkInfo.isConnected()) {
						//AsyncTask Inserir Pedido
						JsonPostPedido jsonPost = new JsonPostPedido();
						//Manter a tela ligada
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						//Mostrar tela de carregamento e bloquear o fundo
						barra.setVisibility(View.VISIBLE);
						barra.bringToFront();
						bloco.setLigado(false);
						
						// An empty or non-numeric field counts as 0, which the server refuses.
						Pedido.qtdProdutos = QuantidadePedidos.quantidade(etQuantidade);

						//Montar URL para consumou no servidor
						String urlInserir;
						// Disabling the button before the URI is built lets the catch re-enable it
						// when building fails.
						try {
							inserirSemOpcionais.setEnabled(false);
							urlInserir = new URI (
									Configs.scheme,
									Configs.servidor,
									Configs.inserirRapido,
									null).toURL().toString();
						} catch (Exception ex) {
							inserirSemOpcionais.setEnabled(true);
							urlInserir = "";
						}
						//Executar comando e ir para o onPostExecute logo
						jsonPost.execute(urlInserir);
					} else {
						//Toast dispositivo não tem rede
						Toast.makeText(getApplicationContext(), "Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.",Toast.LENGTH_LONG).show();
					}
				} else {
					//Toast dispositivo não tem rede
					Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!",Toast.LENGTH_LONG).show();
				}
			}
		});
		
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Sair da activity
				finish();
			}
		});
		
		btnMais.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Somar quantidade
				float qtd = QuantidadePedidos.quantidade(etQuantidade);
				// When the minimum is fractional and the field holds exactly that minimum,
				// counting restarts from 0 so the next value is a whole 1. Example: qtdMinimo 0.5
				// and field 0.5 give 1.0; field 2 gives 3.0 whatever the minimum.
				if (qtd == Configs.qtdMinimo && Configs.qtdMinimo < 1) {
					qtd = 0;
				}
				qtd++;
				etQuantidade.setText("" + qtd);
				Pedido.qtdProdutos = qtd;
			}
		});
		
		btnMenos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Subtrair quantidade
				float qtd = QuantidadePedidos.quantidade(etQuantidade);

				// Above 1 the step is a whole unit; at 1 or below the field drops to the
				// configured minimum instead of going to 0 or negative. Example: 3 becomes 2.0,
				// and 1 becomes qtdMinimo.
				if(qtd > 1 ) {
					qtd--;
				} else if(qtd <= 1){
					qtd = Configs.qtdMinimo;
				}
				
				etQuantidade.setText(""+qtd);
				Pedido.qtdProdutos = qtd;
			}
		});

		// With editing off the quantity can change only through the plus and minus buttons.
		if(!Configs.edicaoQuantidade){
			etQuantidade.setEnabled(false);
			etQuantidade.setFocusable(false);
		}
		
		etQuantidade.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				//Verificar se a quantidade esta menor que a quantidade minima, se estiver colocar 1
				if (QuantidadePedidos.quantidade(etQuantidade) < Configs.qtdMinimo) {
					etQuantidade.setText("1");
					Toast.makeText(getApplicationContext(), "Quantidade abaixo do valor minimo", Toast.LENGTH_LONG).show();
				}
			}
		});

		Button pizzaUmQuarto=findViewById(R.id.btnPizzaUmQuarto);

		// A value of "0" hides both the quarter-pizza button and its label textView28.
		if(pizzaumquarto.equals("0")){
			findViewById(R.id.textView28).setVisibility(View.GONE);
			pizzaUmQuarto.setVisibility(View.GONE);
		}

		pizzaUmQuarto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen closes after starting PizzaUmQuarto; the product set up here stays
				// in the static Pedido.
				startActivity(new Intent(InserirRapido.this,PizzaUmQuarto.class));
				finish();
			}
		});

	}

	//--------------------------------------------------------------------------------
	//AsyncTask para Inserir Pedido
	private class JsonPostPedido extends AsyncTask<String, Void, String> {
		
		/**
		 * Runs off the UI thread on the URL built in the insert click handler; its result string
		 * is handed to onPostExecute on the UI thread.
		 */
		@Override
		protected String doInBackground(String... urls) {
			//Executar POST e devolver valor para o onPostExecute
			return new JsonParser().postFormToUrl( urls[0], null);
		}
		
		@Override
		protected void onPostExecute(String json) {
			// Starting from "false" sends bad JSON or an empty inserir array to the failure
			// branch. With several rows, the last row's inseriu and cabecalho win.
			String inseriu="false";
			//Varrer JSON de Retorno e atribuir ao variável
			try {
				JSONObject jsonresponse = new JSONObject(json);		
				JSONArray jsonarray=jsonresponse.getJSONArray("inserir");
				for (int i=0;i<jsonarray.length();i++){
					JSONObject jsonobject=jsonarray.getJSONObject(i);					
					inseriu=jsonobject.get("inseriu").toString();
					// cabecalho must parse as an int; it is kept in the static Pedido.sequencia.
					Pedido.sequencia=Integer.parseInt(jsonobject.get("cabecalho").toString());
				}
			} catch (Exception ex) {
				//Somente se der erro no JSON poderá cair aqui
			}

			if(Boolean.parseBoolean(inseriu)){

				if(Configs.imp_fichalancar) {
					String cupom = "";
					//Montar uma ficha por unidade do produto
					for (int s = 0; s < Pedido.qtdProdutos; s++) {
						cupom += "\n" +
								"\n" +
								"\n" +
								"\n" +
								"CLIENTE: " + Pedido.clienteComanda.toUpperCase();
						cupom += "\n" + "COMANDA: " + Pedido.comanda;
						cupom += "\n" + new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()) + " - " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
						cupom += "\n" +
								"CAIXA " + Configs.numerocaixa.toUpperCase();
						cupom += "\n" +
								"\n" +
								"(" + Pedido.idProduto + ") " + Pedido.nomeProduto.toUpperCase() +
								"\n";
						cupom += "\n" + "WWW.RESTAURANTE.EXAMPLE";
						cupom += "\n" + "\n" + "\n";
						cupom += "- - - - - - - - - - - - - - -" + "\n";
					}
					// The outer catch keeps a printing failure in any branch from stopping the
					// success steps below, so the item is still reported as inserted and the
					// screen closes.
					try {
						PosPrintProvider provider;
						switch (Tools.Operacao){
							case STONE:
							case STONE_DL:
								// If the PosPrintProvider constructor throws, its message is shown
								// and this break leaves the switch, so nothing is printed.
								try {
									provider = new PosPrintProvider(InserirRapido.this);
								} catch (Exception e) {
									try {
										Toast.makeText(getApplicationContext(),""+e.getMessage(), Toast.LENGTH_SHORT).show();
									} catch (Exception ex) {
									}
									break;
								}
								try {
									// The slip text is rendered into the stone_layout_imp_conta
									// view and turned into a bitmap, so the provider prints an
									// image rather than raw text; connection errors reach onError
									// with the provider's error list.
									View printLayout = View.inflate(InserirRapido.this, R.layout.stone_layout_imp_conta, null);
									TextView txtImpressao = printLayout.findViewById(R.id.stone_txt_impressao);
									txtImpressao.setText(cupom.toUpperCase());
									Bitmap bitmap = TextBitmap.generateBitmapFromView(printLayout);
									provider.addBitmap(bitmap);
									provider.setConnectionCallback(new StoneCallbackInterface() {
										@Override
										public void onSuccess() {
										}

										@Override
										public void onError() {
											Toast.makeText(getApplicationContext(), "Erro ao imprimir ficha de consumo: " + provider.getListOfErrors(), Toast.LENGTH_LONG).show();
										}
									});
									provider.execute();
								} catch (Exception e) {
									try {
										Toast.makeText(getApplicationContext(), "Ocorreu um problema ao imprimir o cupom!", Toast.LENGTH_SHORT).show();
									}catch (Exception ex){
										try {
											Toast.makeText(getApplicationContext(),""+ex.getMessage(), Toast.LENGTH_SHORT).show();
										} catch (Exception ignored) {
										}
									}
								}
								break;
							case REDE:
								// Uses the printer and configPrint made in the REDE case of
								// onCreate.
								printer.setConfigImpressao(configPrint);
								printer.getStatusImpressora();
								printer.imprimeTexto(cupom);
								printer.ImpressoraOutput();
								break;
							default:
								// Prints only when ImpressoraBlu.temImpressora is set; newlines
								// become {br} tokens and the text is prefixed with {reset}{b}{s}
								// before it goes to imprimir.
								if(ImpressoraBlu.temImpressora){
									try {
										ImpressoraBlu.imprimir("{reset}{b}{s}" +cupom.replace("\n", "{br}"));
									}catch(Exception ex){
										ex.printStackTrace();
										Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
									}
								}
								break;
						}
					} catch (Exception e) {
						//Falhas na impressão Rede/Bluetooth são ignoradas
					}
				}

				// The screen is unlocked and closed only after printing has been started.
				bloco.setLigado(true);
				//MatarTelinha
				barra.setVisibility(View.GONE);
				//Liberar a tela
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				//Toast inseriu pedido
				Toast.makeText(getApplicationContext(), "Inserido com Sucesso!", Toast.LENGTH_SHORT).show();

				finish();
			} else {
				//Não inseriu por causa de estoque ou limite da comanda
				inserirSemOpcionais.setEnabled(true);
				bloco.setLigado(true);
				barra.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				//Montar dialog de alerta
				AlertDialog.Builder avisoAoUsuario = new AlertDialog.Builder(InserirRapido.this);
				avisoAoUsuario.setTitle("Aten\u00e7\u00e3o!!!");
				avisoAoUsuario.setMessage("Não foi possivel incluir. Verifique o limite maximo da comanda, estoque do produto ou erro na rede.");
				avisoAoUsuario.setPositiveButton("OK", null);
				avisoAoUsuario.create().show();
			}
		}
	}
	//--------------------------------------------------------------------------------
	
	//--------------------------------------------------------------------------------
	//AsyncTask Acrescimos Principal
	private class JsonGetAcrescimos extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... urls) {
			return new JsonParser().getJsonStringFromUrl(urls[0]);
		}
		
		@Override
		protected void onPostExecute(String json) {
			// Both flags start as "false"; possui is set only after the whole possuiAC array is
			// read and pode is reset in the catch, so any parse failure leaves both false and
			// skips the full add-on request. With several rows the last row wins, and its meia
			// value is carried on as pode.
			String possui = "false";
			String pode = "false";
			//Varrer JSON de Retorno e atribuir possui/pode (Bool) aos variáveis
			try {
				JSONObject jobject = new JSONObject(json);
				JSONArray jpossui = jobject.getJSONArray("possuiAC");
				String possuiLido = "false";
				for(int i = 0; i < jpossui.length(); i++) {
					JSONObject jlinha = jpossui.getJSONObject(i);
					possuiLido = jlinha.get("possui").toString();
					pode = jlinha.get("meia").toString();
				}
				possui = possuiLido;
			} catch (Exception ex) {
				pode = "false";
			}

			if(Boolean.parseBoolean(possui)){
				//Possui acrescimo começar processo de busca

				// AsyncTask Acrescimos Completo
				JsonGetAcrescimosCompleto jsonGetAcrescimos = new JsonGetAcrescimosCompleto();
				// The second query drops possui and userlog; possui and pode go along as extra
				// execute params because JsonGetAcrescimosCompleto cannot see these locals.
				try {
					//Montar URL para consumou no servidor
					URI uriAcrescimos = new URI(
							Configs.scheme,
							Configs.servidor,
							Configs.acrescimos,
							"produto=" + Pedido.idProduto,
							null);
					//Executar comando e ir para o onPostExecute logo
					jsonGetAcrescimos.execute(uriAcrescimos.toURL().toString(), possui, pode);
				} catch (Exception ex) {
				}
			} else {
				//Não possui acrescimo ir direto a Quantidade
				Intent intent = new Intent(getApplicationContext(), QuantidadePedidos.class);
				// With no add-ons QuantidadePedidos opens without an acrescimos extra; qtd is the
				// raw field text, not a parsed number.
				Bundle extras = new Bundle();
						
				extras.putSerializable("produtos", produtos);
				extras.putString("possui", possui);
				extras.putString("pode", pode);
				extras.putString("qtd", etQuantidade.getText().toString());

				intent.putExtras(extras);

				bloco.setLigado(true);
				//MatarTelinha
				barra.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				//Iniciar Activity Quantidades
				startActivity(intent);
			}
		}

		/**
		 * Inner class of JsonGetAcrescimos, so it reaches the activity's produtos, etQuantidade,
		 * bloco and barra directly; its params are the URL, possui and pode, in that order.
		 */
		private class JsonGetAcrescimosCompleto extends AsyncTask<String, Void, String> {
			private String possuiAcrescimo;
			private String podeAcrescimo;

			@Override
			protected String doInBackground(String... params) {
				String json = new JsonParser().getJsonStringFromUrl(params[0]);
				// The flags are kept in fields here and read in onPostExecute, which AsyncTask
				// runs after doInBackground returns.
				possuiAcrescimo = params[1];
				podeAcrescimo = params[2];
				return json;
			}

			@Override
			protected void onPostExecute(String json) {
				try {
					//Montar objeto de intent
					Intent intent = new Intent(getApplicationContext(), QuantidadePedidos.class);

					Bundle extras = new Bundle();
					ArrayList<HashMap<String, String>> acrescimos = new ArrayList<HashMap<String, String>>();
					
					// A JSON failure skips building the intent and opening QuantidadePedidos, but
					// the lines after the catch still unlock the screen.
					JSONObject jobject = new JSONObject(json);
					JSONArray jacrescimos = jobject.getJSONArray("acrescimos");
					
					for (int i = 0; i < jacrescimos.length(); i++) {
						JSONObject jacrescimo =jacrescimos.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						// Each add-on becomes a map keyed Id, Acrescimo and Preco, with each value
						// turned into a string.
						map.put("Id", jacrescimo.get("id").toString());
						map.put("Acrescimo", jacrescimo.get("nome").toString());
						map.put("Preco", jacrescimo.get("valor").toString());
						acrescimos.add(map);
					}
						
					
					extras.putSerializable("acrescimos", acrescimos);

					//Montar parametros para enviar para a próxima tela (por garantia se a tela original for destruída)
					extras.putSerializable("produtos", produtos);
					extras.putString("possui", possuiAcrescimo);
					extras.putString("pode", podeAcrescimo);
					extras.putString("qtd", etQuantidade.getText().toString());

					intent.putExtras(extras);

					//Origr pro bloco de liberar a tela
					bloco.setLigado(true);
					//MatarTelinha
					barra.setVisibility(View.GONE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

					// Indo pra davez
					startActivity(intent);
				} catch (Exception ex) {
				}
				// These repeat the unlock from the try so the screen is released when parsing
				// fails too; after a success, running them again changes nothing.
				bloco.setLigado(true);
				//MatarTelinha
				barra.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}



}
