/*
 * Fetches tag data from the pinpad and throws PalException(-3, -35) for an empty request or a
 * blank reply.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.command.retrieveTags

suspend fun CardProcessorController.readTags(tags: Array<String>): String {
    if (tags.isEmpty()) throw PalException(-3, -35)
    // Tags are joined with no separator, so ["9F26","9F27"] becomes "9F269F27".
    val retrievedTags = this.pinpad.retrieveTags(tags.reduce { acc, tag -> acc + tag })
    if (retrievedTags.isBlank()) throw PalException(-3, -35)
    return retrievedTags
}
