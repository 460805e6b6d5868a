/*
 * Adapts the GEDI smart-card calls to the WposService card-reader calls. The constructor registers
 * two broadcast receivers: one only logs, the other tracks card insertion and removal. Both reset
 * methods call cardReaderDetect and copy the ATR. A successful reset sets cardReset, which
 * SendAPDU requires. PowerOff, a removal broadcast, or Status seeing no card clears it again.
 * startCardReaderPolling retries controlCardReader(1, 1) on a background thread until it returns
 * 0.
 */
package br.com.alvonia.gedi.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import br.com.alvonia.Logger;
import br.com.alvonia.gedi.BaseSmartCard;
import br.com.alvonia.gedi.enums.GEDI_SMART_e_Slot;
import br.com.alvonia.gedi.enums.GEDI_SMART_e_Status;
import br.com.alvonia.gedi.enums.GEDI_SMART_e_Type;
import br.com.alvonia.gedi.enums.GEDI_SMART_e_Voltage;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.structs.GEDI_SMART_st_ResetInfo;

public class WposSmartCard extends BaseSmartCard {
    private static final Logger logger = Logger.getLogger(WposSmartCard.class.getName());
    private final String tag = "Gedi";
    /**
     * Written by the broadcast receiver and by Status. It stays null until one of them sets it,
     * and Status returns it unchanged when iccDetect gives neither 0 nor 1.
     */
    GEDI_SMART_e_Status status;
    /**
     * Holds the last raw "printer_c" value received, or 0 when the extra is missing.
     */
    int cardState;

    /**
     * Set only after a successful reset; SendAPDU refuses to send until then. PowerOff and a card
     * seen absent clear it again.
     */
    private Boolean cardReset = false;
    private WposService service;


    /**
     * The context must be able to register receivers, one for each of the two actions.
     */
    WposSmartCard(WposService service, Context context) {
        this.service = service;
        context.registerReceiver(cardReceiver, new IntentFilter("com.wpos.cardinfo.callback"));
        logger.debug("Registering smart card removal broadcast...");
        context.registerReceiver(cardStateReceiver, new IntentFilter("com.wpos.printer_card"));
    }

