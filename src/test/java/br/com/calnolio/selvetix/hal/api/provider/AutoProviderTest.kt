/*
 * Checks that AutoProvider.getProvider chooses a device provider from the Build properties and
 * then keeps it. The private static cache field is cleared by reflection before each choice, so
 * the values set through ShadowBuild decide afresh.
 */
package br.com.calnolio.selvetix.hal.api.provider

import br.com.calnolio.selvetix.hal.mock.provider.MockDeviceProvider
import br.com.calnolio.selvetix.hal.serial.provider.SerialDeviceProvider
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class AutoProviderTest {

    /**
     * The field is set on a null receiver, so this relies on cache being static. If the field were
     * renamed, getDeclaredField would throw NoSuchFieldException.
     */
    private fun forget() = AutoProvider::class.java.getDeclaredField("cache").run {
        isAccessible = true
        set(null, null)
    }

    @Test
    fun choosesTheProviderForTheDeviceOnceAndKeepsIt() {
        forget()
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11")
        val emulator = AutoProvider.getProvider()
        assertTrue(emulator is MockDeviceProvider)
        ShadowBuild.setFingerprint("acme/pos/pos:11")
        // Changing the fingerprint after the first call does not change the answer, because the
        // cached instance is returned.
        assertSame(emulator, AutoProvider.getProvider())

        forget()
        ShadowBuild.setManufacturer("Acme")
        ShadowBuild.setProduct("pos")
        assertTrue(AutoProvider.getProvider() is SerialDeviceProvider)
    }
}
