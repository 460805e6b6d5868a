package br.com.calnolio.sdk.android.infrastructure.connectivity

import java.net.NetworkInterface

/** The device's network state, read from its network interfaces that are up. */
class Connectivity {

    fun isConnected(): Boolean = activeInterfaces().isNotEmpty()

    /** The kind of the first active interface of a known kind; the carrier is not known here. */
    fun getCurrentNetworkItf(): Pair<NetworkInterfaceEnum?, String?> =
        Pair(activeInterfaces().firstNotNullOfOrNull { NetworkInterfaceEnum.of(it.name) }, null)

    /**
     * Loopback interfaces are left out, so a device with only localhost reads as offline. A null
     * enumeration counts as no interfaces.
     */
    private fun activeInterfaces(): List<NetworkInterface> =
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().filter { it.isUp && !it.isLoopback }
}

/** Kinds of network interface, told apart by the prefixes of their names. */
enum class NetworkInterfaceEnum(private vararg val prefixes: String) {
    WIFI("wlan"), MOBILE("rmnet", "ccmni"), ETHERNET("eth");

    companion object {
        /**
         * The first entry with a matching prefix wins. A name matching no prefix gives null.
         */
        fun of(name: String): NetworkInterfaceEnum? = values().firstOrNull { kind -> kind.prefixes.any(name::startsWith) }
    }
}
