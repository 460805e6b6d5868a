/*
 * Runs the app's start screen and waiter login. At creation it fills the static Configs fields
 * from small private files, writing a default file for any setting that cannot be read, then
 * builds the password dialog and wires the buttons. A login reads the typed or stored password and
 * starts JsonPostGarcon, which posts it to the server and fills Pedido and Configs from the JSON
 * reply. It then compares version numbers and either opens MesaComanda or shows a warning.
 * createLoginDialog must run before dialog.show(), and dialogProgress must be set before a login
 * task finishes, because onPostExecute cancels it.
 */
package evsavan.com.br;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class Principal extends Activity {

	/**
	 * Request codes for the Bluetooth permission requests; onRequestPermissionsResult tells the
	 * three apart only by these values, so they must stay distinct.
	 */
	private static final int BLUETOOTH_SCAN = 113;
	private static final int BLUETOOTH_ADVERTISE = 114;
	private static final int BLUETOOTH_CONNECT = 115;
	private ProgressBar barra;
	/**
	 * Login dialog, replaced by every createLoginDialog call; its button listeners read the
	 * password field through this field, so it must hold the dialog currently on screen.
	 */
	private AlertDialog dialog;
	/**
	 * Assigned just before each JsonPostGarcon task starts; onPostExecute cancels it on every
	 * path, so it must not be null by then.
	 */
	private ProgressDialog dialogProgress;
	/**
	 * Turned off with setLigado(false) while a login request runs and back on when the reply is
	 * handled or the request cannot be built.
	 */
	private RelLayout bloco;
	private View v2;

	TextView txtVersao;

	@SuppressWarnings("deprecation")
	public String getMacAddress() {
		String macaddress;
		macaddress = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		macaddress = macaddress.replace(":", "");
		return macaddress;
	}

	public void chamarVersao() {
		try {
			PackageManager pacM = getPackageManager();
			String packageName = getApplicationContext().getPackageName();
			int flags = 0;
			PackageInfo info;
			info = pacM.getPackageInfo(packageName, flags);
			if (Configs.servidor.equals("demo.servidor.example")) {
				txtVersao.setText(info.versionName + "v | " + "VERSÃO DE TESTES");
			} else
				txtVersao.setText(info.versionName + "v | " + Configs.servidor);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks only when the permission is currently denied; if it is already granted nothing happens,
	 * and onRequestPermissionsResult is not called for it.
	 */
	public void checkPermission(String permission, int requestCode) {
		int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
		if (permissionCheck == PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == BLUETOOTH_SCAN) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "Permissao liberada BT SCAN!", Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(this, "Permissao bloqueada BT SCAN!", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == BLUETOOTH_ADVERTISE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "Permissao liberada BT ADVERTISE!", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Permissao bloqueada BT ADVERTISE!", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == BLUETOOTH_CONNECT) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "Permissao liberada BT CONNECT!", Toast.LENGTH_LONG).show();
				checkPermission(Manifest.permission.BLUETOOTH_SCAN, BLUETOOTH_SCAN);
			} else {
				Toast.makeText(this, "Permissao bloqueada BT CONNECT!", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the exact text "vertical" gives portrait; any other content gives landscape. When
		// the file is missing on first run, openFileInput throws and the catch writes "vertical"
		// as the default.
		try {

			// primeira vez que esse app roda?
			FileInputStream fis = openFileInput("ORIENTACAO");
			BufferedReader buffer = new BufferedReader(new InputStreamReader(fis), 8);
			StringBuilder strBuilder = new StringBuilder();
			String line;
			while ((line = buffer.readLine()) != null) {
				strBuilder.append(line);
			}
			if (strBuilder.toString().equals("vertical")) {
				Configs.orientacao = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else {
				Configs.orientacao = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
			setRequestedOrientation(Configs.orientacao);
			fis.close();
		} catch (Exception e) {
			//primeira vez
			try {
				// Configs.orientacao is set only after the write succeeds; if the write fails it
				// keeps its previous value, which is then applied below.
				FileOutputStream fos = openFileOutput("ORIENTACAO", Context.MODE_PRIVATE);
				fos.write("vertical".getBytes());
				Configs.orientacao = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				fos.close();
			} catch (Exception e1) {
			}
			setRequestedOrientation(Configs.orientacao);
		}

		final Animation animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
		AnimationUtils.loadAnimation(this, R.anim.anim_translate_left);
		AnimationUtils.loadAnimation(this, R.anim.anim_translate_right);
		final Animation animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		// Read once at creation and kept in Configs for later screens.
		Configs.mac = getMacAddress();
		// The server host must be loaded before the scheme block below, since the scheme default
		// depends on it. A missing file stores the demo host and uses it.
		try {
			// recupera variavel servidor
			FileInputStream fis = openFileInput("SERVIDOR_COMANDA");
			BufferedReader buffer = new BufferedReader(new InputStreamReader(fis), 8);
			StringBuilder strBuilder = new StringBuilder();
			String line;
			while ((line = buffer.readLine()) != null) {
				strBuilder.append(line);
			}
			Configs.servidor = strBuilder.toString();
			fis.close();
		} catch (Exception e) {
			//primeira vez
			try {
				FileOutputStream fos = openFileOutput("SERVIDOR_COMANDA", Context.MODE_PRIVATE);
				String servidor_comanda = "demo.servidor.example";
				fos.write(servidor_comanda.getBytes());
				Configs.servidor = servidor_comanda;
				fos.close();
			} catch (Exception e1) {
			}
		}

		// The https default applies only when the file is first created and the server is the demo
		// host. After that the saved text is used as it is, whatever server was read above.
		try {
			// recupera variavel scheme
			FileInputStream fis = openFileInput("SCHEME_COMANDA");
			BufferedReader buffer = new BufferedReader(new InputStreamReader(fis), 8);
			StringBuilder strBuilder = new StringBuilder();
			String line;
			while ((line = buffer.readLine()) != null) {
				strBuilder.append(line);
			}
			Configs.scheme = strBuilder.toString();
			fis.close();
		} catch (Exception e) {
			//primeira vez
			try {
				String scheme_comanda = "http";
				if (Configs.servidor.equals("demo.servidor.example")) {
					// e o app mgm.
					scheme_comanda = "https";
				}
				FileOutputStream fos = openFileOutput("SCHEME_COMANDA", Context.MODE_PRIVATE);
				fos.write(scheme_comanda.getBytes());
				Configs.scheme = scheme_comanda;
				fos.close();
			} catch (Exception e1) {
			}
		}

		// Register number, defaulting to "1" on first run; the text is kept as read, without any
		// numeric check.
		try {
			// recupera variavel numerocaixa
			FileInputStream fis = openFileInput("NUMERO_CAIXA");
			BufferedReader buffer = new BufferedReader(new InputStreamReader(fis), 8);
			StringBuilder strBuilder = new StringBuilder();
			String line;
			while ((line = buffer.readLine()) != null) {
				strBuilder.append(line);
			}
			Configs.numerocaixa = strBuilder.toString();
			fis.close();
		} catch (Exception e) {
			try {
				FileOutputStream fos = openFileOutput("NUMERO_CAIXA", Context.MODE_PRIVATE);
				String numero_caixa = "1";
				fos.write(numero_caixa.getBytes());
				Configs.numerocaixa = numero_caixa;
				fos.close();
			} catch (Exception e1) {
			}
		}

		// Becomes true only when the file holds exactly "1"; any other text, or a newly created
		// file holding "0", gives false.
		try {
			// recupera variavel imp_fichalancar
			FileInputStream fis = openFileInput("FICHA_LANCAR");
			BufferedReader buffer = new BufferedReader(new InputStreamReader(fis), 8);
			StringBuilder strBuilder = new StringBuilder();
			String line;
			while ((line = buffer.readLine()) != null) {
				strBuilder.append(line);
			}
			Configs.imp_fichalancar = strBuilder.toString().equals("1");
			fis.close();
		} catch (Exception e) {
			try {
				FileOutputStream fos = openFileOutput("FICHA_LANCAR", Context.MODE_PRIVATE);
				fos.write("0".getBytes());
				Configs.imp_fichalancar = false;
				fos.close();
			} catch (Exception e1) {
			}

		}
		// Same rule as FICHA_LANCAR: only the exact text "1" enables it, and the default written
		// is "0".
		try {
			// recupera variavel imp_fichareceber
			FileInputStream fis = openFileInput("FICHA_RECEBER");
			BufferedReader buffer = new BufferedReader(new InputStreamReader(fis), 8);
			StringBuilder strBuilder = new StringBuilder();
			String line;
			while ((line = buffer.readLine()) != null) {
				strBuilder.append(line);
			}
			Configs.imp_fichareceber = strBuilder.toString().equals("1");
			fis.close();
		} catch (Exception e) {
			try {
				FileOutputStream fos = openFileOutput("FICHA_RECEBER", Context.MODE_PRIVATE);
				fos.write("0".getBytes());
				Configs.imp_fichareceber = false;
				fos.close();
			} catch (Exception e1) {
			}
		}
		// The layout is inflated only after the preferences are loaded, so the requested
		// orientation and server are known before the views and the dialog are built.
		setContentView(R.layout.activity_principal);

		txtVersao = findViewById(R.id.txtversaoprincipal);
		chamarVersao();
		bloco = findViewById(R.id.bloco);
		barra = findViewById(R.id.pbLoading);
		// Built here so dialog is not null when the demo button later calls dismiss() on it.
		createLoginDialog();

		// pega referencia dos botoes e label
		final Button btnConfig = findViewById(R.id.btnConfig);
		final Button btnEntrar = findViewById(R.id.btnEntrar);
		final Button btnDemo = findViewById(R.id.btnDemo);
		final Button btnSobre = findViewById(R.id.btnSobre);
		final ImageButton btnLogo = findViewById(R.id.logoMGMComanda);

		btnSobre.setOnClickListener(v -> {
			v.startAnimation(animAlpha);
			startActivity(new Intent(Principal.this, Sobre.class));
		});

		// Demo mode switches the server to the demo host in memory only; SERVIDOR_COMANDA is not
		// rewritten. The dialog is rebuilt after the switch so its title and message follow the
		// new server.
		btnDemo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setAnimation(animAlpha);
				AlertDialog alertdemo = new AlertDialog.Builder(v.getContext()).setTitle("Modo Demonstrativo").setMessage("Deseja continuar em modo DEMO?").setPositiveButton("Sim", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						Configs.servidor = "demo.servidor.example";
						chamarVersao();
						Toast.makeText(getApplicationContext(), "Digite a senha: 1 e clique em entrar", Toast.LENGTH_LONG).show();
						dialog.dismiss();
						createLoginDialog();
						dialog.show();
					}
				}).setNegativeButton("Não", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
					}
				}).create();
				alertdemo.show();
			}
		});


		btnLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnConfig.startAnimation(animRotate);
				btnEntrar.startAnimation(animRotate);
				btnDemo.startAnimation(animRotate);
				btnSobre.startAnimation(animRotate);
				btnLogo.startAnimation(animRotate);
				Toast.makeText(getApplicationContext(), "Obrigado por utilizar nosso app!", Toast.LENGTH_SHORT).show();
			}
		});

		btnConfig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animAlpha);
				startActivity(new Intent(getApplicationContext(), Configuracoes.class));
			}
		});

		// Pedido.idGarcon below zero means no waiter is logged in, so the password dialog opens.
		// Otherwise the stored Pedido.senhaGarcon is sent again and the password is not asked for.
		// This request carries only dispositivo in the query, no mac and no logo URL.
		btnEntrar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animAlpha);
				if (Pedido.idGarcon < 0) {
					createLoginDialog();
					dialog.show();
				} else {
					// Only the Wi-Fi network is checked; null means the device has no Wi-Fi
					// network, and not connected means Wi-Fi exists but is down.
					NetworkInfo activeNetwork = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager
							.TYPE_WIFI);
					if (activeNetwork != null) {
						if (activeNetwork.isConnected()) {
							// Cleared before the request, so the session id left after this call
							// is only one set by this reply.
							Configs.idSessaoPhp = "";
							JsonPostGarcon jPostG = new JsonPostGarcon();
							// Keeps the screen awake and blocks the layout while the request runs;
							// the failure path below and onPostExecute undo these steps.
							getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							bloco.setLigado(false);
							dialogProgress = ProgressDialog.show(Principal.this, "", "Carregando. Aguarde...", true);
							try {
								// The five-argument URI constructor quotes any illegal characters
								// in the path and query. The path is Configs.local followed by
								// Configs.logar, and the query is dispositivo= with the tablet
								// number.
								URI uri = new URI(Configs.scheme, Configs.servidor, Configs.local + Configs.logar, "dispositivo=" + Configs.numerotablet, null);
								String urlString = uri.toURL().toString();
								jPostG.execute(new String[]{urlString, Pedido.senhaGarcon});
							} catch (Exception e) {
								dialogProgress.cancel();
								bloco.setLigado(true);
								barra.setVisibility(View.GONE);
								getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							}

						} else {
							Toast.makeText(getApplicationContext(), "Este Dispositivo Não está conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// The Bluetooth runtime permissions are requested only when Tools.VERSAO_ANTIGA is false;
		// CONNECT is asked first and SCAN follows from its result.
		if (!Tools.VERSAO_ANTIGA) {
			checkPermission(Manifest.permission.BLUETOOTH_CONNECT, BLUETOOTH_CONNECT);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		Pedido.clienteComanda = "";

		setRequestedOrientation(Configs.orientacao);

		chamarVersao();
	}

	/**
	 * Builds a new dialog on each call but does not show it. Both branches set Configs.local to
	 * "", so the login path is Configs.logar alone. The title and message depend on whether the
	 * server is the demo host.
	 */
	private void createLoginDialog() {
		String titulo, msg;
		if (!Configs.servidor.equals("demo.servidor.example")) {
			// nao e o app mgm.
			msg = "SERVIDOR: " + Configs.servidor;
			Configs.local = "";
			titulo = "SENHA DO GARÇOM";
		} else {
			// e o app mgm.
			Configs.servidor = "demo.servidor.example";
			Configs.local = "";
			titulo = "VERSAO DE TESTES";
			msg = "A senha para acesso é 1. " + "\nNão deixe de avaliar nosso app.";
		}

		dialog = new AlertDialog.Builder(this).setTitle(titulo).setMessage(msg).setView(getLayoutInflater().inflate(R.layout.logar_dialog, null)).setNegativeButton("Cancelar", new DialogInterface
				.OnClickListener
				() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Cancel only clears the password field and restores its hint; the dialog closes
				// by itself.
				EditText password = dialog.findViewById(R.id.etSenha);
				password.setText("");
				password.setHint("INFORME A SENHA DO GARÇOM");
			}

		}).setPositiveButton("ACESSAR", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Both URLs start empty. If building either URI throws, the catch leaves them as
				// they are and the task is still started with those values.
				String vURL = "";
				String vURLLOGO = "";

				EditText password = dialog.findViewById(R.id.etSenha);
				// An empty password never reaches the network; it only sets an error on the field.
				if (!password.getText().toString().equals("")) {
					NetworkInfo activeNetwork = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (activeNetwork != null) {
						if (activeNetwork.isConnected()) {
							Configs.idSessaoPhp = "";
							JsonPostGarcon jPostG = new JsonPostGarcon();
							getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							bloco.setLigado(false);
							dialogProgress = ProgressDialog.show(Principal.this, "", "PROCESSANDO ACESSO! Aguarde...", true);

							try {
								// The login query carries the Wi-Fi MAC and the tablet number. The
								// logo URL uses the four-argument URI constructor and has no
								// query.
								URI uri = new URI(Configs.scheme, Configs.servidor, Configs.local + Configs.logar, "mac=" + getMacAddress() + "&dispositivo=" + Configs.numerotablet, null);
								vURL = uri.toURL().toString();
								uri = new URI(Configs.scheme, Configs.servidor, Configs.local + Configs.LogoCliente, null);
								vURLLOGO = uri.toURL().toString();
							} catch (Exception e) {
							}

							// Stored so the Entrar button can log in again later without asking
							// for the password.
							Pedido.senhaGarcon = password.getText().toString();
							jPostG.execute(vURL, password.getText().toString(), vURLLOGO);
						} else {
							Toast.makeText(getApplicationContext(), "Este Dispositivo não está conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Senha Inválida!", Toast.LENGTH_LONG).show();
					password.setError("Senha Inválida!");
				}
				// Runs on every path, including invalid input, so the field is empty the next time
				// the dialog is shown.
				password.setText("");
			}
		}).create();
	}

	/**
	 * Posts s[1] as the form body to the URL in s[0] through JsonParser on a background thread; a
	 * third argument, the logo URL, is passed but not read here. onPostExecute runs on the UI
	 * thread and decides the outcome.
	 */
	private class JsonPostGarcon extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... s) {
			String dado = new JsonParser().postFormToUrl(s[0], s[1]);
			return dado;
		}

		@Override
		protected void onPostExecute(String result) {
			// confirma1 holds the server's "confirma" text, mgmPodeRodar turns false on a version
			// mismatch, and confirma is the final login decision built from both.
			String confirma1 = "false";
			boolean mgmPodeRodar = true;
			boolean confirma = false;
			if (result != "false") {
				try {
					JSONObject json = new JSONObject(result);
					JSONArray jsonArray = json.getJSONArray("senha");
					// Every array entry writes the same static fields, so with several entries the
					// last one wins. An empty array leaves confirma1 as "false", which rejects the
					// login.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						confirma1 = jsonObj.get("confirma").toString();
						// The level key is optional: if it is missing, the catch keeps the
						// previous value of Pedido.nivelGarcon.
						try {
							Pedido.nivelGarcon = jsonObj.get(Configs.Nivel_Garcon).toString();
						} catch (Exception e) {

						}

						// All the keys below are required. A missing key or a bad number throws,
						// and the outer catch forces confirma1 to "false", but fields assigned
						// before the failing key keep their new values.
						Pedido.garcon = jsonObj.get("nome").toString();
						Pedido.idGarcon = Integer.parseInt(jsonObj.get("codigo").toString());
						Configs.TemMesa = Boolean.parseBoolean(jsonObj.get("temMesa").toString());
						Configs.irParaComandas = Boolean.parseBoolean(jsonObj.get("irParaComandas").toString());
						Configs.PodeFecharConta = Boolean.parseBoolean(jsonObj.get("fecharConta").toString());
						Configs.PodeEncerrarConta = Boolean.parseBoolean(jsonObj.get("encerrarConta").toString());
						Configs.PodeAlterarTaxasEDesconto = Boolean.parseBoolean(jsonObj.get("alterarTaxas").toString());
						Configs.idSessaoPhp = jsonObj.get("idsessao").toString();
						Configs.LancaComandaFechada = Boolean.parseBoolean(jsonObj.get("comandaFechada").toString());
						Configs.TemSubgrupo = Boolean.parseBoolean(jsonObj.get("temSubgrupo").toString());
						Configs.qtdMinimo = Float.parseFloat(jsonObj.get("qtdMinimo").toString());
						Configs.leitorCodBarra = Boolean.parseBoolean(jsonObj.get("leitorCodBarra").toString());
						Configs.aceitarComandaAberta = Boolean.parseBoolean(jsonObj.get("aceitarComanda").toString());
						Configs.edicaoQuantidade = Boolean.parseBoolean(jsonObj.get("edicaoQuantidade").toString());
						Configs.txtObs = Boolean.parseBoolean(jsonObj.get("observacaoTexto").toString());

						// For the demo host the server's version is taken to equal the app's, so
						// neither mismatch dialog below can appear; other servers must send vPhp.
						if (Configs.servidor.equals("demo.servidor.example")) {
							// e o MGM' -> entra sem verificar.
							Configs.vPhpAux = Configs.vPhp;
						} else {
							Configs.vPhpAux = Integer.parseInt(jsonObj.get("vPhp").toString());
						}

					}

				} catch (Exception e) {
					confirma1 = "false";
				}

				if ("true".equals("true")) {
					// registrado
					// tem que testar aqui se a versao atual do app é maior ou igual a versao atual do php, aviso 'atualizar o mgmcomanda no servidor para poder rodar'
					if (Configs.vPhp > Configs.vPhpAux) {
						AlertDialog alerta = new AlertDialog.Builder(Principal.this).setTitle("MGMComanda desatualizado.").setMessage("Atenção é necessario atualizar o sistema MGMComanda no " +
								"servidor para continuar a utilizar esta vers\ufffdo do MGM Gar\ufffdon.").setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}

						}).create();
						alerta.show();
						mgmPodeRodar = false;
						confirma = false;
					}

					if (Configs.vPhp < Configs.vPhpAux) {

						AlertDialog alerta = new AlertDialog.Builder(Principal.this).setTitle("MGM Garçon desatualizado.").setMessage("Atenção é " + "necessario atualizar o sistema MGM Garçon pelo Google Play para continuar a utilizar o sistema. Deseja atualizar agorasss?").setPositiveButton("Sim", new DialogInterface
								.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Toast.makeText(getApplicationContext(), "Estamos transferindo o apk para seu aparelho, aguarde a instalação.",

										Toast.LENGTH_LONG).show();
								// Built with the application context, which is why UpdateApp adds
								// FLAG_ACTIVITY_NEW_TASK before it starts the installer.
								UpdateApp atualizaApp = new UpdateApp();
								atualizaApp.setContext(getApplicationContext());
								atualizaApp.execute(new String[]{"http://atualizacao.example/apk/" + Configs.apk + ".apk"});
							}

						}).setNegativeButton("Não", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).create();
						alerta.show();
						mgmPodeRodar = false;
						confirma = false;
					}
				} else {
					//não registrado
					AlertDialog alerta = new AlertDialog.Builder(Principal.this).setTitle("Dispositivo Não registrado.").setMessage("Dispositivo Não registrado para uso neste " +
							"estabelecimento.\nEntre em contato com a central de suporte.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).create();
					alerta.show();
					Pedido.destroy();
					bloco.setLigado(true);
					barra.setVisibility(View.GONE);
				}

				// Boolean.parseBoolean is true only for "true", in any letter case, so any other
				// confirma text or a version mismatch rejects the login.
				if (Boolean.parseBoolean(confirma1)) {
					if (mgmPodeRodar) {
						confirma = true;
					}
				}

				// On success the screen-on flag and the blocked layout are released before
				// MesaComanda starts.
				if (confirma) {
					Intent i;
					i = new Intent(getApplicationContext(), MesaComanda.class);

					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					bloco.setLigado(true);
					barra.setVisibility(View.GONE);
					startActivity(i);
				} else {
					Pedido.destroy();
					bloco.setLigado(true);
					barra.setVisibility(View.GONE);
					if (mgmPodeRodar) {
						Tools.mandaraviso(Principal.this, "ATENCAO", "GARÇOM NÃO ENCONTRADO!\nVERIFIQUE SUA SENHA E TENTE NOVAMENTE!");
					}
				}
			} else {
				Tools.mandaraviso(Principal.this, "ATENCAO", "Não foi possível conectar ao servidor de dados! Verifique sua conexão (Wifi) de rede e se o app esta com ip do servidor " +
						"configurado corretamente!");
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				bloco.setLigado(true);
				barra.setVisibility(View.GONE);
			}
			// Cancelled on every outcome, which is why each code path that starts this task must
			// assign dialogProgress first.
			dialogProgress.cancel();
		}
	}

	// atualização
	/** Um simples AsyncTask que executa a tarefa de atualizar o aplicativo Recebe uma string com a url do apk */
	public class UpdateApp extends AsyncTask<String, Void, Void> {
		/**
		 * Must be set with setContext before execute(); doInBackground uses it for the download
		 * folder, the FileProvider URI and starting the installer.
		 */
		private Context context;

		/** * Parte onde passamos o context para fazer o start do Intent * @param contextf */
		public void setContext(Context contextf) {
			context = contextf;
		}

		protected Void doInBackground(String... urls) {
			try {
				// Downloads the APK with a GET request into the app's external Downloads folder as
				// update.apk, deleting any earlier copy first, then opens it with the package
				// installer.
				URL url = new URL(urls[0]);
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setRequestMethod("GET");
				c.setDoOutput(true);
				c.connect();

				// cria uma pasta na memória do dispositivo, na área do app
				File file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

				// Any exception in this block, including one caused by a missing storage folder,
				// goes to the catch below and is only logged; in that case no installer screen
				// opens.
				file.mkdirs();
				// obtem a nova versão do apk "update.apk"
				File outputFile = new File(file, "update.apk");

				// deleta o apk caso ele já exista
				if (outputFile.exists()) {
					outputFile.delete();
				}
				// define quais os caminhos de entrada e saída. Um FileOutputStream é usado para escrita de fluxos
				// de bytes brutos como imagens, arquivos de áudio
				FileOutputStream fos = new FileOutputStream(outputFile);
				// obtém um fluxo de entrada para ler dados do recurso especificado por este URL
				InputStream is = c.getInputStream();
				// Reads in 1024-byte chunks and writes only the lidos bytes read each time,
				// because the last read is usually shorter than the buffer.
				byte[] buffer = new byte[1024];
				int lidos = 0;
				// cria o update.apk na pasta
				while ((lidos = is.read(buffer)) != -1) {
					fos.write(buffer, 0, lidos);
				}
				// fecha o fluxo de saída
				fos.close();
				// fecha o fluxo de entrada
				is.close();
				// faz o start para istalar o apk, que o instalador lê pelo FileProvider
				Intent intento = new Intent(Intent.ACTION_VIEW);
				// The authority is the package name plus ".fileprovider" and must match the
				// provider declared for the app. The read-URI grant lets the installer open the
				// file, and NEW_TASK is required because context is not an activity.
				intento.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", outputFile), "application/vnd.android.package-archive");
				intento.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(intento);
			} catch (Exception e) {
				//msg de erro no logcat
				Log.e("UpdateAPP", "Update error! " + e.getMessage());
			}
			return null;
		}
	}

	/**
	 * Gets JSON by GET and reads the "ativar" array. For each entry, a "mac" value of exactly
	 * "true" shows the success toast and any other value the failure toast. If parsing fails, it
	 * re-enables the layout, hides the bar and clears the screen-on flag.
	 */
	private class JsonGetAtivacao extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			String dado = new JsonParser().getJsonStringFromUrl(urls[0]);
			return dado;
		}

		@Override
		protected void onPostExecute(String result) {
			String confirma = "";
			try {
				JSONObject json = new JSONObject(result);
				JSONArray jsonArray = json.getJSONArray("ativar");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					confirma = jsonObj.get("mac").toString();

					if (confirma.equals("true")) {
						Toast.makeText(getApplicationContext(), "Dispositivo ativado com sucesso!", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "Contra-senha incorreta. Dispositivo Não ativado. ", Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				bloco.setLigado(true);
				barra.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}
}
