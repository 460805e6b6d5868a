/*
 * Reads the text inside an Nm element of the activation response.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

class NmTag : TextTag("Nm")
