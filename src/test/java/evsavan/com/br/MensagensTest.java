/*
 * Robolectric tests for the message features, run against the fake server: the message list and
 * sending a message, the message to a production sector, and the server alerts. Alerts are fetched
 * by the Servicos service, which an alarm starts. The text is kept in the static Pedido.mensagem,
 * and ShowDialog displays it. Several tests set Configs.idSessaoPhp to an unknown session so that
 * the server's reply is not the one the screen expects, and then check that the failure path
 * closes the screen's progress and tells the user.
 */
package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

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
import org.robolectric.util.ReflectionHelpers;

import server.Restaurante;

/** The message jobs: read and send messages, the production message, the pop-up alerts. */
@RunWith(RobolectricTestRunner.class)
public class MensagensTest extends ServidorTest {

    /**
     * Pedido.mensagem is static, and the alert test fills it. Emptying it after each test lets the
     * next test start with no pending alert.
     */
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
        // Each list item is a map, with the sender under linha1 and the text under linha2.
        assertEquals("COZINHA", ((Map<?, ?>) lista.getItemAtPosition(0)).get("linha1"));
        assertEquals("Bom turno a todos", ((Map<?, ?>) lista.getItemAtPosition(1)).get("linha2"));

        AlertDialog envio = enviar(tela, "Mesa 4 sem gelo");
        // The success message comes in a new dialog, so the test waits for the latest dialog to
        // differ from the send dialog.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != envio);
        assertEquals("Mensagem enviada com sucesso!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Restaurante.Mensagem enviada = servidor.state().enviadas.get(0);
        assertEquals("Mesa 4 sem gelo", enviada.texto);
        // The server records the sender as 7, the id of the waiter logged in by logado.
        assertEquals(7, enviada.de);

        // A reply that is not the list opens nothing and closes the progress dialog.
        Configs.idSessaoPhp = "desconhecida";
        mesa.findViewById(R.id.btnMensagens).performClick();
        Dialog carregando = ShadowDialog.getLatestDialog();
        esperar(() -> !carregando.isShowing());
        // No next started activity means the message screen was not opened for the bad reply.
        assertNull(shadowOf(mesa).getNextStartedActivity());
    }

