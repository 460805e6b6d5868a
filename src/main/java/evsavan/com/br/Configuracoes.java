/*
 * Settings screen for the device: it stores the server address, cash register number and two
 * ticket flags. Each value goes as plain text into its own private app file and is copied into the
 * matching Configs static at the same moment, so other screens see the change without rereading
 * the file. onCreate builds the views and wires every button. salvarIP writes the server and
 * scheme files, and onStart runs it for any address left in Configs.novoIp, then clears it. The
 * screen also shows the app version, the Wi-Fi details, and buttons that open orientation, test,
 * QR code and system Wi-Fi screens.
 */
package evsavan.com.br;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.Formatter;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class Configuracoes extends Activity {

	/**
	 * Filled in onCreate and then used by salvarIP, which shows the saved address in it. onStart
	 * calls salvarIP only after onCreate has run, so the field is set by then.
	 */
	EditText etConfigIp;

	public String FormatIP(int ip) {
		return Formatter.formatIpAddress(ip);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Picks up an address that another screen left in Configs.novoIp, saves it and clears the
		// slot so a later onStart does not save it again.
		if (Configs.novoIp != "") {
			salvarIP(Configs.novoIp);
			Configs.novoIp = "";
		}
	}

	private void salvarIP(String ip) {
		try {
			etConfigIp.setText(ip);

			if (!ip.equals("")) {
				FileOutputStream fileout = openFileOutput("SERVIDOR_COMANDA",
						MODE_PRIVATE);
				OutputStreamWriter outputWriter = new OutputStreamWriter(
						fileout);
				outputWriter.write(ip);
				Configs.servidor = ip;

				outputWriter.close();
				Toast.makeText(
						getApplicationContext(),
						"Seu Servidor foi configurado para: "
								+ Configs.servidor, Toast.LENGTH_LONG).show();

				// A typed address always switches the scheme to http; only the empty case goes
				// back to https.
				fileout = openFileOutput("SCHEME_COMANDA", MODE_PRIVATE);
				outputWriter = new OutputStreamWriter(fileout);
				outputWriter.write("http");
				outputWriter.close();
				Configs.scheme = "http";
			} else {
				FileOutputStream fileout = openFileOutput("SERVIDOR_COMANDA",
						MODE_PRIVATE);
				OutputStreamWriter outputWriter = new OutputStreamWriter(
						fileout);
				outputWriter.write("demo.servidor.example");
				outputWriter.close();

				fileout = openFileOutput("SCHEME_COMANDA", MODE_PRIVATE);
				outputWriter = new OutputStreamWriter(fileout);
				outputWriter.write("https");
				outputWriter.close();

				Configs.servidor = "demo.servidor.example";
				Configs.scheme = "https";
				Tools.mandaraviso(this, "",
						"O ip foi configurado para o endereço de testes.");
			}
		} catch (Exception e) {

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Locks this screen to portrait whatever value Configs.orientacao holds.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_configuracoes);

		// Configura Area de Dialogo Quando for iniciado
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Componentes
		etConfigIp = findViewById(R.id.etIpServidorConfig);
		// The field opens with the current server as both its text and its hint, so clearing it
		// still shows the old value.
		etConfigIp.setHint(Configs.servidor);
		etConfigIp.setText(Configs.servidor);
		// Phone keypad for entering digits and dots; the filter set further down decides which
		// text is accepted.
		etConfigIp.setInputType(InputType.TYPE_CLASS_PHONE);
		Button btnSalvarIp = findViewById(R.id.btnSalvarIp);
		Button btnQrCodeIp = findViewById(R.id.btnQrCodeIp);
		Button btnRealizarTestes = findViewById(R.id.btnRealizarTestes);
		Button btnSairConfiguracoes = findViewById(R.id.btnSairConfiguracoes);
		TextView txtDadosRede = findViewById(R.id.txtDadosRede);
		Button btnAbrirConfiguracoesWifi = findViewById(R.id.btnAbrirConfiguracoesWifi);
		Button btnAlterarOrientacao = findViewById(R.id.btnAlterarOrientacao);
		TextView txtVersaoNumeroTablet = findViewById(R.id.txtVersaoNumeroTablet);
		EditText etNumeroCaixa = findViewById(R.id.etNumeroCaixa);
		etNumeroCaixa.setHint(Configs.numerocaixa);
		// Entry is limited through Tools.InputFilterMinMax with the bounds "1" and "99".
		etNumeroCaixa.setFilters(new InputFilter[] { new Tools.InputFilterMinMax(
				"1", "99") });
		Button btnSalvarNumeroCaixa = findViewById(R.id.btnSalvarNumeroCaixa);
		CheckBox checkFichaLancar = findViewById(R.id.check_config_ficha_lancar);
		CheckBox checkFichaReceber = findViewById(R.id.check_config_ficha_receber);

		// The checkboxes start from the in-memory flags, not from the files.
		if(Configs.imp_fichalancar)
			checkFichaLancar.setChecked(true);
		if(Configs.imp_fichareceber)
			checkFichaReceber.setChecked(true);

		// Each click rewrites FICHA_LANCAR as "1" or "0" to match the new check state and updates
		// the flag. The checkbox below does the same with FICHA_RECEBER.
		checkFichaLancar.setOnClickListener(v -> {
			try {
				FileOutputStream fileout = openFileOutput("FICHA_LANCAR",
						MODE_PRIVATE);
				OutputStreamWriter outputWriter = new OutputStreamWriter(
						fileout);

				if(checkFichaLancar.isChecked()) {
					outputWriter.write("1");
					Configs.imp_fichalancar = true;
				} else {
					outputWriter.write("0");
					Configs.imp_fichalancar = false;
				}

				outputWriter.close();

			} catch (Exception e) {

			}
		});

		checkFichaReceber.setOnClickListener(v -> {
			try {
				FileOutputStream fileout = openFileOutput("FICHA_RECEBER",
						MODE_PRIVATE);
				OutputStreamWriter outputWriter = new OutputStreamWriter(
						fileout);

				if(checkFichaReceber.isChecked()) {
					outputWriter.write("1");
					Configs.imp_fichareceber = true;
				} else {
					outputWriter.write("0");
					Configs.imp_fichareceber = false;
				}

				outputWriter.close();

			} catch (Exception e) {

			}
		});

		// An empty field is ignored: no file is written, numerocaixa keeps its value and no toast
		// appears.
		btnSalvarNumeroCaixa.setOnClickListener(v -> {
			try {
				String novoNumeroCaixa = etNumeroCaixa.getText().toString();
				if (!novoNumeroCaixa.equals("")) {
					FileOutputStream fileout = openFileOutput("NUMERO_CAIXA",
							MODE_PRIVATE);
					OutputStreamWriter outputWriter = new OutputStreamWriter(
							fileout);
					outputWriter.write(novoNumeroCaixa);
					Configs.numerocaixa = novoNumeroCaixa;

					outputWriter.close();

					Toast.makeText(getApplicationContext(), "Número de caixa atualizado com sucesso! ", Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {

			}
		});

		// Busca dados do aplicativo e do equipamento onde esta rodando
		PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(), 0);
			String version = pInfo.versionName;
			// The label says it is a test version only while servidor is exactly the test host,
			// for example after an empty address was saved.
			if (Configs.servidor.equals("demo.servidor.example"))
				txtVersaoNumeroTablet.setText("APP: " + version
						+ "v\nDISPOSITIVO: " + Configs.numerotablet
						+ "\nVERSÃO DE TESTES");
			else
				txtVersaoNumeroTablet.setText("APP: " + version
						+ "v\nDISPOSITIVO: " + Configs.numerotablet
						+ "\nSERVIDOR: " + Configs.servidor);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		btnAlterarOrientacao.setOnClickListener(v -> {
			Intent orientacao = new Intent(Configuracoes.this,
					Orientacao.class);
			startActivity(orientacao);
		});

		// Busca o endereço WIFI
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();

		String ipString = String.format("%d.%d.%d.%d", (ip & 0xff),
				(ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));

		txtDadosRede.setText("SSID: " + wifiInfo.getSSID() + "\nIP:" + ipString
				+ "\nMAC: " + wifiInfo.getMacAddress() + "\nSERVER: "
				+ Configs.servidor);

		txtDadosRede.setOnClickListener(v -> {
			Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
			startActivity(intent);
		});

		btnAbrirConfiguracoesWifi.setOnClickListener(v -> {
			Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
			startActivity(intent);
		});

		btnSairConfiguracoes.setOnClickListener(v -> {
			finish();
		});

		btnRealizarTestes.setOnClickListener(v -> {
			Intent testes = new Intent(getApplicationContext(), Testes.class);
			startActivity(testes);
		});

		// Returning false lets every key go through normal handling.
		etConfigIp.setOnKeyListener((v, keyCode, event) -> false);

		// Filtro de Caracteres Confoem formatação de IP
		InputFilter filter = (source, start, end, dest, dstart, dend) -> {
			// Runs on every edit to the address field. It rebuilds the text the edit would produce
			// and rejects the edit (by returning "") unless that text is up to four dot-separated
			// groups of one to three digits, each at most 255; null keeps the edit as typed.
			// Typing "9" after "192.168.1" gives "192.168.19" and is kept, typing "6" after "25"
			// gives 256 and is dropped, and "192.." fails the pattern. Deletions have end equal to
			// start and are always allowed.
			if (end > start) {
				String destTxt = dest.toString();
				String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
				if (!resultingTxt
						.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
					return "";
				} else {
					String[] splits = resultingTxt.split("\\.");
					for (int i = 0; i < splits.length; i++) {
						if (Integer.valueOf(splits[i]) > 255) {
							return "";
						}
					}
				}
			}
			return null;
		};
		etConfigIp.setFilters(new InputFilter[] { filter });

		// Opens the QR code screen with the extra "tipo" set to "ip".
		btnQrCodeIp.setOnClickListener(v -> {
			Intent qrCode = new Intent(Configuracoes.this,
					QrCode.class);
			qrCode.putExtra("tipo", "ip");
			startActivity(qrCode);
		});

		// Saving an empty field resets the server to the test host with https, as described in
		// salvarIP.
		btnSalvarIp.setOnClickListener(v -> {
			String novoIp = etConfigIp.getText().toString();
			salvarIP(novoIp);
		});
	}
}
