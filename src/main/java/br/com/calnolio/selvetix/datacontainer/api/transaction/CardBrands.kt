package br.com.calnolio.selvetix.datacontainer.api.transaction

/**
 * Card brand names by brand id, used when a row carries an id but no brand name. It lists no brand,
 * so such a row takes the mappers' fallback name.
 */
val cardBrandMap: Map<Int, String> = emptyMap()
