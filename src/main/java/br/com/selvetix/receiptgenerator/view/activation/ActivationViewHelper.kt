/*
 * Builds the activation receipt view. createView inflates one layout, and setFields fills it with
 * the date, company and device data using the DateHelper.PATTERN_DATE_DDMMYYYYHHMM pattern.
 * fillViewData first applies the organization's logo, logo size and texts, then replaces the logo
 * with the receipt's own bitmap when one is present. Because of that order, the receipt's logo
 * wins whenever it is set. If an organization resource is missing, the remaining organization
 * fields keep their layout values.
 */
package br.com.selvetix.receiptgenerator.view.activation

import android.content.Context
import android.content.res.Resources
import android.view.View

import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.helper.DateHelper
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.model.activation.client.ActivationClientReceipt
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract
import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper
import br.com.calnolio.selvetix.config.helper.OrganizationProperties
import kotlinx.android.synthetic.main.receipt_manager_activation.view.*

class ActivationViewHelper : PrintViewContract {

    companion object {
        private const val BRANDS_SEPARATOR = ", "
    }

    override fun createView(context: Context, printTypeReceipt: PrintTypeReceipt): List<View> {
        val view = PrintViewHelper.inflateViewBasedOnMeasureSpec(context, R.layout.receipt_manager_activation)
        // The cast throws ClassCastException for other receipt types, and GetReceiptImpl sends
        // only ActivationClientPrintReceipt here.
        setFields(view, (printTypeReceipt as PrintTypeReceipt.ActivationClientPrintReceipt).activationClientReceipt)
        return listOf(view)
    }

    private fun fillViewData(view: View, activationClientReceipt: ActivationClientReceipt, patternDate: String) {
        val formattedDate = DateHelper.formatDateToString(activationClientReceipt.date, patternDate)

        // This must run before the logo assignment below, so that a non-null receipt logo
        // overwrites the organization drawable rather than the reverse.
        updateOrgFields(view)

        activationClientReceipt.logo?.let { bitmap ->
            view.orgLogoImageView.setImageBitmap(bitmap)
        }

        // The formatted date is inserted into the localized activation-date string resource.
        view.activationDateTextView.text = view.context.getString(
            R.string.receipt_manager_activation_date,
            formattedDate
        )

        with(activationClientReceipt.company) {
            view.fantasyNameValueTextView.text = name
            // The brand names are joined with the separator, so names A and B give "A, B", and an
            // empty list gives an empty string.
            view.brandsValueTextView.text = brandNames.joinToString(BRANDS_SEPARATOR)
            // Only the label switches between the CPF and CNPJ titles, and the number below is
            // shown as given in both cases.
            view.labelTaxIdentificationNumberValueTextView.setText(
                if (isCpf) R.string.receipt_manager_cpf_title else R.string.receipt_manager_cnpj_title
            )
            view.taxIdentificationNumberValueTextView.text = taxIdentificationNumber
            // Joins street and number, so street "Rua A" and number "10" give "Rua A, 10".
            view.addressValueTextView.text = String.format("%s, %s", address.street, address.number)
            view.neighborhoodValueTextView.text = address.neighborhood
            view.postalCodeValueTextView.text = address.cep
            view.cityValueTextView.text = address.city
            view.stateValueTextView.text = address.state
            view.stoneCodeValueTextView.text = stoneId
        }

        with(activationClientReceipt.activationDevice) {
            view.manufactureValueTextView.text = manufacturerName
            view.modelValueTextView.text = deviceModel
            view.serialValueTextView.text = serial
            view.appVersionValueTextView.text = version
            view.mobileCompanyValueTextView.text = phoneProviderName
            view.ccidValueTextView.text = ccid
        }
    }

    private fun updateOrgFields(view: View) {
        // A Resources.NotFoundException stops this block at the failing lookup. Properties set
        // before it stay, later ones keep their layout values, and the organization-name check is
        // skipped.
        try {
            val organizationProperties = OrganizationProperties(view.context)
            organizationProperties.getDrawableResource("ic_receipt_org_logo").let {
                view.orgLogoImageView.setImageDrawable(it)
            }
            // toInt drops any fraction of the dimension, so 48.7 becomes 48 pixels.
            view.orgLogoImageView.layoutParams.height = organizationProperties.getDimensionResource("receipt_org_logo_height").toInt()
            view.orgLogoImageView.layoutParams.width = organizationProperties.getDimensionResource("receipt_org_logo_width").toInt()
            view.welcomeTextView.text = organizationProperties.getStringResource("receipt_manager_activation_welcome")
            view.checkDataInfoMessageTextView.text = organizationProperties.getStringResource("receipt_manager_activation_check_info")

            // The "ton" organization does not show the stone code
            if (organizationProperties.orgName == "ton") {
                // GONE removes both the label and the value from the layout, so the rows below
                // move up in the rendered bitmap.
                view.labelStoneCodeValueTextView.visibility = View.GONE
                view.stoneCodeValueTextView.visibility = View.GONE
            }
        } catch (e: Resources.NotFoundException) {
            println("Config App not found")
        }
    }

    private fun setFields(view: View, activationClientReceipt: ActivationClientReceipt) {
        // This is the only caller of fillViewData, and the date pattern is fixed here.
        fillViewData(view = view, activationClientReceipt = activationClientReceipt, patternDate = DateHelper.PATTERN_DATE_DDMMYYYYHHMM)
    }
}
