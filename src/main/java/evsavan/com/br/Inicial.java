package evsavan.com.br;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import evsavan.com.br.Stone.StoneValidationActivity;

import stone.application.StoneStart;
import stone.utils.Stone;

/**
 * The launcher: a short splash with the logo and the app's version, then Principal. In the STONE
 * modes a terminal whose payment app has no activated StoneCode goes to StoneValidationActivity
 * instead, which comes back here once the code is activated.
 */
public class Inicial extends Activity {
	/** How long the splash stays, in milliseconds. */
	static final long ESPERA = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inicial);
		try {
			Tools.VersaoDoApp = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.txtVersaoInicial)).setText("Versão " + Tools.VersaoDoApp);

		new Handler(Looper.getMainLooper()).postDelayed(this::abrir, ESPERA);
	}

	private void abrir() {
		Class<?> proxima = Principal.class;
		switch (Tools.Operacao) {
			case STONE:
			case STONE_DL:
				Stone.setAppName("EVSAVAN");
				if (StoneStart.init(this) == null) {
					proxima = StoneValidationActivity.class;
				}
				break;
			default:
				break;
		}
		startActivity(new Intent(this, proxima));
		finish();
	}
}
