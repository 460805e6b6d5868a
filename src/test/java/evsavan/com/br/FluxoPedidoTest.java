package evsavan.com.br;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Base of the order-flow tests: a tab opened through MesaComanda, the search by code, its dialogs. */
public abstract class FluxoPedidoTest extends ServidorTest {

    /**
     * FoiBusca is static: reset so a code search in one test does not carry into the next.
     */
    @After
    public void semBusca() {
        Configs.FoiBusca = false;
    }

    /** JOAO opens the tab (and the same-numbered table) on MesaComanda; returns the list screen it leads to. */
    protected Activity abrirComanda(int numero) {
        // Turned off before logging in, so confirming goes straight to the list screen.
        config("pedirNomeCliente", "0");
        MesaComanda mesa = logado();
        ((EditText) mesa.findViewById(R.id.etComanda)).setText(String.valueOf(numero));
        ((EditText) mesa.findViewById(R.id.etMesa)).setText(String.valueOf(numero));
        // The tab and the table get the same number, as typed in both fields.
        return abrir(mesa, R.id.btnConfirmar);
    }

    /** Types a product code on a list screen, taps "Buscar" and opens the product list it leads to. */
    protected ListProdutos buscar(Activity lista, String codigo) {
        ((EditText) lista.findViewById(R.id.lblIdProduto)).setText(codigo);
        return (ListProdutos) abrir(lista, R.id.btnBuscar);
    }

    /** Whether the dialog on screen shows this message. */
    protected static boolean dialogo(String mensagem) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message into the text "null", so a dialog with no message
        // never matches.
        return d != null && d.isShowing() && mensagem.equals(String.valueOf(shadowOf(d).getMessage()));
    }

    /** Answers the dialog on screen with its positive button. */
    protected static void sim() {
        // Needs a dialog on screen; with none the call fails with a NullPointerException.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Connects the device's Wi-Fi again, or disconnects it. */
    protected void wifi(boolean conectado) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the state flips; the network stays reported as available, so the app sees Wi-Fi
        // present but connected or not.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                conectado ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, conectado ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
