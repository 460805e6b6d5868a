package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.Restaurante;

/** The message jobs: read and send messages, the production message, the pop-up alerts. */
@RunWith(RobolectricTestRunner.class)
public class MensagensTest extends ServidorTest {

    @After
    public void limparAlerta() {
        Pedido.mensagem = "";
    }

    @Test
    public void lerEEnviarMensagens() {
        MesaComanda mesa = logado();
        Notificacoes tela = (Notificacoes) abrir(mesa, R.id.btnMensagens);
        ListView lista = tela.findViewById(R.id.lvNotificacoes);
        assertEquals(2, lista.getCount());
        assertEquals("COZINHA", ((Map<?, ?>) lista.getItemAtPosition(0)).get("linha1"));
        assertEquals("Bom turno a todos", ((Map<?, ?>) lista.getItemAtPosition(1)).get("linha2"));

        tela.findViewById(R.id.btnEnvioMensagem).performClick();
        AlertDialog envio = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) envio.findViewById(R.id.etSenha)).setText("Mesa 4 sem gelo");
        envio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != envio);
        assertEquals("Mensagem enviada com sucesso!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Restaurante.Mensagem enviada = servidor.state().enviadas.get(0);
        assertEquals("Mesa 4 sem gelo", enviada.texto);
        assertEquals(7, enviada.de);

        // A reply that is not the list opens nothing and closes the progress dialog.
        Configs.idSessaoPhp = "desconhecida";
        mesa.findViewById(R.id.btnMensagens).performClick();
        Dialog carregando = ShadowDialog.getLatestDialog();
        esperar(() -> !carregando.isShowing());
        assertNull(shadowOf(mesa).getNextStartedActivity());
    }

    @Test
    public void mensagemParaAProducao() {
        msgproducao tela = (msgproducao) abrir(logado(), R.id.btnAbreMsgProducao);
        Spinner setor = tela.findViewById(R.id.spGrupoProducao);
        esperar(() -> setor.getAdapter() != null);
        assertEquals(4, setor.getCount());
        ((EditText) tela.findViewById(R.id.etMsgProducao)).setText("Pizza da mesa 3 urgente");
        tela.findViewById(R.id.btnEnviarMsgProducao).performClick();
        assertEquals("Selecione um grupo de produção.", ShadowToast.getTextOfLatestToast());

        setor.setSelection(1);
        tela.findViewById(R.id.btnEnviarMsgProducao).performClick();
        esperar(() -> "Msg. enviada com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        Restaurante.Mensagem m = servidor.state().producao.get(0);
        assertEquals("PIZZAS", m.setor);
        assertEquals("Pizza da mesa 3 urgente", m.texto);
        assertEquals(7, m.de);
    }

    @Test
    public void alertaDoServidorApareceEmDialogo() {
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo());
        logado();
        Application aplicacao = (Application) app;
        ShadowAlarmManager alarmes = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarmes.fireAlarm(alarmes.peekNextScheduledAlarm());
        Intent inicio = shadowOf(aplicacao).getNextStartedService();
        assertEquals(Servicos.class.getName(), inicio.getComponent().getClassName());

        ServiceController<Servicos> servico = Robolectric.buildService(Servicos.class, inicio).create().startCommand(0, 1);
        esperar(() -> !Pedido.mensagem.isEmpty());
        assertEquals("Mesa 4 chamou o garcom", Pedido.mensagem);
        assertTrue(servidor.state().alertas.get(0).entregue);

        servico.startCommand(0, 2);
        Intent dialogo = shadowOf(aplicacao).getNextStartedActivity();
        assertEquals(ShowDialog.class.getName(), dialogo.getComponent().getClassName());
        Robolectric.buildActivity(ShowDialog.class, dialogo).setup();
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mesa 4 chamou o garcom", shadowOf(alerta).getMessage().toString());
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Pedido.mensagem);
    }
}
