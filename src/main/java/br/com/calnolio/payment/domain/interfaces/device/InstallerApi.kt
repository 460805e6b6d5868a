/*
 * A marker type for the installer API; it declares no members.
 */
package br.com.calnolio.payment.domain.interfaces.device

interface InstallerApi
