package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo host and the protocol version check. The demo host is reached through the JVM's proxy
 * setting; SCHEME_COMANDA is http (written by ServidorTest, as a user's settings would), since the
 * stand-in answers plain HTTP only.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoTest extends ServidorTest {

    private static String titulo() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        return dialogo == null || !dialogo.isShowing() ? null : String.valueOf(shadowOf(dialogo).getTitle());
    }

    @Test
    public void modoDemoEntraComASenha1SemVerificarAVersao() {
        config("vPhp", "2");
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        principal.findViewById(R.id.btnDemo).performClick();
        assertEquals("Modo Demonstrativo", titulo());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.0v | VERSÃO DE TESTES", ((TextView) principal.findViewById(R.id.txtversaoprincipal)).getText().toString());
        assertEquals("Digite a senha: 1 e clique em entrar", ShadowToast.getTextOfLatestToast());
        assertEquals("VERSAO DE TESTES", titulo());

        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.etSenha)).setText("1");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MesaComanda mesa = (MesaComanda) abrirProxima(principal);
        assertTrue(((TextView) mesa.findViewById(R.id.boasVindas)).getText().toString().startsWith("Olá DEMO"));
        assertEquals("demo.servidor.example", Configs.servidor);
    }

    @Test
    public void versaoDiferenteDoServidorPedeAtualizacaoEBloqueiaOAcesso() {
        config("vPhp", "2");
        Principal principal = entrar("1234");
        esperar(() -> "MGM Garçon desatualizado.".equals(titulo()));
        assertNull(shadowOf(principal).getNextStartedActivity());

        config("vPhp", "0");
        principal = entrar("1234");
        esperar(() -> "MGMComanda desatualizado.".equals(titulo()));
        assertNull(shadowOf(principal).getNextStartedActivity());
        assertEquals(Integer.MIN_VALUE, Pedido.idGarcon);
    }
}
