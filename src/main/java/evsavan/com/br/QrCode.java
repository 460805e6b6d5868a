package evsavan.com.br;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Reads one QR code with the camera and leaves its text where the caller looks for it when it
 * comes back into view: extra tipo "ip" → Configs.novoIp, "comanda" → Configs.comandaNoQRCODE.
 */
public class QrCode extends Activity {
	private DecoratedBarcodeView leitor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		setRequestedOrientation(Configs.orientacao);
		final String tipo = getIntent().getStringExtra("tipo");

		leitor = findViewById(R.id.barcode_scanner);
		leitor.decodeSingle(resultado -> {
			if ("ip".equals(tipo)) {
				Configs.novoIp = resultado.getText();
			} else if ("comanda".equals(tipo)) {
				Configs.comandaNoQRCODE = resultado.getText();
			}
			finish();
		});

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		leitor.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		leitor.pause();
	}
}
