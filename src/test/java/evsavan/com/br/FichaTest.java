/*
 * Turns FICHA_LANCAR on, names tab 7's client and inserts two units of product 301 through
 * InserirRapido once in each of the WPS, REDE and STONE modes. WPS sends text to the paired
 * Bluetooth socket, while REDE and STONE print pictures, on Printer.last.paper and
 * PosPrintProvider.PRINTED. The pictures can't be compared as text. So the expected text, with a
 * fixed time, is rendered again through each terminal's own path, and the heights are compared.
 */
package evsavan.com.br;

import static evsavan.com.br.Alvonia.AlvoniaPrinterTest.esperarGedi;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.PipedInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import br.com.calnolio.selvetix.providers.PosPrintProvider;
import evsavan.com.br.Alvonia.ConfigPrint;
import evsavan.com.br.Stone.TextBitmap;
import wangpos.sdk4.libbasebinder.Printer;

/** With FICHA_LANCAR on, a quick insert prints a ticket per unit on the printer of each terminal mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the terminals print the ticket as a picture
public class FichaTest extends ContaTest {

    /**
     * One ticket's text with its print time masked as <data>. Two units give two copies of it.
     */
    private static final String FICHA = "\n\n\n\nCLIENTE: ANA\nCOMANDA: 7\n<data>\nCAIXA 1\n\n(301) REFRIGERANTE LATA\n\n"
            + "WWW.RESTAURANTE.EXAMPLE\n\n\n- - - - - - - - - - - - - - -\n";

    @Test
    public void inserirImprimeUmaFichaPorUnidadeNaImpressoraDeCadaModo() throws Exception {
        gravar("FICHA_LANCAR", "1");
        servidor.state().comandas.get(7).cliente = "ANA";
        PipedInputStream bluetooth = impressoraPareada();
        ListProdutos produtos = buscar(abrirComanda(7), "301");
        ListView lista = produtos.findViewById(R.id.lvMenu);
        List<Bitmap> stone = PosPrintProvider.PRINTED;
        // PRINTED may already hold bitmaps, so its size is taken first and only the growth is
        // checked.
        int antes = stone.size();
        InserirRapido rede = null;
        for (Tools.Operacoes modo : new Tools.Operacoes[]{Tools.Operacoes.WPS, Tools.Operacoes.REDE, Tools.Operacoes.STONE}) {
            Tools.Operacao = modo;
            tocar(lista, 0);
            InserirRapido inserir = (InserirRapido) abrirProxima(produtos);
            if (modo == Tools.Operacoes.REDE) {
                // Waits on the REDE screen's printer, then loads and empties its paper so that
                // entry 0 is this insert's picture. The screen is kept in rede for the reference
                // render below.
                esperarGedi((rede = inserir).printer);
                Printer.last.paperLoaded = true;
                Printer.last.paper.clear();
            }
            ((EditText) inserir.findViewById(R.id.etQuantidadeRapida)).setText("2");
            inserir.findViewById(R.id.btnInserirSemOpcionais).performClick();
            // Waits for each insert to finish its screen before the loop switches mode and taps
            // again.
            esperar(inserir::isFinishing);
        }
        // One line on the tab per mode, three in all.
        assertEquals(3, servidor.state().comandas.get(7).conta.linhas.size());

        String fichas = FICHA + FICHA, quando = "12/12/2024 - 20:30:00";
        // The printed time follows the clock, so any stamp of the form dd/dd/dddd - dd:dd:dd is
        // masked before comparing with the two tickets plus a trailing line feed.
        assertEquals(fichas + "\n", impresso(bluetooth).replaceAll("\\d\\d/\\d\\d/\\d{4} - \\d\\d:\\d\\d:\\d\\d", "<data>"));
        // the terminals get the same text as a picture, as tall as the two tickets
        Bitmap impressa = Printer.last.paper.get(0).image;
        rede.printer.setConfigImpressao(new ConfigPrint());
        rede.printer.getStatusImpressora();
        // Prints the expected text with the fixed time on the same REDE printer. Equal heights
        // mean both pictures hold the same number of lines.
        rede.printer.imprimeTexto(fichas.replace("<data>", quando));
        assertEquals(Printer.last.paper.get(2).image.getHeight(), impressa.getHeight());
        // The STONE insert added exactly one bitmap for both units.
        assertEquals(antes + 1, stone.size());
        // Renders STONE's print layout with the upper-cased expected text, which is the height the
        // STONE bitmap must have.
        View modelo = View.inflate(rede, R.layout.stone_layout_imp_conta, null);
        ((TextView) modelo.findViewById(R.id.stone_txt_impressao)).setText(fichas.replace("<data>", quando).toUpperCase());
        assertEquals(TextBitmap.generateBitmapFromView(modelo).getHeight(), stone.get(antes).getHeight());
    }
}
