/*
 * Sets a product id and name in Configs, starts Fotos directly and checks three things: its title,
 * the image HTML loaded into its WebView, and that a touch closes it. The @After clears both
 * fields again because Configs keeps them in static state.
 */
package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Fotos is opened by no screen (the manifest declares it): the test starts it. */
@RunWith(RobolectricTestRunner.class)
public class FotosTest extends ServidorTest {

    @After
    public void semFoto() {
        Configs.Id_Foto_Produto = "0";
        Configs.Nome_Foto_Produto = "";
    }

    @Test
    public void fotoDoProdutoVemDoServidorEFechaAoToque() {
        Robolectric.buildActivity(Principal.class).setup(); // loads the server and scheme files
        Configs.Id_Foto_Produto = "101";
        Configs.Nome_Foto_Produto = "PIZZA CALABRESA";
        Fotos fotos = Robolectric.buildActivity(Fotos.class).setup().get();
        assertEquals("PIZZA CALABRESA", fotos.getTitle().toString());
        WebView web = fotos.findViewById(R.id.FotoProduto);
        // The image URL joins the loaded server address, the products folder and the product id
        // with .jpg.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith("<img src='http://127.0.0.1/produtos/101.jpg'>"));

        // A single ACTION_DOWN at (10, 10) is enough to make Fotos finish.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(fotos.isFinishing());
    }
}
