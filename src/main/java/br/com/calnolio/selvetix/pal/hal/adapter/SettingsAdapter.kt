package br.com.calnolio.selvetix.pal.hal.adapter

import br.com.calnolio.payment.domain.interfaces.device.SettingsApi
import br.com.calnolio.selvetix.hal.api.settings.Settings

/** The HAL settings as the payment core's [SettingsApi]. */
class SettingsAdapter(private val settings: Settings) : SettingsApi
