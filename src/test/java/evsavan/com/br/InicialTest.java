package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evsavan.com.br.Stone.StoneValidationActivity;
import stone.providers.ActiveApplicationProvider;

@RunWith(RobolectricTestRunner.class)
public class InicialTest {

    @After
    public void voltaAoModoPadrao() {
        Tools.Operacao = Tools.Operacoes.WPS;
    }

    private String proximaTela() {
        Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Inicial.ESPERA));
        return shadowOf(inicial).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void stoneSemAtivacaoVaiParaAtivacaoEDepoisParaPrincipal() {
        Tools.Operacao = Tools.Operacoes.STONE;
        assertEquals(StoneValidationActivity.class.getName(), proximaTela());

        ActiveApplicationProvider provider = new ActiveApplicationProvider(RuntimeEnvironment.getApplication());
        provider.activate(Collections.singletonList("12345"));
        assertEquals(Principal.class.getName(), proximaTela());
    }
}
