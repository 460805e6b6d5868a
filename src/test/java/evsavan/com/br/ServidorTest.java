package evsavan.com.br;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.RestaurantServer;

/**
 * Base of the app's job tests: the restaurant server stand-in runs in-process, the app reaches it
 * through its own settings files (SERVIDOR_COMANDA, SCHEME_COMANDA) and the JVM's proxy setting,
 * and the device is on Wi-Fi with its Bluetooth permission granted.
 */
public abstract class ServidorTest {

    protected RestaurantServer servidor;
    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void iniciarServidor() throws Exception {
        servidor = RestaurantServer.start(0).proxy();
        gravar("SERVIDOR_COMANDA", "127.0.0.1");
        gravar("SCHEME_COMANDA", "http");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void pararServidor() {
        servidor.stop();
        Pedido.destroy();
        Configs.idSessaoPhp = "";
    }

    protected void gravar(String arquivo, String valor) throws Exception {
        try (FileOutputStream fos = app.openFileOutput(arquivo, Context.MODE_PRIVATE)) {
            fos.write(valor.getBytes());
        }
    }

    /** Opens Principal and sends the password through its login dialog. */
    protected Principal entrar(String senha) {
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        principal.findViewById(R.id.btnEntrar).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.etSenha)).setText(senha);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return principal;
    }

    /** Logs JOAO in through Principal and opens the screen it goes to, MesaComanda. */
    protected MesaComanda logado() {
        return (MesaComanda) abrirProxima(entrar("1234"));
    }

    /** Waits for the activity that the given one starts next, and starts it. */
    protected Activity abrirProxima(Activity atual) {
        esperar(() -> shadowOf(atual).peekNextStartedActivity() != null);
        Intent proxima = shadowOf(atual).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class), proxima).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; the requests run on background threads. */
    protected void esperar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < limite);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the notice Tools.mandaraviso shows last, or null. */
    protected static String aviso() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        View texto = dialogo == null ? null : dialogo.findViewById(R.id.txtdialog);
        return texto == null || !dialogo.isShowing() ? null : ((TextView) texto).getText().toString();
    }
}
