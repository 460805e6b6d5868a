package br.com.calnolio.payment.domain.cards

/** The tracks of a swiped card as the pinpad's card read gives them. */
typealias CardProcessTracks = CardTracks
