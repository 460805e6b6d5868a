package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(null, shadowOf(principal).getNextStartedActivity());
    }
}
