package br.com.calnolio.payment.domain.interfaces

import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.Result

/** Hears a card read: reading started, the card read, or the error that ended it. */
interface ReadCardInfoListener {
    fun onCardReading()
    fun onCardInfo(cardInfo: CardInfo)
    fun onError(result: Result)
}
