/*
 * Checks what the serial device's settings answer for calls the serial terminal cannot carry out.
 * Most return false, -1 or null, or throw NotImplementedError. Wakeup mode reports true and the
 * keyboard type is PINPAD. Reboot with no context must not throw.
 */
package br.com.calnolio.selvetix.hal.serial.settings

import br.com.calnolio.selvetix.hal.api.settings.KeyboardType
import br.com.calnolio.selvetix.hal.serial.provider.SerialDeviceProvider
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SerialSettingsTest {

    @Test
    fun serialSettingsRefuseWhatTheSerialTerminalCannotDo() {
        // The context key is present but null, so every call that would need a context has none to
        // use.
        val settings = SerialDeviceProvider().getSettings(mapOf("KEY_CONTEXT" to null))

        assertEquals(KeyboardType.PINPAD, settings.retrieveDeviceInfo().keyboardType)
        assertFalse(settings.enableStatusBar())
        assertFalse(settings.disableStatusBar())
        // This call is expected to throw Kotlin's NotImplementedError rather than return a value.
        assertThrows(NotImplementedError::class.java) { settings.getSelfExamTime() }
        assertFalse(settings.enableKeyCodeMenu())
        assertTrue(settings.enableWakeupMode())
        assertEquals(-1, settings.disableAutomaticTime())
        assertEquals(-1, settings.enableHomeKey())
        assertFalse(settings.setSystemTimeAndZone(0L, TimeZone.getTimeZone("UTC")))
        assertNull(settings.intentToSelfTestApp())
        settings.reboot() // no context: only logged
    }
}
