/*
 * Shows the product groups for the current ticket and lets the waiter load one group's products or
 * look up one product code. From here the waiter can also send the order, close the ticket or go
 * back. Order state is read from static fields of Pedido and server settings from Configs, and
 * both are used to build each request URL. onStart checks that login and ticket data still exist.
 * Each action that calls the server first checks that Wi-Fi is connected. It then shows barra,
 * keeps the screen on and turns bloco off, and the inner AsyncTask classes turn those back on in
 * onPostExecute.
 */
package evsavan.com.br;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ListGrupos extends Activity {
    /**
     * Progress indicator. It is made visible before a request starts, and the onPostExecute of
     * each inner task hides it again.
     */
    private ProgressBar barra;
	/**
	 * Turned off with setLigado(false) while a request is running and back on when the result is
	 * handled.
	 */
	private RelLayout bloco;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listas);
		setRequestedOrientation(Configs.orientacao);
        this.barra  = findViewById(R.id.pbLoading);
        this.bloco = findViewById(R.id.bloco);
		Intent intent = getIntent();
		TextView txtcomandaenome = findViewById(R.id.txtcomandaenome3);
		// Example: with comanda 12, mesa 4 and an empty client name, the title is "Comanda: 12 |
		// MESA: 4 | ". Integer.MIN_VALUE marks a ticket with no table, and then the MESA part is
		// skipped.
		String titulo = "Comanda: "+Pedido.comanda+" | ";
		if(Pedido.mesa != Integer.MIN_VALUE) {
			titulo += "MESA: "+Pedido.mesa+" | ";
		}
		if(!Pedido.clienteComanda.equals("")) {
			titulo += Pedido.clienteComanda;
		}
		
		txtcomandaenome.setText(titulo);
		
		final LinearLayout linhaOcupantes = findViewById(R.id.linha1);
		
		Button btnCancelar = findViewById(R.id.btnCancelar);
		Button btnFinalizar = findViewById(R.id.btnFinalizar);
		Button btnFim = findViewById(R.id.btnFim);
		Button btnBuscar = findViewById(R.id.btnBuscar);
		
		final ListView lvMenu = findViewById(R.id.lvMenu);
		LinearLayout llBusca = findViewById(R.id.linhaBusca);
		
		TextView txtValorOcupantes = findViewById(R.id.txtValorOcupantes);
		// Parallel to the "grupos" extra shown in lvMenu, so a list position indexes the id of the
		// clicked group.
		final ArrayList<String> ids = intent.getStringArrayListExtra("ids");

    	// With subgroups, the head-count row and the code search are hidden. The count label still
    	// gets Pedido.ocupantes, because the item click below parses it back into
    	// Pedido.ocupantes.
    	if(Configs.TemSubgrupo == true) {

    		linhaOcupantes.setVisibility(View.GONE);
    		llBusca.setVisibility(View.GONE);
    		txtValorOcupantes.setText(""+Pedido.ocupantes);
			
    	} else {

    		final EditText idprodutos = findViewById(R.id.lblIdProduto);
    		// texto do text buscar
    		idprodutos.setHint("Cod do Produto");
    		
    		btnBuscar.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if(idprodutos.getText().toString().equals("")) {
    					Toast.makeText(getApplicationContext(),"Infome um codigo de produto!", Toast.LENGTH_LONG).show();
    				} else {
    					ConnectivityManager mng = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    					NetworkInfo wifi = mng.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    					if (wifi != null) {
    						if (wifi.isConnected()) {
    							 // Set only on the code-search path, before the request starts.
    							 Configs.FoiBusca = true;
    							getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    				    		   	barra.setVisibility(View.VISIBLE);
    				    	        barra.bringToFront();
    				    	        bloco.setLigado(false);
    	    					// Integer.MIN_VALUE means the ticket has no order sequence yet.
    	    					// The count is then only kept locally, and the products are
    	    					// fetched directly.
    	    					if(Pedido.sequencia == Integer.MIN_VALUE) {
    	    						Pedido.ocupantes = Integer.parseInt(txtValorOcupantes.getText().toString());
    	    						JsonGetProdutos gp = new JsonGetProdutos();
    	    						try {
    	    							// The five-argument URI constructor quotes characters that
    	    							// are illegal in a query. For code 15 the query becomes
    	    							// idProduto=15&userlog=<garcon>&dispositivo=<numerotablet>.
    	    							URL url = new URI(Configs.scheme,Configs.servidor,Configs.produtos,"idProduto="+idprodutos.getText()+"&userlog="+Pedido.garcon+"&dispositivo="+Configs.numerotablet,null).toURL();
    	    							
    	    							// A code search is not tied to a clicked group, so idGrupo
    	    							// is set to 1.
    	    							Pedido.idGrupo = 1;
    	    							gp.execute(url.toString());
    	    							// execute returns at once and the task runs
    	    							// asynchronously, so the field can be cleared right after
    	    							// the request is queued.
    	    							idprodutos.setText("");
    	    							
    	    						} catch (Exception e) {
    	    				        }
    	    					} else {
    	    						// Looked up inside linhaOcupantes, so this is the same label
    	    						// as txtValorOcupantes.
    	    						TextView ocupantes = linhaOcupantes.findViewById(R.id.txtValorOcupantes);
    	    						// Compared as strings, so the label "4" matches a stored count
    	    						// of 4 because ""+4 is "4".
    	    						if(ocupantes.getText().toString().equals(""+Pedido.ocupantes)) {
    	    							JsonGetProdutos gp = new JsonGetProdutos();
    	        						try {
    	        							URL url = new URI(Configs.scheme,Configs.servidor,Configs.produtos,"idProduto="+idprodutos.getText()+"&userlog="+Pedido.garcon+"&dispositivo="+Configs.numerotablet,null).toURL();
    	        							
    	        							Pedido.idGrupo = 1;
    	        							gp.execute(url.toString());
    	        							idprodutos.setText("");
    	        							
    	        						} catch (Exception e) {
    	        				        }
    	    						} else {
    	    							
    	    							// The count changed on an existing order, so
    	    							// inserirOcupantes is called with the new count, the
    	    							// ticket and the code. JsonGetOcupantes then opens the
    	    							// products from that same response.
    	    							JsonGetOcupantes jsonOcupantes = new JsonGetOcupantes();
        	    						try {
        	    							URL url = new URI(Configs.scheme,Configs.servidor,Configs.inserirOcupantes,"ocupantes="+ocupantes.getText()+"&comanda="+Pedido.comanda+"&idProduto="+idprodutos.getText(),null).toURL();
        	    							jsonOcupantes.execute(url.toString());
        	    							idprodutos.setText("");
        	    						} catch (Exception e) {
        	    				        }
    	    						}
    	    					}
    						} else {
    							Toast.makeText(getApplicationContext(),"Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
    						}
    					} else {
    						Toast.makeText(getApplicationContext(),"Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
    					}

    				}
    			}
    		});
    		
    		linhaOcupantes.setVisibility(View.VISIBLE);
    		txtValorOcupantes.setText(""+Pedido.ocupantes);
    		
    		Button btnMais = linhaOcupantes.findViewById(R.id.btnMais);
    		Button btnMenos = linhaOcupantes.findViewById(R.id.btnMenos);
    		btnMais.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				
    				// Nothing caps the count from above.
    				int valor = Integer.parseInt(txtValorOcupantes.getText().toString())+1;
    				txtValorOcupantes.setText(valor+"");
    			}
    		});
    		
    		btnMenos.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// The count never goes below 1. A value of 3 becomes 2, and 1 stays 1.
    				int valor = Integer.parseInt(txtValorOcupantes.getText().toString());
    				if(valor > 1) {
    					valor -= 1;
    				}
    				txtValorOcupantes.setText(valor+"");
    			}
    		});
    	}
		
		lvMenu.setAdapter(new ArrayAdapter<String>(this, R.layout.listview_item_grupos,intent.getStringArrayListExtra("grupos")));
		
		lvMenu.setOnItemClickListener((parent, view, position, id) -> {
			// The group name is read from the clicked row's own TextView, not from the adapter
			// data.
			Pedido.nomeGrupo = ((TextView) view.findViewById(R.id.txtNomeGrupo)).getText().toString();
			ConnectivityManager mng = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = mng.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifi != null) {
				if (wifi.isConnected()) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    		   	barra.setVisibility(View.VISIBLE);
		    	        barra.bringToFront();
		    	        bloco.setLigado(false);
					// In subgroup mode, or when there is no order sequence yet, the count needs no
					// server update, so the group's products are requested directly.
					if(Configs.TemSubgrupo == true || Pedido.sequencia == Integer.MIN_VALUE) {
						Pedido.ocupantes = Integer.parseInt(txtValorOcupantes.getText().toString());
						JsonGetProdutos gp = new JsonGetProdutos();
						try {
							URL url = new URI(Configs.scheme,Configs.servidor,Configs.produtos,"grupo="+ids.get(position)+"&userlog="+Pedido.garcon+"&dispositivo="+Configs.numerotablet,null).toURL();
							// This parse runs inside the try. A non-numeric id throws before
							// execute, so no request starts.
							Pedido.idGrupo = Integer.parseInt(ids.get(position));
							gp.execute(url.toString());
						} catch (Exception e) {
				        }
					} else {

						if(txtValorOcupantes.getText().toString().equals(""+Pedido.ocupantes)) {
							Pedido.ocupantes = Integer.parseInt(txtValorOcupantes.getText().toString());
							JsonGetProdutos gp = new JsonGetProdutos();
	        				try {
	        					URL url = new URI(Configs.scheme,Configs.servidor,Configs.produtos,"grupo="+ids.get(position)+"&userlog="+Pedido.garcon+"&dispositivo="+Configs.numerotablet,null).toURL();
	        					Pedido.idGrupo = Integer.parseInt(ids.get(position));
	        					gp.execute(url.toString());
	        				} catch (Exception e) {
	        				}
						} else {
							// Stored before the server answers. On success, JsonGetOcupantes
							// overwrites it with the count the server returns.
							Pedido.ocupantes = Integer.parseInt(txtValorOcupantes.getText().toString());
							JsonGetOcupantes jsonOcupantes = new JsonGetOcupantes();
	        				try {
	        					// The same update as the code search, but it sends grupo instead
	        					// of idProduto.
	        					URL url = new URI(Configs.scheme,Configs.servidor,Configs.inserirOcupantes,"ocupantes="+txtValorOcupantes.getText()+"&comanda="+Pedido.comanda+"&grupo="+ids.get(position),null).toURL();
	        					jsonOcupantes.execute(url.toString());
	        				} catch (Exception e) {
	        				}
						}
					}
				} else {
					Toast.makeText(getApplicationContext(),"Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
				}
			} else {
		        	Toast.makeText(getApplicationContext(),"Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
		        }
		});
		

		btnFinalizar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectivityManager mng = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifi = mng.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifi != null) {
					if (wifi.isConnected()) {
						// JsonGetPedidos is given this activity and its window. Hiding barra and
						// turning bloco back on for this request are left to that task.
						JsonGetPedidos gp = new JsonGetPedidos(ListGrupos.this,getWindow());
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

						barra.setVisibility(View.VISIBLE);
 		    	        barra.bringToFront();
 		    	        bloco.setLigado(false);
						try {
							// mesa is sent as is, so a ticket without a table sends
							// Integer.MIN_VALUE.
							URL url = new URI(Configs.scheme,Configs.servidor,Configs.gerenciarPedido,"mesa="+Pedido.mesa+"&comanda="+Pedido.comanda+"&happyhour="+Pedido.happyHour+"&userlog="+Pedido.garcon+"&dispositivo="+Configs.numerotablet,null).toURL();
							gp.execute(url.toString());
						} catch (Exception e) {
						}
					} else {
						Toast.makeText(getApplicationContext(),"Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),"Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		btnCancelar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With subgroups, only the group selection is cleared and the user returns to
				// ListSubGrupos. Otherwise the whole order is cleared and the user goes back to
				// MesaComanda. FLAG_ACTIVITY_CLEAR_TOP finishes the activities above the target
				// when it is already in the task.
				Intent intent;
				if(Configs.TemSubgrupo == true) {
					Pedido.clearGrupo();
					intent = new Intent(getApplicationContext(), ListSubGrupos.class);
				} else {
					intent = new Intent(getApplicationContext(), MesaComanda.class);
					Pedido.clearPedido();
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		btnFim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectivityManager mng = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifi = mng.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifi != null) {
					if (wifi.isConnected()) {
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						barra.setVisibility(View.VISIBLE);
 		    	        barra.bringToFront();
 		    	        bloco.setLigado(false);
						JsonGetUpdateResponse response = new JsonGetUpdateResponse();
						String url = "";
						try {
							// opcao=1 is fixed. The request is keyed by the order's sequencia and
							// the waiter.
							url = new URI(Configs.scheme,Configs.servidor,Configs.finalizar,"sequencia="+Pedido.sequencia+"&opcao=1&userlog="+Pedido.garcon,null).toURL().toString();
						} catch (Exception e) {
						}
						response.execute(url);
					} else {
						Toast.makeText(getApplicationContext(),"Este Dispositivo n\ufffdo est\ufffd conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),"Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		setTitle(getString(R.string.app_name)+" / "+Pedido.clienteComanda);
		Button btnFinalizar = findViewById(R.id.btnFinalizar);
		Button btnFim = findViewById(R.id.btnFim);

		// Both server actions need an existing order. A sequencia of 0, a negative value or
		// Integer.MIN_VALUE disables them.
		if(Pedido.sequencia > 0) {
			btnFinalizar.setEnabled(true);
			btnFim.setEnabled(true);
		} else {
			btnFinalizar.setEnabled(false);
			btnFim.setEnabled(false);
		}
		
		// Runs on every start, including a return from another screen. Missing login is checked
		// first, so it wins over missing ticket data.
		if(Pedido.idGarcon == Integer.MIN_VALUE) {
			Intent intent = new Intent(getApplicationContext(), Principal.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Pedido.destroy();
			Toast.makeText(getApplicationContext(),"As Informacoes de Login foram Perdidas!\nFavor Logar Novamente.", Toast.LENGTH_LONG).show();
			startActivity(intent);
		} else if(Pedido.comanda == Integer.MIN_VALUE) {
			Intent intent = new Intent(getApplicationContext(), MesaComanda.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Pedido.clearPedido();
			Toast.makeText(getApplicationContext(),"As Informacoes da Comanda foram Perdidas!\nFavor Entrar com elas novamente.", Toast.LENGTH_LONG).show();
			startActivity(intent);
		}
	}
	
	public class JsonGetProdutos extends AsyncTask<String, Void, String> {
		
	    @Override
	    protected String doInBackground(String... uri) {
	    	// Runs off the UI thread and only fetches the body. onPostExecute parses it on the UI
	    	// thread, where views may be touched.
	    	return new JsonParser().getJsonStringFromUrl(uri[0]);
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	
	        ArrayList<HashMap<String,String>> produtos = new ArrayList<HashMap<String,String>>();
	        
	        try {
		        JSONObject jo = new JSONObject(result);
		        JSONArray jArray = jo.getJSONArray("produtos");
				        
				// An empty product array only shows a message, and the user stays on the group
				// list.
				if(jArray.length() == 0) {
					Toast.makeText(getApplicationContext(),"Nenhum produto cadastrado.", Toast.LENGTH_LONG).show();
				} else {
					for(int i=0;i<jArray.length();i++){
						HashMap<String,String> produto = new HashMap<String, String>();
						JSONObject jso = jArray.getJSONObject(i);
						// The JSON names are renamed to the map keys passed on. For example,
						// "nome" goes to "Produto" and "ingrds" goes to "Ing".
						produto.put("Id",jso.get("id").toString());
						produto.put("Produto", jso.get("nome").toString());
						produto.put("Preco", jso.get("preco").toString());
						produto.put("Ing", jso.get("ingrds").toString());
						produto.put("Url", jso.get("url").toString());
						produto.put("PizzaUmQuarto", jso.get("pizzaumquarto").toString());
						produtos.add(produto);
					}
			        Intent intent = new Intent(getApplicationContext(), ListProdutos.class);   
			        // An ArrayList of HashMap is Serializable, so the list travels through
			        // putExtra(String, Serializable).
			        intent.putExtra("produtos", produtos);
			        bloco.setLigado(true);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		            barra.setVisibility(View.GONE);
			        startActivity(intent);
				}
	        } catch (Exception e) {
	        	Toast.makeText(getApplicationContext(),"Ocorreu um erro!\nEntre em contato com o Adminstrador do Sistema.", Toast.LENGTH_LONG).show();
	        }
	        
	        // This runs after every branch: success, empty list or parse error. It also repeats
	        // the unblocking already done before startActivity, which is harmless.
	        bloco.setLigado(true);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        barra.setVisibility(View.GONE);
	    }
	}
	
	private class JsonGetOcupantes extends AsyncTask<String, Void, String> {
		
        @Override
        protected String doInBackground(String... urls) {
        	return new JsonParser().getJsonStringFromUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
        	try {
        		JSONObject json = new JSONObject(result);
        		// The server signals failure with "ocupantes" equal to "false". getString also
        		// turns a JSON boolean false into "false".
        		if("false".equals(json.getString("ocupantes"))) {
        			Toast.makeText(getApplicationContext(),"N\ufffdo Foi Poss\ufffdvel Atualizar os Ocupantes!", Toast.LENGTH_LONG).show();
        			bloco.setLigado(true);
        			barra.setVisibility(View.GONE);
        			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        		} else {
        			// getInt accepts a numeric string as well as a number; anything else throws
        			// and the catch tells the user and unblocks the screen.
        			Pedido.ocupantes = json.getInt("ocupantes");
        			
        			ArrayList<HashMap<String,String>> produtos = new ArrayList<HashMap<String,String>>();
        			
    	        	// Unlike JsonGetProdutos, this has no empty check. An empty array opens
    	        	// ListProdutos with an empty list.
    	        	JSONArray jArray = json.getJSONArray("produtos");
            		for(int i=0;i<jArray.length();i++){
        				HashMap<String,String> produto = new HashMap<String, String>();
        				JSONObject jso = jArray.getJSONObject(i);
        				produto.put("Id",jso.get("id").toString());
        				produto.put("Produto", jso.get("nome").toString());
        				produto.put("Preco", jso.get("preco").toString());
        				produto.put("Ing", jso.get("ingrds").toString());
        				produto.put("Url", jso.get("url").toString());
        				produto.put("PizzaUmQuarto", jso.get("pizzaumquarto").toString());
        				produtos.add(produto);
                    }

                    Intent intent = new Intent(getApplicationContext(), ListProdutos.class);

                    intent.putExtra("produtos", produtos);
                    bloco.setLigado(true);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    barra.setVisibility(View.GONE);
                    startActivity(intent);
        		}
        	} catch (Exception e) {
        		Toast.makeText(getApplicationContext(),"N\ufffdo Foi Poss\ufffdvel Atualizar os Ocupantes!", Toast.LENGTH_LONG).show();
        		bloco.setLigado(true);
                barra.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        	}
        }	
    }
	
	private class JsonGetUpdateResponse extends AsyncTask<String, Void, String> {
		
        @Override
        protected String doInBackground(String... urls) {
        	return new JsonParser().getJsonStringFromUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
        	try {
        		JSONObject json = new JSONObject(result);
        		
        		// parseBoolean is true only for the text "true", ignoring case. Any other value
        		// counts as failure, and a missing key throws into the catch.
        		boolean finalizou = Boolean.parseBoolean(json.get("finalizou").toString());
        		if(!finalizou) {
        			Toast.makeText(getApplicationContext(),"N\ufffdo foi Poss\ufffdvel Finalizar os Pedidos!", Toast.LENGTH_LONG).show();
        		} else {
        			Intent intent = new Intent(getApplicationContext(), MesaComanda.class);
        			// The order is cleared before navigation, so MesaComanda starts without this
        			// ticket's data.
        			Pedido.clearPedido();
        			bloco.setLigado(true);
    	            barra.setVisibility(View.GONE);
        			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			startActivity(intent);
        		}
        	} catch (Exception e) {
        		Toast.makeText(getApplicationContext(),"N\ufffdo foi Poss\ufffdvel Finalizar os Pedidos!", Toast.LENGTH_LONG).show();
    		}
        	// Unblocks the screen after both outcomes, including a failed close where the user
        	// stays here.
        	bloco.setLigado(true);
            barra.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }	
    }
}
