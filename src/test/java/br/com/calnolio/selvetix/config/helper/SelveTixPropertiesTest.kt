/*
 * Checks SelveTixProperties reading resources of the test application by name. Each typed getter
 * returns the value of a resource the app gets from its libraries, and
 * getFeatureFlagDefaultResource returns the resource typed like the default, or null.
 */
package br.com.calnolio.selvetix.config.helper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SelveTixPropertiesTest {

    @Test
    fun readsTheAppsOwnResourcesWhenTheConfigAppIsAbsent() {
        val properties = SelveTixProperties(RuntimeEnvironment.getApplication())

        assertEquals("Navigate home", properties.getStringResource("abc_action_bar_home_description"))
        assertTrue(properties.getBooleanResource("abc_config_actionMenuItemAllCaps"))
        assertEquals(220, properties.getIntResource("abc_config_activityDefaultDur"))
        assertEquals(0xff37474f.toInt(), properties.getColorResource("material_blue_grey_800"))
        assertTrue(properties.getDimensionResource("abc_action_bar_default_height_material") > 0f)
        // getJsonResource hands back a raw resource's content as text; this raw resource is Ogg
        // audio, so only its leading magic is compared.
        assertTrue(properties.getJsonResource("zxing_beep").startsWith("OggS"))

        assertEquals(true, properties.getFeatureFlagDefaultResource("abc_config_actionMenuItemAllCaps", false))
        assertEquals(220, properties.getFeatureFlagDefaultResource<Int>("abc_config_activityDefaultDur", 0))
        assertNull(properties.getFeatureFlagDefaultResource<Any?>("NO_SUCH_FLAG", false))
        // A Long default against an integer resource gives null, not a converted value, just as an
        // unknown name does.
        assertNull(properties.getFeatureFlagDefaultResource<Any?>("abc_config_activityDefaultDur", 1L))
    }
}
