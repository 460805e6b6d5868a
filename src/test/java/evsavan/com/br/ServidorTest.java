package evsavan.com.br;

import static org.junit.Assert.assertEquals;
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import server.RestaurantServer;
import server.Restaurante;
import server.Restaurante.Conta;
import server.Restaurante.Linha;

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
        // Port 0 lets the system pick a free port, so tests can run side by side.
        servidor = RestaurantServer.start(0).proxy();
        gravar("SERVIDOR_COMANDA", "127.0.0.1");
        gravar("SCHEME_COMANDA", "http");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device reports a connected Wi-Fi network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void pararServidor() {
        // Pedido and the PHP session id are static and survive between tests in the same JVM, so
        // they are reset here.
        servidor.stop();
        Pedido.destroy();
        Configs.idSessaoPhp = "";
    }

    protected static void gravar(String arquivo, String valor) throws Exception {
        // MODE_PRIVATE overwrites any earlier content of the file.
        try (FileOutputStream fos = RuntimeEnvironment.getApplication().openFileOutput(arquivo, Context.MODE_PRIVATE)) {
            fos.write(valor.getBytes());
        }
    }

    /** The content of one of the app's settings files. */
    protected static String ler(String arquivo) throws Exception {
        return new String(Files.readAllBytes(RuntimeEnvironment.getApplication().getFileStreamPath(arquivo).toPath()));
    }

    /** Sets one of the server's settings. */
    protected void config(String chave, String valor) {
        // The server's threads read this map, so it is written under the state's lock.
        synchronized (servidor.state()) {
            servidor.state().config.put(chave, valor);
        }
    }

    /** An open order on the tab, on the server, with one unit of each product. */
    protected Conta pedido(int comanda, int... produtos) {
        Restaurante st = servidor.state();
        synchronized (st) {
            // Replaces any bill already open on the tab; with no products the bill has no lines.
            Conta conta = st.comandas.get(comanda).conta = new Conta();
            conta.sequencia = st.proximaSequencia++;
            conta.comanda = conta.mesa = comanda;
            conta.abertura = "01/02/2025 20:00";
            // A product id given twice adds two separate lines, each with quantity 1 at the
            // product's current price.
            for (int id : produtos) {
                Linha l = new Linha();
                l.idLanc = st.proximoLanc++;
                l.produto = st.produtos.get(id);
                l.qtd = 1;
                l.unitario = l.produto.preco;
                conta.linhas.add(l);
            }
            return conta;
        }
    }

    /** Opens Principal and sends the password through its login dialog. */
    protected Principal entrar(String senha) {
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        principal.findViewById(R.id.btnEntrar).performClick();
        // The login dialog is the latest alert dialog Principal has shown.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.etSenha)).setText(senha);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return principal;
    }

    /** Logs JOAO in through Principal and opens the screen it goes to, MesaComanda. */
    protected MesaComanda logado() {
        return (MesaComanda) abrirProxima(entrar("1234"));
    }

    /** Waits for the intent the given activity starts next. */
    private Intent seguinte(Activity atual) {
        // Peeking first leaves the intent queued, and getting it then removes it, so each started
        // screen is handled only once.
        esperar(() -> shadowOf(atual).peekNextStartedActivity() != null);
        return shadowOf(atual).getNextStartedActivity();
    }

    /** Waits for the activity that the given one starts next, checks that it is the expected one and returns its intent. */
    protected Intent proxima(Activity atual, Class<?> esperada) {
        Intent intent = seguinte(atual);
        assertEquals(esperada.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for that activity and starts it, keeping its controller. */
    protected <T extends Activity> ActivityController<T> controlador(Activity atual, Class<T> tela) {
        // setup() takes the new screen through create, start and resume.
        return Robolectric.buildActivity(tela, proxima(atual, tela)).setup();
    }

    /** Taps the screen's button and opens the screen it leads to. */
    protected Activity abrir(Activity tela, int botao) {
        tela.findViewById(botao).performClick();
        return abrirProxima(tela);
    }

    /** Waits for the activity that the given one starts next, and starts it. */
    protected Activity abrirProxima(Activity atual) {
        Intent proxima = seguinte(atual);
        try {
            return Robolectric.buildActivity(Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class), proxima).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; the requests run on background threads. */
    protected void esperar(BooleanSupplier condicao) {
        esperar(10, condicao);
    }

    /** The same, with a limit of the given seconds. */
    protected void esperar(int segundos, BooleanSupplier condicao) {
        // Multiplying by 1000L keeps the limit from overflowing int.
        long limite = System.currentTimeMillis() + segundos * 1000L;
        while (true) {
            // The looper runs before each check so that results posted from background threads are
            // handled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            // The condition is checked before the limit, so one that holds on the last pass still
            // passes.
            assertTrue("timed out", System.currentTimeMillis() < limite);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps row i of the list. */
    protected static void tocar(AdapterView<?> lista, int i) {
        // A null convertView builds a fresh row, and the position is also passed as the row id.
        lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
    }

    /** Opens the QR screen the caller started for this tipo and hands it a decoded code the way the camera's decoder does. */
    protected void lerQrCode(Activity chamador, String tipo, String codigo) {
        Intent intent = proxima(chamador, QrCode.class);
        assertEquals(tipo, intent.getStringExtra("tipo"));
        // The camera permission is granted before setup so the scanner starts instead of asking
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrCode qr = Robolectric.buildActivity(QrCode.class, intent).setup().get();
        DecoratedBarcodeView leitor = qr.findViewById(R.id.barcode_scanner);
        Handler resultados = ReflectionHelpers.getField(leitor.getBarcodeView(), "resultHandler");
        // The message is posted to the scanner's own handler, the way its decoder reports a
        // decoded code.
        Message.obtain(resultados, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(codigo, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(qr.isFinishing());
    }

    /** The text of the notice Tools.mandaraviso shows last, or null. */
    protected static String aviso() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        View texto = dialogo == null ? null : dialogo.findViewById(R.id.txtdialog);
        // Returns null when no dialog was shown, when the dialog has no txtdialog, or when it is
        // already closed.
        return texto == null || !dialogo.isShowing() ? null : ((TextView) texto).getText().toString();
    }
}
