/*
 * Chooses and creates a DeviceProvider by reflection. An emulator check selects the "mock" brand;
 * otherwise the lowercased manufacturer name is tried, and "serial" is used when no class exists
 * for that name. The instance is stored in a lateinit field, so later calls return the same
 * object.
 */
package br.com.calnolio.selvetix.hal.api.provider

import android.os.Build

/** Detecta se é um emulador ou qual o fabricante do dispositivo e carrega o [DeviceProvider] correspondente. */
object AutoProvider {

    private lateinit var cache: DeviceProvider

    fun getProvider(): DeviceProvider {
        if (!::cache.isInitialized) {
            val providerClass = if (isEmulator()) {
                Class.forName(providerClassName("mock"))
            } else {
                try {
                    // For example, manufacturer "Samsung" becomes "samsung" and looks up
                    // br.com.calnolio.selvetix.hal.samsung.provider.SamsungDeviceProvider.
                    Class.forName(providerClassName(Build.MANUFACTURER.lowercase()))
                } catch (e: ClassNotFoundException) {
                    // Only ClassNotFoundException is caught, so if the serial class is also
                    // missing, that exception propagates to the caller.
                    Class.forName(providerClassName("serial"))
                }
            }
            // newInstance needs a no-argument constructor, and the cast throws if the loaded class
            // is not a DeviceProvider.
            cache = providerClass.newInstance() as DeviceProvider
        }
        return cache
    }

    private fun isEmulator(): Boolean {
        // The first matching condition returns true, so any single signal marks the device as an
        // emulator.
        return when {
            Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") -> true
            Build.FINGERPRINT.startsWith("generic") -> true
            Build.FINGERPRINT.startsWith("unknown") -> true
            Build.HARDWARE.contains("goldfish") -> true
            Build.HARDWARE.contains("ranchu") -> true
            Build.MODEL.contains("google_sdk") -> true
            Build.MODEL.contains("Emulator") -> true
            Build.MODEL.contains("Android SDK built for x86") -> true
            Build.MANUFACTURER.contains("Genymotion") -> true
            Build.PRODUCT.contains("sdk_google") -> true
            Build.PRODUCT.contains("google_sdk") -> true
            Build.PRODUCT.contains("sdk") -> true
            Build.PRODUCT.contains("sdk_x86") -> true
            Build.PRODUCT.contains("vbox86p") -> true
            Build.PRODUCT.contains("emulator") -> true
            Build.PRODUCT.contains("simulator") -> true
            else -> false
        }
    }

    private fun providerClassName(brand: String): String {
        // The brand is used both as a package segment and, capitalized, as the class prefix. For
        // example, "mock" gives br.com.calnolio.selvetix.hal.mock.provider.MockDeviceProvider.
        return "br.com.calnolio.selvetix.hal.$brand.provider.${brand.capitalize()}DeviceProvider"
    }

}
