// Stand-in for the serial pinpad (a device). It answers each BC command from the card presented to
// it (chip, magnetic stripe or contactless) with the device's result codes: 10 invalid call,
// 12 timeout, 13 aborted, 20 tables not loaded, 42 PIN refused.
package br.com.calnolio.selvetix.hal.serial.bc

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult

class SerialPinpad(
    private val properties: Map<String, Any?>,
    override val runtimeProperties: MutableMap<String, Any>,
    private val callbacks: PinpadCallbacks
) : Pinpad {

    enum class Entry(val event: Char, val cardType: Int) { MAGSTRIPE('1', 0), CHIP('2', 3), CONTACTLESS('3', 6) }

    /** A card as its holder presents it; [pin] is what they type when asked ("" skips it). */
    class Card(
        val entry: Entry,
        val pan: String,
        val expiry: String,
        val holder: String = "",
        val apps: List<Pair<String, String>> = listOf("A0000000041010" to "CREDITO"),
        val pin: String? = null
    )

    private class Fail(val code: Int) : Exception()

    private val lock = Object()
    private var card: Card? = null
    private var aborted = false
    private var loading: MutableList<String>? = null
    private var loadingVersion = ""
    private var tables = listOf<String>()
    private var version: String? = null
    private var ksn = 0L
    private val data = mutableMapOf<String, String>()

    /** Inserts, swipes or taps [card]; null takes it away. */
    fun present(card: Card?) = synchronized(lock) {
        this.card = card
        lock.notifyAll()
    }

    /** Seen by the running command at its next look at the reader, or else by the next command. */
    override fun abort() = synchronized(lock) { aborted = true }

    override fun execute(command: String, vararg input: String): PinpadResult {
        val result = try {
            synchronized(lock) { if (aborted.also { aborted = false }) throw Fail(13) }
            PinpadResult(command, 0, answer(command, input))
        } catch (e: Fail) {
            PinpadResult(command, e.code)
        }
        if (result.resultCode != 0) callbacks.onError(command, result.resultCode, "", "")
        return result
    }

    private fun answer(command: String, input: Array<out String>): String = when (command) {
        "GTS" -> version ?: throw Fail(20)
        "TLI" -> { loading = mutableListOf(); loadingVersion = input[0].drop(2); "" }
        "TLR" -> { (loading ?: throw Fail(10)).add(input[0].drop(2)); "" }
        "TLE" -> { tables = loading ?: throw Fail(10); version = loadingVersion; loading = null; "" }
        "GDU" -> (++ksn).toString().padStart(20, '0')
        "CKE" -> checkEvent(input[0])
        "GCR" -> getCard(input[0], tags(input[1]))
        "GOC" -> goOnChip(input[0], tags(input[1]))
        "FNC" -> finishChip(input[0], tags(input[1]))
        "GTK" -> tlv(tags(input[0]))
        "CPR" -> if (synchronized(lock) { card }?.entry == Entry.CHIP) "1" else "0"
        else -> throw Fail(10)
    }

    /** Waits for a card whose entry is accepted, as long as the pinpad's timeout lets it. */
    private fun waitForCard(accepts: (Entry) -> Boolean): Card? = synchronized(lock) {
        val deadline = System.currentTimeMillis() + TIMEOUT_MS
        var found = card?.takeIf { accepts(it.entry) }
        while (found == null && System.currentTimeMillis() < deadline) {
            lock.wait(POLL_MS)
            if (aborted.also { aborted = false }) throw Fail(13)
            found = card?.takeIf { accepts(it.entry) }
        }
        found
    }

    private fun checkEvent(config: String): String {
        val card = waitForCard { config[it.ordinal] == '1' }
            ?: return if (config[Entry.CONTACTLESS.ordinal] == '1') "30" else throw Fail(12)
        return "${card.entry.event}1" + if (card.entry == Entry.MAGSTRIPE) tracks(card) else ""
    }

    private fun getCard(transaction: String, tags: List<String>): String {
        val card = waitForCard { it != Entry.CONTACTLESS || transaction[24] == '1' } ?: throw Fail(12)
        callbacks.onEvent(1, "")
        data.clear()
        var label = ""
        if (card.entry != Entry.MAGSTRIPE) {
            val app = if (card.apps.size == 1) card.apps[0] else choose(card.apps)
            data["84"] = app.first
            label = app.second
            data["5F34"] = "01"
            data["5F2A"] = "0986"
            data["9F34"] = if (card.pin == null) "1E0300" else "420300"
        }
        val found = tlv(tags)
        return card.entry.cardType.toString().padStart(2, '0') + tracks(card) +
            card.pan.length.toString().padStart(2, '0') + card.pan.padEnd(19) + "01" +
            label.padEnd(16) + card.holder.padEnd(26) + card.expiry + "0".repeat(45) +
            (found.length / 2).toString().padStart(3, '0') + found
    }

    private fun choose(apps: List<Pair<String, String>>): Pair<String, String> {
        val menu = PinpadCallbacks.MenuResult()
        callbacks.onMenu(60, "SELECIONE", apps.map { PinpadCallbacks.MenuItem(it.first, it.second) }.toTypedArray(), menu)
        if (!menu.await(60)) throw Fail(12)
        if (menu.resultCode != 0) throw Fail(13)
        return apps[menu.index]
    }

    private fun goOnChip(transaction: String, tags: List<String>): String {
        val card = synchronized(lock) { card }?.takeIf { it.entry != Entry.MAGSTRIPE } ?: throw Fail(10)
        data["9F02"] = transaction.take(12)
        data["9F27"] = "80"
        var pinBlock = "0".repeat(16)
        val pin = card.pin
        if (pin != null) {
            callbacks.onEvent(15, "3")
            pin.forEachIndexed { typed, digit ->
                callbacks.onKeyEvent(digit.code)
                callbacks.onPinEntry("SENHA", 0, typed + 1)
            }
            if (pin.isEmpty() && runtimeProperties["BYPASS_ALLOWED"] != true) throw Fail(42)
            if (pin.isNotEmpty()) pinBlock = isoPinBlock(pin, card.pan)
        }
        val online = if (pin.isNullOrEmpty()) "0" else "1"
        val found = tlv(tags)
        return "2" + (if (pin.isNullOrEmpty()) "1" else "0") + "0" + online +
            pinBlock + (++ksn).toString().padStart(20, '0') + "00" +
            (found.length / 2).toString().padStart(3, '0') + found + "000"
    }

    private fun finishChip(onlineResult: String, tags: List<String>): String {
        val approved = onlineResult.startsWith("0") && data["9F27"] == "80"
        data["9F27"] = if (approved) "40" else "00"
        val found = tlv(tags)
        return (if (approved) "0" else "1") + (found.length / 2).toString().padStart(3, '0') + found
    }

    private fun tracks(card: Card): String {
        val track1 = if (card.entry == Entry.CHIP) "" else "B${card.pan}^${card.holder}^${card.expiry.take(4)}201"
        val track2 = "${card.pan}=${card.expiry.take(4)}201"
        return track1.length.toString().padStart(2, '0') + track1.padEnd(76) +
            track2.length.toString().padStart(2, '0') + track2.padEnd(37) + "000" + " ".repeat(104)
    }

    /** ISO 9564 format 0: the PIN field XOR the 12 PAN digits before the check digit, in clear. */
    private fun isoPinBlock(pin: String, pan: String): String {
        val pinField = ("0" + pin.length.toString(16) + pin).padEnd(16, 'F').toULong(16)
        val panField = pan.dropLast(1).takeLast(12).padStart(16, '0').toULong(16)
        return (pinField xor panField).toString(16).uppercase().padStart(16, '0')
    }

    /** The tag codes of a length-prefixed list, e.g. "004845F34" gives 84 and 5F34. */
    private fun tags(field: String): List<String> {
        val found = mutableListOf<String>()
        var at = 3
        while (at < field.length) {
            var end = at + 2
            if (field.substring(at, end).toInt(16) and 0x1F == 0x1F) {
                while (field.substring(end, end + 2).toInt(16) and 0x80 != 0) end += 2
                end += 2
            }
            found += field.substring(at, end)
            at = end
        }
        return found
    }

    private fun tlv(tags: List<String>) = tags.mapNotNull { tag ->
        data[tag]?.let { value -> tag + (value.length / 2).toString(16).uppercase().padStart(2, '0') + value }
    }.joinToString("")

    private companion object {
        const val TIMEOUT_MS = 30_000L
        const val POLL_MS = 50L
    }
}
