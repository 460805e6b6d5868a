package br.com.calnolio.selvetix.pal.hal.adapter

import br.com.calnolio.payment.domain.interfaces.device.PrinterApi
import br.com.calnolio.selvetix.hal.api.printer.Printer

/** The HAL printer as the payment core's [PrinterApi]. */
class PrinterAdapter(private val printer: Printer) : PrinterApi
