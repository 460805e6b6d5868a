/*
 * Tests the settings screen, opened from Principal's settings button after Principal has loaded
 * the settings files. The tests type or scan the server address, the register number and the token
 * options, then read the stored values back with ler and the static Configs fields. They also
 * check the network summary, the orientation applied at the next start, and the Testes screen's
 * ping and database checks. Configs.orientacao is static, so it is reset to portrait after each
 * test.
 */
package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest extends ServidorTest {

    @After
    public void voltaAOrientacaoPadrao() {
        // One test leaves landscape set; without the reset, later tests would start Principal in
        // landscape.
        Configs.orientacao = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** Principal loads the settings files; its "Configurações" button opens the settings screen. */
    private Configuracoes configuracoes() {
        return (Configuracoes) abrir(Robolectric.buildActivity(Principal.class).setup().get(), R.id.btnConfig);
    }

    private static String texto(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void enderecoDigitadoOuVazioParaOServidorDeTestes() throws Exception {
        Configuracoes config = configuracoes();
        EditText ip = config.findViewById(R.id.etIpServidorConfig);
        // The field starts with the test server's address.
        assertEquals("127.0.0.1", texto(ip));
        ip.setText("");
        // Typed one character at a time, the '6' that would make the last group 256 and the 'x'
        // are both refused, leaving 10.0.0.25.
        for (char c : "10.0.0.256x".toCharArray()) ip.append(String.valueOf(c));
        assertEquals("10.0.0.25", texto(ip));
        config.findViewById(R.id.btnSalvarIp).performClick();
        assertEquals("10.0.0.25", ler("SERVIDOR_COMANDA"));
        // A typed address is stored with the plain http scheme.
        assertEquals("http", ler("SCHEME_COMANDA"));
        assertEquals("Seu Servidor foi configurado para: 10.0.0.25", ShadowToast.getTextOfLatestToast());

        ip.setText("");
        config.findViewById(R.id.btnSalvarIp).performClick();
        // An empty address saves the testing host with https and shows an alert instead of a
        // toast.
        assertEquals("O ip foi configurado para o endereço de testes.", aviso());
        assertEquals("demo.servidor.example", ler("SERVIDOR_COMANDA"));
        assertEquals("https", ler("SCHEME_COMANDA"));
        // The test server is the one the start screen and the settings screen call test version.
        assertTrue(texto(configuracoes().findViewById(R.id.txtVersaoNumeroTablet)).endsWith("\nVERSÃO DE TESTES"));
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        // Principal shows the same test-version mark after its version number.
        assertEquals("1.0v | VERSÃO DE TESTES", texto(principal.findViewById(R.id.txtversaoprincipal)));
    }

    @Test
    public void enderecoLidoPeloQrCode() throws Exception {
        // Principal loads the settings files first.
        Robolectric.buildActivity(Principal.class).setup();
        ActivityController<Configuracoes> tela = Robolectric.buildActivity(Configuracoes.class).setup();
        tela.get().findViewById(R.id.btnQrCodeIp).performClick();
        lerQrCode(tela.get(), "ip", "192.168.0.50");

        // The scanned address reaches the field only after the screen goes through stop and
        // resume, and Configs.novoIp is emptied once used.
        tela.pause().stop().restart().start().resume();
        assertEquals("192.168.0.50", texto(tela.get().findViewById(R.id.etIpServidorConfig)));
        assertEquals("192.168.0.50", ler("SERVIDOR_COMANDA"));
        assertEquals("http", ler("SCHEME_COMANDA"));
        assertEquals("", Configs.novoIp);
    }

    @Test
    public void numeroDoCaixaFichasEDadosDaRede() throws Exception {
        // Wi-Fi details are set before the screen opens, since its network summary reads them.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("SALAO");
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, 0, 7}));
        shadowOf(wifi).setMacAddress("02:00:00:aa:bb:cc");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Configuracoes config = configuracoes();

        EditText caixa = config.findViewById(R.id.etNumeroCaixa);
        // The leading '0' and the '3' after two digits are both refused, leaving "12".
        for (char c : "0123".toCharArray()) caixa.append(String.valueOf(c));
        assertEquals("12", texto(caixa));
        config.findViewById(R.id.btnSalvarNumeroCaixa).performClick();
        assertEquals("12", ler("NUMERO_CAIXA"));
        assertEquals("12", Configs.numerocaixa);

        // Each checkbox click saves at once: one click on the first stores "1", and two clicks on
        // the second return it to "0".
        config.findViewById(R.id.check_config_ficha_lancar).performClick();
        config.findViewById(R.id.check_config_ficha_receber).performClick();
        config.findViewById(R.id.check_config_ficha_receber).performClick();
        assertEquals("1", ler("FICHA_LANCAR"));
        assertEquals("0", ler("FICHA_RECEBER"));
        assertTrue(Configs.imp_fichalancar && !Configs.imp_fichareceber);

        // The SSID comes back in quotes, as Android reports it; SERVER is the stored address.
        assertEquals("SSID: \"SALAO\"\nIP:192.168.0.7\nMAC: 02:00:00:aa:bb:cc\nSERVER: 127.0.0.1",
                texto(config.findViewById(R.id.txtDadosRede)));
        config.findViewById(R.id.btnAbrirConfiguracoesWifi).performClick();
        // The Wi-Fi button starts the system network picker.
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(config).getNextStartedActivity().getAction());
    }

    @Test
    public void orientacaoEscolhidaValeNoProximoInicio() throws Exception {
        Configuracoes config = configuracoes();
        Orientacao orientacao = (Orientacao) abrir(config, R.id.btnAlterarOrientacao);
        orientacao.findViewById(R.id.imgDeitado).performClick();
        // Picking the landscape image stores "horizontal" and closes the chooser.
        assertTrue(orientacao.isFinishing());
        assertEquals("horizontal", ler("ORIENTACAO"));

        Configs.orientacao = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; // a new process
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        // Principal applies the stored orientation on start and copies it into Configs.orientacao.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, principal.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Configs.orientacao);

        // The portrait image switches the next start back to portrait.
        Robolectric.buildActivity(Orientacao.class).setup().get().findViewById(R.id.imgEmpe).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                Robolectric.buildActivity(Principal.class).setup().get().getRequestedOrientation());
    }

    @Test
    public void testesPingEBancoDeDados() {
        Configuracoes config = configuracoes();
        Testes testes = (Testes) abrir(config, R.id.btnRealizarTestes);
        ListView lista = testes.findViewById(R.id.lvTestes);
        testes.findViewById(R.id.btnPing).performClick();
        // Both checks start at once; their results arrive asynchronously as list entries.
        testes.findViewById(R.id.btnBd).performClick();
        esperar(() -> item(lista, "DB#1") != null);
        // The time and record count are run-dependent, so a regex checks them; the count must be
        // at least 1, with no leading zero.
        assertTrue(item(lista, "DB#1").matches("DB#1\nTempo:\\d+ms\nRegistros:[1-9]\\d*\nStatus: Online"));
        // ping runs on this machine (-w 10: ten seconds at most); no ping command leaves its output empty
        esperar(15, () -> item(lista, "PING#1") != null);
        assertTrue(item(lista, "PING#1").startsWith("PING#1 | 127.0.0.1 em "));

        servidor.stop();
        // The server is stopped, so the next database check must fail.
        servidor.proxy(); // requests still go to its port, where nothing answers now
        testes.findViewById(R.id.btnBd).performClick();
        esperar(() -> item(lista, "DB#2") != null);
        // The failure entry names the address it tried.
        assertTrue(item(lista, "DB#2").startsWith("DB#2\nErro ao acessar banco de dados.\n-Verifique se o servidor 127.0.0.1"));
    }

    /** The entry of the results list that starts with the prefix, or null. */
    private static String item(ListView lista, String prefixo) {
        // The adapter is null before any result exists, which also gives null.
        ListAdapter adapter = lista.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            if (String.valueOf(adapter.getItem(i)).split("[ \n]", 2)[0].equals(prefixo)) return String.valueOf(adapter.getItem(i));
        return null;
    }
}
