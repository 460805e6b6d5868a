/*
 * Reads the text inside an Email element of the merchant contact.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.contact

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.TextTag

internal class EmailTag : TextTag("Email")
