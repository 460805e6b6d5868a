/*
 * Declares what a device module supplies to the payment core: each abstract getter returns one
 * device API. The terminal settings manager is built from the context on first access and then
 * reused.
 */
package br.com.calnolio.payment.domain.wrapper

import android.content.Context
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.payment.domain.interfaces.device.InstallerApi
import br.com.calnolio.payment.domain.interfaces.device.NetworkApi
import br.com.calnolio.payment.domain.interfaces.device.PrinterApi
import br.com.calnolio.payment.domain.interfaces.device.SettingsApi
import br.com.calnolio.selvetix.hal.api.mifare.Mifare
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager

/** Hands the payment core the terminal's device APIs. */
abstract class DeviceDependencyWrapper(val context: Context) {

    /**
     * lazy builds the manager once, on first read, and its default mode synchronizes that first
     * read across threads.
     */
    val terminalSettings: TerminalSettingsManager? by lazy { TerminalSettingsManager(context) }

    abstract fun getSettingsApi(): SettingsApi
    abstract fun getPaymentApi(): PaymentApi
    abstract fun getPrinterApi(): PrinterApi
    abstract fun getNetworkApi(): NetworkApi
    abstract fun getInstallerApi(): InstallerApi
    abstract fun getMifare(): Mifare
}
