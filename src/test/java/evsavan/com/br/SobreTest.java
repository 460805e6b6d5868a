/*
 * Checks the about screen in both operating modes: in WPS mode each contact view starts an intent
 * with the expected data and the support button asks first, while in STONE mode none of those
 * views, nor btnCompar, starts anything or shows a dialog.
 */
package evsavan.com.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SobreTest {

    /**
     * Tools.Operacao is static and outlives the test, so it goes back to WPS here even when an
     * assertion fails after the switch to STONE.
     */
    @After
    public void voltaAoModoPadrao() {
        Tools.Operacao = Tools.Operacoes.WPS;
    }

    /** Taps the view and returns what the screen opened, or null. */
    private static Intent tocar(Activity sobre, int id) {
        sobre.findViewById(id).performClick();
        // getNextStartedActivity also removes the intent it returns, so each tap reads only what
        // it started itself; null means nothing was started.
        return shadowOf(sobre).getNextStartedActivity();
    }

    @Test
    public void sobreAbreOsContatosSoNoModoWps() {
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        principal.findViewById(R.id.btnSobre).performClick();
        Intent aberta = shadowOf(principal).getNextStartedActivity();
        shadowOf(principal).clearNextStartedActivities(); // its Bluetooth permission request
        Sobre sobre = Robolectric.buildActivity(Sobre.class, aberta).setup().get();
        assertEquals("1.0", ((TextView) sobre.findViewById(R.id.txtversaosobre)).getText().toString());

        assertEquals("geo:-21.565639,-45.437047", tocar(sobre, R.id.txtAdress).getDataString());
        assertEquals("http://www.site.example/", tocar(sobre, R.id.txtSite).getDataString());
        // The started intent carries the WhatsApp one in EXTRA_INTENT, so the number and package
        // are read from that inner intent.
        Intent whatsapp = tocar(sobre, R.id.txtWhatsapp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("smsto:35900000000", whatsapp.getDataString());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        Intent ligar = tocar(sobre, R.id.txtTelefone);
        assertEquals(Intent.ACTION_CALL, ligar.getAction());
        assertEquals("tel:+553500000000", ligar.getDataString());
        sobre.findViewById(R.id.btnSuporteSobre).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The support link is read only after the main looper runs what the dialog's positive
        // button left on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://suporte.site.example", shadowOf(sobre).getNextStartedActivity().getDataString());

        // Clears the last dialog of the WPS part, so the final check sees only dialogs opened in
        // STONE mode.
        ShadowAlertDialog.reset();
        Tools.Operacao = Tools.Operacoes.STONE;
        sobre = Robolectric.buildActivity(Sobre.class).setup().get();
        for (int id : new int[] {R.id.txtAdress, R.id.txtSite, R.id.txtWhatsapp, R.id.txtTelefone, R.id.btnSuporteSobre, R.id.btnCompar})
            assertNull(tocar(sobre, id));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
