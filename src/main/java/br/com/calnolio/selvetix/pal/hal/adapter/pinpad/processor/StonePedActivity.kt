package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import br.com.calnolio.selvetix.pal.hal.R

/** The PIN entry screen: the keypad the pinpad reads, with a star for each digit typed. */
class StonePedActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.regularkeyboard)
        val digits = findViewById<TextView>(R.id.ped_pin_digits)!!
        // Callers may be on any thread, so the view is updated on the UI thread. For example, a
        // count of 4 shows "****".
        onShowPinEntry = { count -> runOnUiThread { digits.text = "*".repeat(count) } }
        onClosePed = { finish() }
    }

    override fun onDestroy() {
        // The static hooks are cleared so they no longer reach a destroyed activity. Callers use
        // ?.invoke, so they skip the hooks while they are null.
        onShowPinEntry = null
        onClosePed = null
        super.onDestroy()
    }

    companion object {
        var onShowPinEntry: ((Int) -> Any?)? = null
        var onClosePed: (() -> Any?)? = null
    }
}
