// Stand-in for the terminal's contact card service (the card reader device): it answers from the
// card a test puts in its slot, which gives the ATR and the answer to each APDU.
package wangpos.sdk4.libbasebinder;

import android.content.Context;

public class CardReader {
    /** A card in the slot. */
    public interface Card {
        byte[] atr();

        byte[] answer(byte[] apdu);
    }

    /** What cardReaderDetect returns when the card answered the reset, and when the slot is empty. */
    public static final int RESET_DONE = 5;
    public static final int NO_CARD = 1;

    /** The reader the last service opened; the terminal has one. */
    public static CardReader last;

    /** The card in the slot, null while it is empty. */
    public Card card;
    private Card powered;

    public CardReader(Context context) {
        last = this;
    }

    /** Operation 1 opens the reader, 2 powers the card off. */
    public int controlCardReader(int reader, int operation) {
        if (operation == 2) {
            powered = null;
        }
        return 0;
    }

    /** Powers the card and writes its ATR length into atr[0] and the ATR after it. */
    public int cardReaderDetect(int slot, int mode, int timeout, byte[] atr, int[] atrLen, String tag) {
        if (card == null) {
            return NO_CARD;
        }
        powered = card;
        byte[] answer = card.atr();
        atr[0] = (byte) answer.length;
        System.arraycopy(answer, 0, atr, 1, answer.length);
        atrLen[0] = answer.length;
        return RESET_DONE;
    }

    /** Sends the APDU to the powered card; fails when no card is powered or the answer is too long. */
    public int transmitApdu(int max, byte[] apdu, int len, byte[] out, int[] outLen) {
        if (card == null || powered != card) {
            return 1;
        }
        byte[] command = new byte[len];
        System.arraycopy(apdu, 0, command, 0, len);
        byte[] answer = card.answer(command);
        if (answer.length > max + 2) {
            return 2;
        }
        System.arraycopy(answer, 0, out, 0, answer.length);
        outLen[0] = answer.length;
        return 0;
    }

    /** 1 while a card is in the slot, 0 while it is empty. */
    public int iccDetect() {
        return card == null ? 0 : 1;
    }
}