    BroadcastReceiver cardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.debug("Received card broadcast.");
        }
    };

    private BroadcastReceiver cardStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // State 1 marks the card present. State 2 marks it absent and clears cardReset. Any
            // other value, including the default 0, only updates cardState.
            int state = intent.getIntExtra("printer_c", 0);
            cardState = state;
            switch (state) {
                case 1:
                    status = GEDI_SMART_e_Status.PRESENT;
                    break;
                case 2:
                    status = GEDI_SMART_e_Status.ABSENT;
                    cardReset = false;
            }
        }
    };

    /**
     * Returns at once; the new thread calls controlCardReader(1, 1) and sleeps 500 ms after each
     * call until a call returns 0. If a call throws, ret keeps its last value (-1 at the start),
     * so the loop keeps going.
     */
    private void pollCardReader()
    {
        new Thread() {
            @Override
            public void run() {
                int ret = -1;
                do {
                    try {
                        ret = service.controlCardReader(1, 1);
                        Thread.sleep(500);
                    } catch (Exception e) {
                        logger.debug("Error opening card reader.");
                    }
                } while (ret != 0);
            }
        }.start();
    }

    @Override
    public void PowerOff(GEDI_SMART_e_Slot slot) throws GediException {
        try {
            // The slot is ignored. The return value is only logged, and cardReset is cleared once
            // the call returns. An exception becomes 11300.
            int ret = service.controlCardReader(1, 2);
            cardReset = false;
            logger.info("[PowerOff] wpos ret={}", ret);
        } catch (Exception e) {
            logger.error("[PowerOff] Exception={}", e);
            throw new GediException(11300, "[PowerOff] Error.", e);
        }
    }

    @Override
    public GEDI_SMART_st_ResetInfo ResetEMV(GEDI_SMART_e_Slot slot,
                                            GEDI_SMART_e_Voltage voltage)
            throws GediException {
        // The slot and voltage arguments are ignored, and the card type is always reported as T1.
        byte[] atr = new byte[1024];
        int[] atrLen = new int[1];
        int ret = -1;
        GEDI_SMART_st_ResetInfo info = new GEDI_SMART_st_ResetInfo();
        logger.debug("[ResetEMV]");
        try {
            info.peCardType = GEDI_SMART_e_Type.T1;
            ret = service.cardReaderDetect(0, 1, 0, atr, atrLen, tag);

            // 5 means the card answered the reset; 1 maps to error 11313 and any other code to
            // 11301. These reach the caller as they are; any other failure becomes 11400.
            if (ret == 5) {
                cardReset = true;

                // first byte holds the ATR length
                info.abATR = new byte[atr[0]];
                System.arraycopy(atr, 1, info.abATR, 0, info.abATR.length);
            } else if (ret == 1) {
                throw new GediException(11313, "[ResetEMV] cardReaderDetact ret=" + ret);
            } else {
                throw new GediException(11301, "[ResetEMV] cardReaderDetact ret=" + ret);
            }
        } catch (GediException e) {
            logger.warn("[ResetEMV] Exception={}", e);
            throw e;
        } catch (Exception e) {
            logger.warn("[ResetEMV] Exception={}", e);
            e.printStackTrace();
            throw new GediException(11400, "[ResetEMV] Error", e);
        }
        return info;
    }

    /**
     * The slot is ignored. The final catch also takes the GediExceptions thrown inside the try, so
     * callers see 11400 for every failure here, including the 11314 for a card that has not been
     * reset.
     */
    @Override
    public byte[] SendAPDU(GEDI_SMART_e_Slot slot, byte[] apdu)
            throws GediException {
        int ret = -1;
        byte[] buf = new byte[270];
        int[] len = new int[1];
        byte[] data;

        logger.debug("[SendAPDU] buf={}", HexUtil.bytesToHex(apdu));
        try {
            if(cardReset == false) {
                throw new GediException(11314, "[SendAPDU]");
            }
            ret = service.transmitApdu(256, apdu, apdu.length, buf, len);
            if (ret != 0) {
                throw new GediException(11300, "[SendAPDU] wposRet=" + ret);
            }
            // SELECT answered with a 62xx warning: fetch the data with GET RESPONSE
            // and report the original warning instead of 9000
            if (len[0] == 2 && buf[0] == 0x62 && apdu[0] == 0x00 && (apdu[1] & 0xFF) == 0xA4) {
                byte sw2 = buf[1];
                logger.info("[SendAPDU] Warning ret={}", HexUtil.bytesToHex(buf, len[0]));

                byte[] getResponseApdu = HexUtil.hexToBytes("00C0000000");
                ret = service.transmitApdu(256, getResponseApdu, getResponseApdu.length, buf, len);
                if (ret != 0) {
                    throw new GediException(11300, "[SendAPDU] wposRet=" + ret);
                }
                if (len[0] >= 2) {
                    if ((buf[len[0] - 2] & 0xFF) == 0x90 && buf[len[0] - 1] == 0x00) {
                        buf[len[0] - 2] = 0x62;
                        buf[len[0] - 1] = sw2;
                    }
                }
            }
            // The response length comes from len[0] as set by the last transmitApdu call.
            data = new byte[len[0]];
            System.arraycopy(buf, 0, data, 0, len[0]);
        } catch (Exception e) {
            logger.error("[SendAPDU] Error. {}", e.toString());
            e.printStackTrace();
            throw new GediException(11400, "[SendAPDU] Error.");
        }
        logger.debug("[SendAPDU] Resp: len={}, buf={}", len[0], HexUtil.bytesToHex(data));
        return data;
    }

    @Override
    public GEDI_SMART_e_Status Status(GEDI_SMART_e_Slot slot)
            throws GediException {
        int ret = 0;

        logger.debug("[Status] Init.");

        // The slot is ignored. A first result other than 0 or 1 adds a 100 ms wait. Of the five
        // further calls, only the last result is used. A result of 1 gives PRESENT, 0 gives ABSENT
        // and clears cardReset, and any other value returns the previous status.
        try {
            ret = service.iccDetect();
            logger.debug("[Status] iccDetect(): {}", ret);
            if(ret != 0 && ret != 1){
                Thread.sleep(100);
            }
            for(int i = 0; i < 5; i++) {
                ret = service.iccDetect();
            }
            
            if (ret == 1){
                status = GEDI_SMART_e_Status.PRESENT;

            }else if (ret == 0){
                status = GEDI_SMART_e_Status.ABSENT;
                cardReset = false;
            }

            return status;
        } catch (Exception e) {
            logger.error("[Status] Exception", e);
            throw new GediException(11300, "[Status] Exception", e);
        }
    }

    @Override
    public GEDI_SMART_st_ResetInfo WarmResetEMV(GEDI_SMART_e_Slot slot,
                                                GEDI_SMART_e_Voltage voltage)
            throws GediException {
        byte[] atr = new byte[1024];
        int[] atrLen = new int[1];
        int ret = -1;
        GEDI_SMART_st_ResetInfo info = new GEDI_SMART_st_ResetInfo();

        logger.debug("[WarmResetEMV]");

        try {
            // Uses the same cardReaderDetect arguments as ResetEMV and handles the result the same
            // way: 5 sets cardReset and copies the ATR, 1 gives 11313, other codes give 11301, and
            // other failures give 11400. Unlike ResetEMV, it leaves peCardType unset and its
            // errors carry no message.
            ret = service.cardReaderDetect(0, 1, 0, atr, atrLen, tag);
            if (ret == 5) {
                cardReset = true;
                info.abATR = new byte[atr[0]];
                System.arraycopy(atr, 1, info.abATR, 0, info.abATR.length);
            } else if (ret == 1) {
                logger.warn("[WarmResetEMV] cardReaderDetact ret={}", ret);
                throw new GediException(11313);
            } else {
                logger.warn("[WarmResetEMV] cardReaderDetact ret={}", ret);
                throw new GediException(11301);
            }
        } catch (GediException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new GediException(11400, "[WarmResetEMV] Error", e);
        }

        return info;
    }

    /**
     * Each call starts another polling thread.
     */
    void startCardReaderPolling() {
        pollCardReader();
    }
}
