package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks.MenuResult

/** Answers the pinpad's application menu with the application the payment core chose. */
internal class DescriptiveAppSelectedCallback(private val selection: MenuResult) : PaymentApi.AppSelectedCallback {
    /**
     * Result 0 with the index the payment core chose answers the menu.
     */
    override fun onAppSelected(index: Int) = selection.setResult(0, index)
}

/** Answers the pinpad's application menu with 13 (aborted): the card read ends. */
internal class DescriptiveAppSelectionCancelCallback(private val selection: MenuResult) :
    PaymentApi.AppSelectionCancelCallback {
    /**
     * Index -1 marks that no application was chosen.
     */
    override fun onCancel() = selection.setResult(13, -1)
}

/**
 * The event flow uses the same callbacks under these names.
 */
internal typealias EventAppSelectedCallback = DescriptiveAppSelectedCallback
internal typealias EventAppSelectionCancelCallback = DescriptiveAppSelectionCancelCallback
