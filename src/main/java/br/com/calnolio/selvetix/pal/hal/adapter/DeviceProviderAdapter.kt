/*
 * Connects whichever device provider AutoProvider picks to the payment domain's device APIs. Each
 * get*Api call builds a fresh HAL object from a map holding the Android context and a per-device
 * JSON file path, then wraps it in the matching adapter. The payment API is built in layers: the
 * raw pinpad is wrapped for logging and then for thread safety. Its callbacks are logged before
 * they reach one lazily created wrapper, which is shared across calls. A settings query decides
 * whether the pinpad is supported.
 */
package br.com.calnolio.selvetix.pal.hal.adapter

import android.content.Context
import android.os.Environment
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.payment.domain.interfaces.device.InstallerApi
import br.com.calnolio.payment.domain.interfaces.device.NetworkApi
import br.com.calnolio.payment.domain.interfaces.device.PrinterApi
import br.com.calnolio.payment.domain.interfaces.device.SettingsApi
import br.com.calnolio.payment.domain.wrapper.DeviceDependencyWrapper
import br.com.calnolio.selvetix.hal.api.mifare.Mifare
import br.com.calnolio.selvetix.hal.api.provider.AutoProvider
import br.com.calnolio.selvetix.hal.api.settings.KeyboardType
import br.com.calnolio.selvetix.hal.api.settings.Settings
import br.com.calnolio.selvetix.pal.hal.R
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.PinpadLogger
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.PinpadThreadSafe
import br.com.calnolio.selvetix.pal.hal.callbacks.PinpadCallbacksWrapper

class DeviceProviderAdapter(
    context: Context
) : DeviceDependencyWrapper(context) {

    /**
     * When getExternalFilesDir returns null, such as when storage is unavailable, an empty prefix
     * is used instead.
     */
    private val mockFilesPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.path ?: ""

    /**
     * Resolved once when the adapter is constructed; every getter below uses this same provider.
     */
    private val deviceProvider = AutoProvider.getProvider()

    /**
     * One instance serves every getPaymentApi call. The same object sits behind the logged pinpad
     * callbacks and is given to PinpadAdapter, so pinpad events reach that adapter.
     */
    private val callbacksWrapper by lazy { PinpadCallbacksWrapper() }

    /**
     * Creates a new Settings object on each call; both getSettingsApi and getPaymentApi use it.
     */
    private fun halSettings(): Settings {
        val properties = mapOf(
            "KEY_CONTEXT" to context,
            "results_file_key" to "$mockFilesPath/settings-mock.json"
        )
        return deviceProvider.getSettings(properties)
    }

    override fun getSettingsApi(): SettingsApi = SettingsAdapter(halSettings())

    /**
     * Wrapping order matters: PinpadThreadSafe delegates to PinpadLogger, which delegates to the
     * provider's pinpad. Each call creates a new pinpad chain.
     */
    override fun getPaymentApi(): PaymentApi {
        // properties and runtimeProperties are lazy, so the first call here initialises them even
        // though they are declared further down.
        var pinpad = deviceProvider.getPinpad(
            properties,
            runtimeProperties,
            PinpadLogger.PinpadCallbacksLogger(callbacksWrapper)
        )
        pinpad = PinpadLogger(pinpad)
        val safePinpad = PinpadThreadSafe(pinpad)

        // isPinpadSupported is true only when the freshly queried keyboard type equals
        // KeyboardType.PINPAD.
        val keyboardType = halSettings().retrieveDeviceInfo().keyboardType
        return PinpadAdapter(
            context,
            safePinpad,
            callbacksWrapper,
            terminalSettings,
            isPinpadSupported = keyboardType == KeyboardType.PINPAD
        )
    }

    /**
     * Printer, network and installer follow the same pattern: a new HAL object per call, each with
     * its own JSON file under the documents directory.
     */
    override fun getPrinterApi(): PrinterApi =
        PrinterAdapter(
            deviceProvider.getPrinter(
                mapOf(
                    "KEY_CONTEXT" to context,
                    "results_file_key" to "$mockFilesPath/printer-mock.json"
                )
            )
        )

    override fun getNetworkApi(): NetworkApi =
        NetworkAdapter(
            deviceProvider.getNetwork(
                mapOf(
                    "KEY_CONTEXT" to context,
                    "results_file_key" to "$mockFilesPath/network-mock.json"
                )
            )
        )

    override fun getInstallerApi(): InstallerApi =
        InstallerAdapter(
            deviceProvider.getInstaller(
                mapOf(
                    "KEY_CONTEXT" to context,
                    "results_file_key" to "$mockFilesPath/installer-mock.json"
                )
            )
        )

    /**
     * Unlike the other getters, this returns the HAL Mifare object directly without an adapter.
     */
    override fun getMifare(): Mifare = deviceProvider.getMifare(
        mapOf(
            "KEY_CONTEXT" to context,
            "results_file_key" to "$mockFilesPath/mifare-mock.json"
        )
    )

    /**
     * Carries only the context; the pinpad is its only user.
     */
    private val properties: Map<String, Any?> by lazy {
        mapOf(
            "KEY_CONTEXT" to context
        )
    }

    /**
     * Created once and then shared by every pinpad built here, so entries the pinpad changes
     * persist across getPaymentApi calls. target_result_key names results_file_key, which holds
     * the pinpad JSON path. In LAYOUT_INFO, rows 4 times clos 4 gives the sixteen entries keymap0
     * through keymap15.
     */
    private val runtimeProperties: MutableMap<String, Any> by lazy {
        mutableMapOf<String, Any>().apply {
            // The skin name is read from string resources, so it follows the app's resources.
            put("KEY_INGENICO_ACTIVITY_PIN", context.getString(R.string.regular_skin_name))
            // The same layout id is also embedded as "layout" in LAYOUT_INFO, so the two values
            // stay in step.
            put("PIN_KBD_LAYOUT_ID", R.layout.regularkeyboard)
            put("target_result_key", "results_file_key")
            put("results_file_key", "$mockFilesPath/pinpad-mock.json")
            // PIN keyboard geometry and the key code of each key
            put(
                "LAYOUT_INFO", "{" +
                        "\"layout\":${R.layout.regularkeyboard}," +
                        "\"numX\":16," +
                        "\"numY\":644," +
                        "\"numW\":172," +
                        "\"numH\":170," +
                        "\"lineW\":0," +
                        "\"cancelX\":532," +
                        "\"cancelY\":644," +
                        "\"cancelW\":172," +
                        "\"cancelH\":170," +
                        "\"rows\":4," +
                        "\"clos\":4," +
                        "\"keymap0\":49," +
                        "\"keymap1\":50," +
                        "\"keymap2\":51," +
                        "\"keymap3\":27," +
                        "\"keymap4\":52," +
                        "\"keymap5\":53," +
                        "\"keymap6\":54," +
                        "\"keymap7\":12," +
                        "\"keymap8\":55," +
                        "\"keymap9\":56," +
                        "\"keymap10\":57," +
                        "\"keymap11\":13," +
                        "\"keymap12\":0," +
                        "\"keymap13\":48," +
                        "\"keymap14\":0," +
                        "\"keymap15\":13" +
                        "}"
            )
        }
    }
}
