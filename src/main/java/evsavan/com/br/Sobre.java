/*
 * Shows the about screen full-screen in portrait, with the app version and shortcuts for WhatsApp,
 * phone, site, address and support. Every tap handler switches on Tools.Operacao and acts only for
 * WPS; under any other value the tap does nothing. The shortcuts leave the app through intents: a
 * WhatsApp chat, a direct call, a map at fixed coordinates and browser pages. The two support
 * buttons first ask for confirmation in a dialog.
 */
package evsavan.com.br;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class Sobre extends Activity {

    /**
     * The smsto: URI names the chat target, and setPackage limits resolution to the WhatsApp app;
     * the chooser is shown with an empty title.
     */
    void openWhatsappContact(String number) {

        Uri uri = Uri.parse("smsto:" + number);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.setPackage("com.whatsapp");

        startActivity(Intent.createChooser(i, ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_sobre);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView txtWhatsapp = findViewById(R.id.txtWhatsapp);
        TextView txtTelefone = findViewById(R.id.txtTelefone);
        TextView txtSite = findViewById(R.id.txtSite);
        TextView txtAdress = findViewById(R.id.txtAdress);

        Button btnSairSobre = findViewById(R.id.btnSairSobre);
        btnSairSobre.setOnClickListener(view -> {
            finish();
        });

        txtAdress.setOnClickListener(v -> {
            switch (Tools.Operacao) {
                case WPS:

                    double latitude = -21.5656392;
                    double longitude = -45.4370469;
                    // Locale.ENGLISH keeps the dot as the decimal separator so the comma only
                    // separates the two values; %f gives six decimals, so the URI reads
                    // geo:-21.565639,-45.437047.
                    String uri = String.format(Locale.ENGLISH, "geo:%f,%f", latitude, longitude);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(mapIntent);

                    break;

            }

        });

        TextView txtversaosobre = findViewById(R.id.txtversaosobre);
        try {
            // versionName is joined with an empty string, so a null version shows as "null"; if
            // the package lookup fails, the text view keeps its layout text.
            txtversaosobre.setText(getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        txtSite.setOnClickListener(v -> {
            switch (Tools.Operacao) {
                case WPS:

                    try {
                        // With no app able to open the page, the catch below shows a long toast
                        // and logs the exception.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site.example/")));

                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(getApplicationContext(), "No application can handle this request."
                                + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                        anfe.printStackTrace();
                    }


                    break;

            }

        });

        txtWhatsapp.setOnClickListener(v -> {
            switch (Tools.Operacao) {
                case WPS:

                    openWhatsappContact("35900000000");

                    break;

            }

        });

        txtTelefone.setOnClickListener(v -> {
            switch (Tools.Operacao) {
                case WPS:

                    // ACTION_CALL dials at once without showing the dialer, which Android allows
                    // only when the app holds the CALL_PHONE permission.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "+553500000000"));
                    startActivity(callIntent);

                    break;

            }

        });

        ImageButton btnSuporteSobre = findViewById(R.id.btnSuporteSobre);
        btnSuporteSobre.setOnClickListener(view -> {
            switch (Tools.Operacao) {
                case WPS:
                    // The support page opens only after OK; closing the dialog any other way
                    // leaves the screen unchanged.
                    new AlertDialog.Builder(this)
                            .setTitle("Suporte")
                            .setMessage("Você será direcionado para nossa central de suporte.")
                            .setPositiveButton("OK", (dialog, which) -> {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://suporte.site.example")));

                            }).create().show();

                    break;

            }

        });

        ImageButton btnCompar = findViewById(R.id.btnCompar);
        // Same confirmation and support page as btnSuporteSobre.
        btnCompar.setOnClickListener(view -> {
            switch (Tools.Operacao) {
                case WPS:
                    new AlertDialog.Builder(this)
                            .setTitle("Suporte")
                            .setMessage("Você será direcionado para nossa central de suporte.")
                            .setPositiveButton("OK", (dialog, which) -> {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://suporte.site.example")));

                            }).create().show();

                    break;

            }

        });


    }
}
