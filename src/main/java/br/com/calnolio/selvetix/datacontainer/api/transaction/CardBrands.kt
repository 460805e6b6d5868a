package br.com.calnolio.selvetix.datacontainer.api.transaction

/**
 * Card brand names by brand id, used when a row carries an id but no brand name. No brand id is
 * named anywhere in the project, so none is listed and such a row takes the mappers' fallback name.
 */
val cardBrandMap: Map<Int, String> = emptyMap()
