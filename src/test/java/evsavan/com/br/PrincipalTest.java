package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest extends ServidorTest {

    private Principal principal;

    private void entrar(String senha) {
        principal = Robolectric.buildActivity(Principal.class).setup().get();
        principal.findViewById(R.id.btnEntrar).performClick();
        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.etSenha)).setText(senha);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void garcomEntraComSuaSenhaEChegaAMesaComanda() {
        entrar("1234");
        esperar(() -> shadowOf(principal).peekNextStartedActivity() != null);
        Intent proxima = shadowOf(principal).getNextStartedActivity();
        assertEquals(MesaComanda.class.getName(), proxima.getComponent().getClassName());
        MesaComanda mesa = Robolectric.buildActivity(MesaComanda.class, proxima).setup().get();
        assertTrue(((TextView) mesa.findViewById(R.id.boasVindas)).getText().toString().startsWith("Olá JOAO"));
    }

    @Test
    public void senhaErradaNaoEncontraOGarcom() {
        entrar("9999");
        esperar(() -> aviso() != null);
        assertTrue(aviso().startsWith("GARÇOM NÃO ENCONTRADO!"));
        assertEquals(null, shadowOf(principal).getNextStartedActivity());
    }
}
