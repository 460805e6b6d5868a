/*
 * Holds three Boolean terminal setting definitions. Each one pairs the key it is stored under with
 * its default value.
 */
package br.com.calnolio.selvetix.pal.hal

import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsConfig

object TerminalSettingsConfigs {

    /**
     * This is the only one of the three that defaults to true.
     */
    val isEventBasedCallbackEnabled =
        TerminalSettingsConfig(
            key = "IS_EVENT_BASED_CALLBACK_ENABLED",
            defaultValue = true
        )

    val isDualGCRForExtendedAidSupported =
        TerminalSettingsConfig(
            key = "IS_DUAL_GCR_FOR_EXTENDED_AID_SUPPORTED",
            defaultValue = false
        )

    val isContactlessDisabled =
        TerminalSettingsConfig(
            key = "IS_CONTACTLESS_DISABLED",
            defaultValue = false
        )
}
