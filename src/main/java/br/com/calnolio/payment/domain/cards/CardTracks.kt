/*
 * Holds three raw card tracks with their lengths.
 */
package br.com.calnolio.payment.domain.cards

open class CardTracks(
        open val track1Len: Int,
        open val track1: String,
        open val track2Len: Int,
        open val track2: String,
        open val track3Len: Int,
        open val track3: String){

    /**
     * Each track is cut to its declared length on first access, so a length above its string's
     * length throws.
     */
    val tracks: Array<String> by lazy {  arrayOf(track1.substring(0, track1Len),
            track2.substring(0, track2Len),
            track3.substring(0, track3Len))}
}
