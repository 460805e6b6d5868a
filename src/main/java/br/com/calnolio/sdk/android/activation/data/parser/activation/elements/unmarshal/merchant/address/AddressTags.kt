/*
 * Readers for the text of each address element, one class per element name, each reading only its
 * own tag's text.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.address

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.TextTag

internal class CityTag : TextTag("City")
internal class DstrctTag : TextTag("Dstrct")
internal class StrtTag : TextTag("Strt")
internal class DrNbTag : TextTag("DrNb")
internal class CmplmtTag : TextTag("Cmplmt")
internal class NghbhdTag : TextTag("Nghbhd")
internal class ZipCdTag : TextTag("ZipCd")
