package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Login on Principal with a waiter's password checked against the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest extends ServidorTest {

    @Test
    public void garcomEntraComSuaSenhaEChegaAMesaComanda() {
        MesaComanda mesa = logado();
        assertTrue(((TextView) mesa.findViewById(R.id.boasVindas)).getText().toString().startsWith("Olá JOAO"));
    }

    @Test
    public void senhaErradaNaoEncontraOGarcom() {
        Principal principal = entrar("9999");
        esperar(() -> aviso() != null);
        assertTrue(aviso().startsWith("GARÇOM NÃO ENCONTRADO!"));
        // With a wrong password Principal starts no other screen.
        assertEquals(null, shadowOf(principal).getNextStartedActivity());
    }

    @Test
    public void entrarDeNovoComOServidorMalEscritoNaoPrendeATela() throws Exception {
        logado();
        // The address now includes a scheme, while SCHEME_COMANDA still adds its own.
        gravar("SERVIDOR_COMANDA", "http://10.0.0.5");
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        principal.findViewById(R.id.btnEntrar).performClick();
        // Even with that address, the login attempt must not leave a dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
