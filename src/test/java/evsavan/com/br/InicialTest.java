/*
 * Starts Inicial, waits out its ESPERA delay on the main looper and reads which activity it
 * launched. On a fresh install that is Principal, whose setup writes the default settings files.
 * In STONE mode it is StoneValidationActivity until a numeric stone code is activated. A storage
 * permission that is denied for good leads through a dialog to the app details settings, and
 * coming back with it granted restarts Inicial. The @After restores WPS because Tools.Operacao is
 * static and shared between tests.
 */
package evsavan.com.br;

import static evsavan.com.br.ServidorTest.gravar;
import static evsavan.com.br.ServidorTest.ler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import evsavan.com.br.Stone.StoneValidationActivity;
import stone.providers.ActiveApplicationProvider;

@RunWith(RobolectricTestRunner.class)
public class InicialTest {

    /**
     * The last Inicial built by proximaTela, kept so that a test can read its views afterwards.
     */
    private Inicial inicial;

    @After
    public void voltaAoModoPadrao() {
        Tools.Operacao = Tools.Operacoes.WPS;
    }

    private String proximaTela() {
        inicial = Robolectric.buildActivity(Inicial.class).setup().get();
        // Inicial starts the next screen only after Inicial.ESPERA, so the looper is moved forward
        // by that much before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Inicial.ESPERA));
        return shadowOf(inicial).getNextStartedActivity().getComponent().getClassName();
    }

    private String versao(Principal principal) {
        return ((TextView) principal.findViewById(R.id.txtversaoprincipal)).getText().toString();
    }

    @Test
    public void primeiroInicioGravaAsConfiguracoesPadraoEMostraAVersao() throws Exception {
        assertEquals(Principal.class.getName(), proximaTela());
        assertEquals("Versão 1.0", ((TextView) inicial.findViewById(R.id.txtVersaoInicial)).getText().toString());

        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        // Principal's setup has written the defaults, which are read back from their files with
        // ServidorTest.ler.
        assertEquals("vertical", ler("ORIENTACAO"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, principal.getRequestedOrientation());
        assertEquals("demo.servidor.example", ler("SERVIDOR_COMANDA"));
        assertEquals("https", ler("SCHEME_COMANDA"));
        assertEquals("1", ler("NUMERO_CAIXA"));
        assertEquals("0", ler("FICHA_LANCAR"));
        assertEquals("0", ler("FICHA_RECEBER"));
        assertEquals("1.0v | VERSÃO DE TESTES", versao(principal));

        // Another server, kept from an earlier run, with no scheme yet: plain http and its address.
        gravar("SERVIDOR_COMANDA", "10.0.0.5");
        // With a non-default server kept and its scheme file deleted, Principal writes http as the
        // scheme and shows the server address in the version label instead of the test label.
        RuntimeEnvironment.getApplication().deleteFile("SCHEME_COMANDA");
        principal = Robolectric.buildActivity(Principal.class).setup().get();
        assertEquals("http", ler("SCHEME_COMANDA"));
        assertEquals("1.0v | 10.0.0.5", versao(principal));
    }

    @Test
    public void stoneSemAtivacaoVaiParaAtivacaoEDepoisParaPrincipal() {
        // Set before proximaTela so that Inicial reads STONE when it picks its next screen.
        Tools.Operacao = Tools.Operacoes.STONE;
        assertEquals(StoneValidationActivity.class.getName(), proximaTela());

        StoneValidationActivity ativacao = Robolectric.buildActivity(StoneValidationActivity.class).setup().get();
        shadowOf(ativacao).clearNextStartedActivities(); // its storage permission request
        EditText stoneCode = ativacao.findViewById(R.id.stoneCodeEditText);
        // A code with a letter is refused: the message quotes it, no activity starts and the
        // screen stays open.
        stoneCode.setText("12a");
        ativacao.findViewById(R.id.activateButton).performClick();
        // (?s) lets .* span the line breaks inside the bracketed error detail.
        assertTrue(ServidorTest.aviso(), ServidorTest.aviso().matches("(?s)Erro na ativacao do aplicativo!\n\\[.*12a.*\\]"));
        assertNull(shadowOf(ativacao).getNextStartedActivity());
        assertFalse(ativacao.isFinishing());

        // A numeric code is accepted: Inicial is started again, the activation screen finishes,
        // and a new Inicial now leads to Principal.
        stoneCode.setText("12345");
        ativacao.findViewById(R.id.activateButton).performClick();
        assertEquals("Ativado com sucesso, iniciando o aplicativo!", ServidorTest.aviso());
        assertEquals(Inicial.class.getName(), shadowOf(ativacao).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ativacao.isFinishing());
        assertEquals(Principal.class.getName(), proximaTela());
    }

    @Test
    public void permissaoDadaNosAjustesRetomaOInicio() {
        // A code is activated through the provider before the screen is built, so the screen only
        // has the permission left to deal with.
        new ActiveApplicationProvider(RuntimeEnvironment.getApplication()).activate(Collections.singletonList("12345"));
        StoneValidationActivity ativacao = Robolectric.buildActivity(StoneValidationActivity.class).setup().get();
        shadowOf(ativacao).clearNextStartedActivities(); // its storage permission request
        ativacao.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED}); // denied for good
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's button, which starts the settings screen for a
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult ajustes = shadowOf(ativacao).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", ajustes.intent.getAction());

        // The permission is granted before the result comes back. The result is RESULT_CANCELED,
        // so the screen moves on because of the permission it now holds, not because of the result
        // code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(ativacao).receiveResult(ajustes.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Inicial.class.getName(), shadowOf(ativacao).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ativacao.isFinishing());
    }
}
