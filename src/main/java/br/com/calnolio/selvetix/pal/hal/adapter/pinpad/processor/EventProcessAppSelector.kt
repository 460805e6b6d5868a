/*
 * Handles the pinpad's application-selection menu the same way as the descriptive selector, but
 * reports through the event-style selected and cancel callbacks. A single-item list is answered at
 * once. A longer list is tagged per item with a transaction type from the controller's AID table
 * and sent to the core EMV callback.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.payment.domain.interfaces.PaymentApi.EmvCallback
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks.MenuItem
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks.MenuResult
import br.com.calnolio.selvetix.pal.hal.extensions.scopedAppSel
import br.com.calnolio.selvetix.pal.hal.extensions.toArrayCandidateAppInfo
import kotlinx.coroutines.CoroutineScope

internal class EventProcessAppSelector(
    private val coreEmvCallback: EmvCallback,
    private val scope: CoroutineScope,
    private val controller: CardProcessorController
) : (Int, String, Array<MenuItem>, MenuResult) -> Unit {
    override fun invoke(
        timeout: Int,
        title: String,
        itemList: Array<MenuItem>,
        selection: MenuResult
    ) {
        if (itemList.size == 1) {
            selection.setResult(0, 0)
        } else {
            coreEmvCallback.scopedAppSel(
                itemList.toArrayCandidateAppInfo {
                    // When the AID lookup finds no entry, fromAppType receives null.
                    TransTypeEnum.fromAppType(controller.tables.queryAid(it)?.applicationType)
                },
                EventAppSelectedCallback(selection),
                EventAppSelectionCancelCallback(selection),
                scope
            )
        }
    }
}
