/*
 * Drives the login screen Principal against the test server, whose protocol version is set with
 * config("vPhp", ...) before each entry. The demo button goes through a confirmation dialog and a
 * password prompt to MesaComanda without checking that version. A normal login with version 2 or 0
 * leaves an outdated-app dialog on screen and starts no activity. Accepting the version 2 dialog
 * downloads an APK and starts the installer with it. Dialog titles are read through titulo, which
 * gives null while nothing is showing.
 */
package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The demo host and the protocol version check. The demo host is reached through the JVM's proxy
 * setting; SCHEME_COMANDA is http (written by ServidorTest, as a user's settings would), since the
 * stand-in answers plain HTTP only.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoTest extends ServidorTest {

    /**
     * Gives the latest dialog's title, or null when no dialog was made or it is no longer showing.
     * Callers compare with equals inside esperar, so a missing dialog makes the check fail and
     * retry instead of throwing.
     */
    private static String titulo() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        return dialogo == null || !dialogo.isShowing() ? null : String.valueOf(shadowOf(dialogo).getTitle());
    }

    @Test
    public void modoDemoEntraComASenha1SemVerificarAVersao() {
        // The server reports version 2, which blocks a normal login in the next test. The demo
        // path must still get through, which shows that it skips the version check.
        config("vPhp", "2");
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        principal.findViewById(R.id.btnDemo).performClick();
        assertEquals("Modo Demonstrativo", titulo());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirmation (the version label, the toast and the password
        // dialog) before the asserts read it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.0v | VERSÃO DE TESTES", ((TextView) principal.findViewById(R.id.txtversaoprincipal)).getText().toString());
        assertEquals("Digite a senha: 1 e clique em entrar", ShadowToast.getTextOfLatestToast());
        // The password prompt has taken the confirmation's place as the latest dialog, and the
        // next line fills it in.
        assertEquals("VERSAO DE TESTES", titulo());

        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.etSenha)).setText("1");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MesaComanda mesa = (MesaComanda) abrirProxima(principal);
        assertTrue(((TextView) mesa.findViewById(R.id.boasVindas)).getText().toString().startsWith("Olá DEMO"));
        // Entering demo mode also switches the app's server setting to the demo host.
        assertEquals("demo.servidor.example", Configs.servidor);
    }

    @Test
    public void versaoDiferenteDoServidorPedeAtualizacaoEBloqueiaOAcesso() {
        // Each refused version gives its own dialog title: 2 gives the first one and 0 the second.
        config("vPhp", "2");
        Principal principal = entrar("1234");
        esperar(() -> "MGM Garçon desatualizado.".equals(titulo()));
        assertNull(shadowOf(principal).getNextStartedActivity());

        config("vPhp", "0");
        principal = entrar("1234");
        esperar(() -> "MGMComanda desatualizado.".equals(titulo()));
        assertNull(shadowOf(principal).getNextStartedActivity());
        // After both refused logins, Pedido.idGarcon is still at Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, Pedido.idGarcon);
    }

    @Test
    public void atualizacaoBaixaOApkEAbreAInstalacao() throws Exception {
        config("vPhp", "2");
        entrar("1234");
        esperar(() -> "MGM Garçon desatualizado.".equals(titulo()));
        // As the system does for an app whose target SDK is 24 or more.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        Intent instalar;
        // The try/finally turns the StrictMode file-URI penalty off again even when the click, the
        // wait or the check throws.
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The download finishes asynchronously, so this polls until the installer intent is
            // queued on the application.
            esperar(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            instalar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // the system's check before it hands the intent to the installer
            ReflectionHelpers.callInstanceMethod(instalar, "prepareToLeaveProcess", ClassParameter.from(Context.class, app));
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        assertEquals("application/vnd.android.package-archive", instalar.getType());
        // Reads the content URI's OpenableColumns through the resolver: the file must be readable
        // there, named update.apk and not empty.
        try (Cursor apk = app.getContentResolver().query(instalar.getData(), null, null, null, null)) {
            apk.moveToFirst();
            assertEquals("update.apk", apk.getString(apk.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertTrue(apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }
}
