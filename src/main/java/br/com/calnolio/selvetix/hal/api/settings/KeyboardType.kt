package br.com.calnolio.selvetix.hal.api.settings

/** Where the cardholder types the PIN: the pinpad's own keys or the terminal's screen. */
enum class KeyboardType {
    PINPAD,
    /**
     * The PIN is typed on a keypad drawn on the terminal's display.
     */
    SCREEN
}
