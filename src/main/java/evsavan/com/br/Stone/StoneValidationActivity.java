/*
 * Lets the user activate the Stone SDK with a typed StoneCode, then opens Inicial. onCreate starts
 * a permission check, and once that reaches initiateApp the screen is skipped when StoneStart.init
 * returns non-null. Otherwise the activate button passes the typed code to
 * ActiveApplicationProvider, whose callback either moves on or reports the errors. The three
 * permission callbacks each raise the same dialog and differ only in what its OK button does.
 */
package evsavan.com.br.Stone;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import evsavan.com.br.Inicial;
import evsavan.com.br.R;
import evsavan.com.br.Tools;
import evsavan.com.br.ValidationActivityPermissionsDispatcher;

import permissions.dispatcher.PermissionRequest;

import stone.application.StoneStart;
import stone.application.interfaces.StoneCallbackInterface;
import stone.environment.Environment;
import stone.providers.ActiveApplicationProvider;

/**
 * Activity that activates the Stone SDK with the StoneCode typed by the user
 */
public class StoneValidationActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Request code used when opening the app settings screen to grant permissions
     */
    private static final int REQUEST_PERMISSION_SETTINGS = 100;


    private EditText stoneCodeEditText;

    private static final String TAG = "ValidationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validation);

        // This runs before the button listener and the field are set up. If permission is already
        // held it can reach continueApplication and call finish during onCreate, but the rest of
        // the setup below still runs.
        ValidationActivityPermissionsDispatcher.initiateAppWithPermissionCheck(this);

        stone.utils.Stone.setAppName("EVSAVAN");

        findViewById(R.id.activateButton).setOnClickListener(this);

        stoneCodeEditText = findViewById(R.id.stoneCodeEditText);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item);
        for (Environment environment : Environment.values()) {
            adapter.add(environment.name());
        }

        stone.utils.Stone.setAppName("EVSAVAN");
    }

    @Override
    public void onClick(View v) {

        // The list holds exactly one code: the field text as typed, with no trimming or check.
        List<String> stoneCodes = new ArrayList<>();
        stoneCodes.add(stoneCodeEditText.getText().toString());

        final ActiveApplicationProvider provider = new ActiveApplicationProvider(this);
        provider.setDialogMessage("Ativando o aplicativo...");
        provider.setDialogTitle("Aguarde");
        provider.useDefaultUI(false);
        provider.setConnectionCallback(new StoneCallbackInterface() {
            @Override
            public void onSuccess() {
                Tools.mandaraviso(StoneValidationActivity.this,"STONECODE","Ativado com sucesso, iniciando o aplicativo!");
                // After the notice, Inicial is started and this activity is finished.
                continueApplication();
            }

            @Override
            public void onError() {
                // On error the activity stays open, so the user can correct the code and press the
                // button again. The error list is both shown to the user and logged.
                Tools.mandaraviso(StoneValidationActivity.this,"STONECODE","Erro na ativacao do aplicativo!\n" + provider.getListOfErrors().toString());
                Log.e(TAG, "onError: "+provider.getListOfErrors().toString());
            }
        });
        provider.activate(stoneCodes);

    }

    /**
     * This is reached after permission is granted. It moves on only when StoneStart.init returns
     * non-null; otherwise the user stays on this screen to type a StoneCode.
     */
    public void initiateApp() {
        if(StoneStart.init(this) != null)
            continueApplication();
    }

    public void showRationale(PermissionRequest request) {
        // OK calls request.proceed, so the system permission prompt is asked again.
        buildPermissionDialog((dialog, which) -> request.proceed());
    }

    public void showDenied() {
        // OK restarts the whole permission check from the beginning.
        buildPermissionDialog((dialog, which) -> ValidationActivityPermissionsDispatcher.initiateAppWithPermissionCheck(this));
    }

    public void showNeverAskAgain() {
        // The system will no longer prompt, so OK opens this app's details page in settings.
        // REQUEST_PERMISSION_SETTINGS is used as the request code so onActivityResult can tell
        // that return apart.
        buildPermissionDialog((dialog, which) -> {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
        });
    }

    private void continueApplication() {
        // Calling finish removes this screen, so pressing Back from Inicial does not come back
        // here.
        startActivity(new Intent(this, Inicial.class));
        finish();
    }

    /**
     * Show dialog with information about the permission
     */
    private void buildPermissionDialog(DialogInterface.OnClickListener onClickListener) {
        // setCancelable(false) means the dialog can only be closed with OK, so the follow-up
        // action tied to that button always runs.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Android 6.0")
                .setCancelable(false)
                .setMessage("Com a versão do android igual ou superior ao Android 6.0, é necessário que você aceite as permissões para o funcionamento do app.\n\n")
                .setPositiveButton("OK", onClickListener)
                .create();

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from the settings screen (request code 100): the permission check runs again.
        if (requestCode == REQUEST_PERMISSION_SETTINGS) {
            ValidationActivityPermissionsDispatcher.initiateAppWithPermissionCheck(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every code is passed on to the dispatcher.
        ValidationActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
