package br.com.calnolio.selvetix.pal.hal.adapter

import br.com.calnolio.payment.domain.interfaces.device.InstallerApi
import br.com.calnolio.selvetix.hal.api.installer.Installer

/** The HAL installer as the payment core's [InstallerApi]. */
class InstallerAdapter(private val installer: Installer) : InstallerApi
