/*
 * Holds INVALID_RESOURCE, a shared integer constant set to zero.
 */
package br.com.selvetix.receiptgenerator.helper

object Constants {
    const val INVALID_RESOURCE = 0
}