    /** Types the text in the send dialog of Notificacoes and presses Enviar. */
    private static AlertDialog enviar(Notificacoes tela, String texto) {
        // The send dialog reuses the etSenha field as its text box, so the message is typed there.
        tela.findViewById(R.id.btnEnvioMensagem).performClick();
        AlertDialog envio = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) envio.findViewById(R.id.etSenha)).setText(texto);
        envio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return envio;
    }

    @Test
    public void mensagemComEComercialChegaInteiraEFalhaDeEnvioAvisa() {
        Notificacoes tela = (Notificacoes) abrir(logado(), R.id.btnMensagens);
        AlertDialog envio = enviar(tela, "pão & café");
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != envio);
        // The ampersand must reach the server inside the text and not split it into a separate
        // parameter.
        assertEquals("pão & café", servidor.state().enviadas.get(0).texto);

        // A reply that is not the status (here: the session is unknown) says the message was not sent.
        Configs.idSessaoPhp = "desconhecida";
        enviar(tela, "Mesa 4 sem gelo");
        // The hidden progress bar marks the end of the failed send, after which the toast is read.
        esperar(() -> tela.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        assertEquals("Sua mensagem não foi enviada.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mensagemParaAProducao() {
        msgproducao tela = (msgproducao) abrir(logado(), R.id.btnAbreMsgProducao);
        Spinner setor = tela.findViewById(R.id.spGrupoProducao);
        // The sectors load from the server after the screen opens, so the spinner's adapter is
        // awaited before counting its four entries.
        esperar(() -> setor.getAdapter() != null);
        assertEquals(4, setor.getCount());
        ((EditText) tela.findViewById(R.id.etMsgProducao)).setText("Pizza da mesa 3 urgente");
        tela.findViewById(R.id.btnEnviarMsgProducao).performClick();
        // Position 0 is not a sector, so sending with the default selection is refused before any
        // request.
        assertEquals("Selecione um grupo de produção.", ShadowToast.getTextOfLatestToast());

        // Position 1 is the PIZZAS sector that the server then records.
        setor.setSelection(1);
        tela.findViewById(R.id.btnEnviarMsgProducao).performClick();
        esperar(() -> "Msg. enviada com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        Restaurante.Mensagem m = servidor.state().producao.get(0);
        assertEquals("PIZZAS", m.setor);
        assertEquals("Pizza da mesa 3 urgente", m.texto);
        assertEquals(7, m.de);
    }

    @Test
    public void semGruposDeProducaoOEnvioAvisa() {
        MesaComanda mesa = logado();
        Configs.idSessaoPhp = "desconhecida";
        msgproducao tela = (msgproducao) abrir(mesa, R.id.btnAbreMsgProducao);
        // Waits for the group request, which runs on the AsyncTask executor, to be answered.
        AtomicBoolean respondeu = new AtomicBoolean();
        // Tasks on the serial executor run one after another, so this marker runs only after the
        // earlier group request.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> respondeu.set(true));
        esperar(respondeu::get);
        // Running the main looper delivers the request's result to the screen before the spinner
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((Spinner) tela.findViewById(R.id.spGrupoProducao)).getAdapter());
        ((EditText) tela.findViewById(R.id.etMsgProducao)).setText("Pizza da mesa 3 urgente");
        tela.findViewById(R.id.btnEnviarMsgProducao).performClick();
        assertEquals("Msg. não enviada!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertaDoServidorApareceEmDialogo() {
        // Robolectric's MediaPlayer shadow fails on a data source it has no media info for, so
        // every source gets default info and the alert sound can load.
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo());
        logado();
        Application aplicacao = (Application) app;
        ShadowAlarmManager alarmes = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing the scheduled alarm must start Servicos, which the next assertion checks.
        alarmes.fireAlarm(alarmes.peekNextScheduledAlarm());
        Intent inicio = shadowOf(aplicacao).getNextStartedService();
        assertEquals(Servicos.class.getName(), inicio.getComponent().getClassName());

        ServiceController<Servicos> servico = Robolectric.buildService(Servicos.class, inicio).create().startCommand(0, 1);
        // The first command polls the server; the alert text lands in Pedido.mensagem, and the
        // server marks that alert delivered.
        esperar(() -> !Pedido.mensagem.isEmpty());
        assertEquals("Mesa 4 chamou o garcom", Pedido.mensagem);
        assertTrue(servidor.state().alertas.get(0).entregue);

        // A second command, with a message pending, starts ShowDialog instead.
        servico.startCommand(0, 2);
        Intent dialogo = shadowOf(aplicacao).getNextStartedActivity();
        assertEquals(ShowDialog.class.getName(), dialogo.getComponent().getClassName());
        Robolectric.buildActivity(ShowDialog.class, dialogo).setup();
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mesa 4 chamou o garcom", shadowOf(alerta).getMessage().toString());
        // A poll while the dialog is open appends a new message; closing erases only the one shown.
        Restaurante.Mensagem nova = new Restaurante.Mensagem();
        nova.texto = "Mesa 5 pediu a conta";
        synchronized (servidor.state()) {
            servidor.state().alertas.add(nova);
        }
        servico.startCommand(0, 3);
        // The third poll appends the new alert's text after the one already shown, so only the end
        // of the string is checked.
        esperar(() -> Pedido.mensagem.endsWith(nova.texto));
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so it is run before Pedido.mensagem is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mesa 5 pediu a conta", Pedido.mensagem);
    }

    @Test
    public void consultaDeAlertasSeRepeteAbaixoDoAndroid12() {
        Principal principal = entrar("1234");
        int sdk = Build.VERSION.SDK_INT;
        // Build.VERSION.SDK_INT is set to Android 11 just while the main screen opens the next
        // one, so the alarm is scheduled as on older devices. The finally block restores the real
        // value for the rest of the test run.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            abrirProxima(principal);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ShadowAlarmManager alarmes = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Two firings in a row must each start the service, so the alarm stays scheduled after it
        // fires.
        for (int i = 0; i < 2; i++) {
            alarmes.fireAlarm(alarmes.peekNextScheduledAlarm());
            assertNotNull(shadowOf((Application) app).getNextStartedService());
        }
    }
}
