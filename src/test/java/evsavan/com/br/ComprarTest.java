/*
 * Tests the quote-request screen comprar against the test server. Validation stops at the first
 * empty field, in the order name, e-mail, phone, and sends nothing until all three are filled. The
 * message field is optional, since enviar leaves it empty and the request is still recorded. A
 * successful send finishes the screen after a toast. When the server does not answer, a failure
 * toast is shown and the screen stays open. Each test first builds Principal so the scheme file is
 * loaded before comprar sends anything.
 */
package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** comprar is opened by no screen (the manifest declares it): the test starts it. */
@RunWith(RobolectricTestRunner.class)
public class ComprarTest extends ServidorTest {

    @Test
    public void pedidoDeOrcamentoPedeOsCamposEDepoisEnvia() {
        Robolectric.buildActivity(Principal.class).setup(); // loads the scheme file
        comprar tela = Robolectric.buildActivity(comprar.class).setup().get();
        EditText nome = tela.findViewById(R.id.etSeuNome), email = tela.findViewById(R.id.etSeuEmail),
                telefone = tela.findViewById(R.id.etSeuTelefone);
        // Each click reports only the first empty field; the next field's error appears once the
        // one before it is filled.
        tela.findViewById(R.id.btnCadastrarOrcamento).performClick();
        assertEquals("Digite seu nome", nome.getError().toString());
        nome.setText("Ana Lima");
        tela.findViewById(R.id.btnCadastrarOrcamento).performClick();
        assertEquals("Digite seu email", email.getError().toString());
        email.setText("ana@example.com");
        tela.findViewById(R.id.btnCadastrarOrcamento).performClick();
        assertEquals("Digite seu telefone", telefone.getError().toString());
        // While any required field is empty, the server records no request.
        assertTrue(servidor.state().orcamentos.isEmpty());

        telefone.setText("35 99999-0000");
        ((EditText) tela.findViewById(R.id.etSuaMensagem)).setText("Quero conhecer o app");
        tela.findViewById(R.id.btnCadastrarOrcamento).performClick();
        // Sending is asynchronous; on success the screen finishes itself.
        esperar(tela::isFinishing);
        assertEquals("Solicitação de orçamento enviado com sucesso.\n Em breve entraremos em cotato.", ShadowToast.getTextOfLatestToast());
        Map<String, String> pedido = servidor.state().orcamentos.get(0);
        // The four fields are joined with "|" so they are checked in one assertion.
        assertEquals("Ana Lima|ana@example.com|35 99999-0000|Quero conhecer o app",
                String.join("|", pedido.get("nome"), pedido.get("email"), pedido.get("telefone"), pedido.get("mensagem")));
    }

    /** Fills the quote request's fields and sends it. */
    private comprar enviar() {
        // enviar does not load the scheme file; each caller builds Principal first.
        comprar tela = Robolectric.buildActivity(comprar.class).setup().get();
        ((EditText) tela.findViewById(R.id.etSeuNome)).setText("Ana Lima");
        ((EditText) tela.findViewById(R.id.etSeuEmail)).setText("ana@example.com");
        ((EditText) tela.findViewById(R.id.etSeuTelefone)).setText("35 99999-0000");
        tela.findViewById(R.id.btnCadastrarOrcamento).performClick();
        return tela;
    }

    @Test
    public void soComDadosMoveisEnviaESemRespostaAvisa() {
        Robolectric.buildActivity(Principal.class).setup(); // loads the scheme file
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is removed and the active network is a connected mobile one.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        esperar(enviar()::isFinishing);
        // The request still reaches the server over mobile data.
        assertEquals(1, servidor.state().orcamentos.size());

        servidor.stop();
        servidor.proxy(); // the site does not answer
        comprar tela = enviar();
        // The failure shows up only as this toast, and the screen stays open so the request can be
        // sent again.
        esperar(() -> "E-mail não enviado. ".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tela.isFinishing());
    }
}
