package br.com.calnolio.selvetix.hal.api.bc

/**
 * The raw BC pinpad: each command is three letters with its input fields and is answered with a
 * [PinpadResult] (result code 0 on success). The commands are reached through [ext].
 */
interface Pinpad {

    /** Entries the app sets for the device while it runs, such as the PIN bypass flag. */
    val runtimeProperties: MutableMap<String, Any>

    /**
     * A nonzero result code comes back in the result; the ext functions throw it instead.
     */
    fun execute(command: String, vararg input: String): PinpadResult

    /** Ends the command in progress, which then answers 13 (aborted). */
    fun abort()
}
