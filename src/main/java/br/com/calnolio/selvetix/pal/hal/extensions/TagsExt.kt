/*
 * Cuts EMV tag data out of pinpad command replies at fixed offsets per command, and prefixes hex
 * data with its length in bytes.
 */
package br.com.calnolio.selvetix.pal.hal.extensions

internal fun String.prefixWithLen(): String {
    // Length counts hex pairs, so "9F2701" gives "0039F2701".
    return (this.length / 2).toString().padStart(3, '0') + this
}

internal fun String?.extractTags(cmd: String): String? {
    // An unsupported command throws before any null check, even when the receiver is null, while
    // out-of-range offsets give null.
    return when (cmd) {
        "GCR" -> {
            try {
                this?.substring(CARD_TAGS_DATA_INDEX)
            } catch (e: IndexOutOfBoundsException) {
                null
            }
        }

        "GOC" -> {
            try {
                this?.substring(CHIP_TAGS_DATA_INDEX)?.dropLast(3)
            } catch (e: IndexOutOfBoundsException) {
                null
            }
        }

        "FNC" -> {
            if (this == null) return null
            try {
                // three digits after the first character give the tags length in bytes
                val sizeOfTagSize = 3
                // For "0002AABB" this reads 002, so the 4 hex characters starting at index 4 give
                // "AABB".
                val sizeOfTags = Integer.parseInt(this.substring(1, sizeOfTagSize + 1)) * 2
                this.substring(FINISH_CHIP_TAGS_DATA_START_INDEX, FINISH_CHIP_TAGS_DATA_START_INDEX + sizeOfTags)
            } catch (e: IndexOutOfBoundsException) {
                null
            }
        }

        else -> {
            throw UnsupportedOperationException("Command $cmd is not supported to extract tags")
        }
    }
}

private const val CARD_TAGS_DATA_INDEX = 345
private const val FINISH_CHIP_TAGS_DATA_START_INDEX = 4
private const val CHIP_TAGS_DATA_INDEX = 45
