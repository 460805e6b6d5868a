package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.command

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.pal.hal.extensions.prefixWithLen

/** The TLV records of [tags] (tag codes joined) from the card in the reader; blank when none. */
fun Pinpad.retrieveTags(tags: String): String =
    execute("GTK", tags.prefixWithLen()).let { if (it.resultCode == 0) it.output else "" }

/** Whether a chip card sits in the reader. */
fun Pinpad.detectPresence() = execute("CPR").output == "1"
