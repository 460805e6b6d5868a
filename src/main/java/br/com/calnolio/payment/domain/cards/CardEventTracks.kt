package br.com.calnolio.payment.domain.cards

/** The tracks of a swiped card as the pinpad's event check gives them. */
typealias CardEventTracks = CardTracks
