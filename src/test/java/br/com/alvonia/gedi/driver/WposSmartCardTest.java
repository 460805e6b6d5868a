/*
 * Robolectric tests of WposSmartCard over a CardReader whose card the test supplies: setting
 * reader.card to a TestCard puts a card in the slot, and null takes it out. The tests cover cold
 * and warm reset returning the ATR and card type, the APDU exchange with the automatic GET
 * RESPONSE after the SELECT, and the presence status. Failures are checked as GediException error
 * codes: 11313 with no card in the slot, and 11400 for sends made without a powered card.
 */
package br.com.alvonia.gedi.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.alvonia.gedi.enums.GEDI_SMART_e_Slot;
import br.com.alvonia.gedi.enums.GEDI_SMART_e_Status;
import br.com.alvonia.gedi.enums.GEDI_SMART_e_Type;
import br.com.alvonia.gedi.enums.GEDI_SMART_e_Voltage;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.structs.GEDI_SMART_st_ResetInfo;
import wangpos.sdk4.libbasebinder.CardReader;

@RunWith(RobolectricTestRunner.class)
public class WposSmartCardTest {
    private static final GEDI_SMART_e_Slot SLOT = GEDI_SMART_e_Slot.USER;
    private static final GEDI_SMART_e_Voltage V5 = GEDI_SMART_e_Voltage.V5;
    private static final String ATR = "3B6800000073C84013009000";
    private static final String SELECT = "00A4040007A0000000041010";
    private static final String FCI = "6F098407A0000000041010";

    private final Context context = RuntimeEnvironment.getApplication();
    private final WposService service = new WposService(context);
    /**
     * Read after service is constructed, since fields initialize in declaration order; the tests
     * place their card through this reader.
     */
    private final CardReader reader = CardReader.last;
    private final WposSmartCard smartCard = new WposSmartCard(service, context);
    private final TestCard card = new TestCard();

    /** A card that answers each command from its table and keeps the commands it was sent. */
    private static class TestCard implements CardReader.Card {
        /**
         * Keys must equal the HexUtil.bytesToHex text of the command, which the ATR assertions
         * show is uppercase.
         */
        final Map<String, String> answers = new HashMap<>();
        final List<String> received = new ArrayList<>();

        @Override
        public byte[] atr() {
            return HexUtil.hexToBytes(ATR);
        }

        @Override
        public byte[] answer(byte[] apdu) {
            String command = HexUtil.bytesToHex(apdu);
            received.add(command);
            // A command missing from the table gets the fixed reply 6D00 instead of null, so an
            // unexpected command still returns bytes and shows up in received.
            return HexUtil.hexToBytes(answers.getOrDefault(command, "6D00"));
        }
    }

    /**
     * 11400 is the code both send failures here expect: sending before any reset and sending after
     * PowerOff.
     */
    private void assertFails(ThrowingCall call) {
        assertFails(11400, call);
    }

    private void assertFails(int code, ThrowingCall call) {
        try {
            call.run();
            // fail() throws AssertionError, not GediException, so a call that returns normally
            // escapes the catch and fails the test.
            fail();
        } catch (GediException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    /**
     * Runnable can't throw the checked GediException, hence this interface for the lambdas.
     */
    private interface ThrowingCall {
        void run() throws GediException;
    }

    @Test
    public void powersTheCardAndReadsItsAtr() throws Exception {
        // an empty slot is told apart from other failures, by a cold reset and by a warm one
        assertFails(11313, () -> smartCard.ResetEMV(SLOT, V5));
        assertFails(11313, () -> smartCard.WarmResetEMV(SLOT, V5));

        reader.card = card;
        GEDI_SMART_st_ResetInfo cold = smartCard.ResetEMV(SLOT, V5);
        assertEquals(ATR, HexUtil.bytesToHex(cold.abATR));
        assertEquals(GEDI_SMART_e_Type.T1, cold.peCardType);
        assertEquals(ATR, HexUtil.bytesToHex(smartCard.WarmResetEMV(SLOT, V5).abATR));
    }

    @Test
    public void exchangesApdusFetchingTheDataOfASelectWarning() throws Exception {
        reader.card = card;
        card.answers.put(SELECT, "6283");
        card.answers.put("00C0000000", FCI + "9000");
        card.answers.put("00B2010C00", "6283");
        assertFails(() -> smartCard.SendAPDU(SLOT, HexUtil.hexToBytes(SELECT)));
        // Nothing reached the card, so the refusal comes before any exchange.
        assertTrue(card.received.isEmpty());

        smartCard.ResetEMV(SLOT, V5);
        // the SELECT's data comes with GET RESPONSE, under the SELECT's own warning
        assertArrayEquals(HexUtil.hexToBytes(FCI + "6283"), smartCard.SendAPDU(SLOT, HexUtil.hexToBytes(SELECT)));
        // another command's warning is passed on as it came
        assertArrayEquals(HexUtil.hexToBytes("6283"), smartCard.SendAPDU(SLOT, HexUtil.hexToBytes("00B2010C00")));
        // Shows the order, and that GET RESPONSE follows only the SELECT: the later command also
        // got 6283 but was passed on without one.
        assertEquals(Arrays.asList(SELECT, "00C0000000", "00B2010C00"), card.received);

        smartCard.PowerOff(SLOT);
        assertFails(() -> smartCard.SendAPDU(SLOT, HexUtil.hexToBytes("00B2010C00")));
    }

    @Test
    public void tellsWhetherACardIsInTheSlot() throws Exception {
        assertEquals(GEDI_SMART_e_Status.ABSENT, smartCard.Status(SLOT));
        reader.card = card;
        assertEquals(GEDI_SMART_e_Status.PRESENT, smartCard.Status(SLOT));
        reader.card = null;
        // Status follows reader.card as it changes: taking the card away turns PRESENT back into
        // ABSENT.
        assertEquals(GEDI_SMART_e_Status.ABSENT, smartCard.Status(SLOT));
    }
}
