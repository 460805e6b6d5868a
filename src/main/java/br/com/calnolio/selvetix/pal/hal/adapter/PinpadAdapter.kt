package br.com.calnolio.selvetix.pal.hal.adapter

import android.content.Context
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.pal.hal.callbacks.PinpadCallbacksWrapper
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager

/** The HAL pinpad as the payment core's [PaymentApi]; [isPinpadSupported]: the PIN is typed on it. */
class PinpadAdapter(
    private val context: Context,
    private val pinpad: Pinpad,
    private val callbacksWrapper: PinpadCallbacksWrapper,
    private val terminalSettings: TerminalSettingsManager?,
    private val isPinpadSupported: Boolean
) : PaymentApi
