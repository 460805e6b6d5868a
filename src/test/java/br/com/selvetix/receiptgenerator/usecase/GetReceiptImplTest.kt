/*
 * Robolectric tests of the receipt renderer that ReceiptManagerContract.getReceipt returns. Each
 * test builds a PrintTypeReceipt and passes it to run, which gives a list of bitmaps. The test
 * then checks the single bitmap's width, pixels or drawing record. For the pix and activation
 * kinds it also builds the view through the matching helper, so it can read back the field texts
 * that the bitmap cannot show. JUnit creates a new instance for each test method, so context and
 * getReceipt are fresh in every test.
 */
package br.com.selvetix.receiptgenerator.usecase

import android.graphics.Bitmap
import android.view.View

import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.PixReceiptData
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.model.activation.client.ActivationClientReceipt
import br.com.selvetix.receiptgenerator.model.activation.client.ActivationDevice
import br.com.selvetix.receiptgenerator.model.activation.client.Address
import br.com.selvetix.receiptgenerator.model.activation.client.Company
import br.com.selvetix.receiptgenerator.model.report.Report
import br.com.selvetix.receiptgenerator.view.PixHelper
import br.com.selvetix.receiptgenerator.view.activation.ActivationViewHelper

import java.util.Calendar

import kotlinx.android.synthetic.main.receipt_manager_activation.view.*
import kotlinx.android.synthetic.main.receipt_manager_register_pix_account.view.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class GetReceiptImplTest {

    /**
     * The Robolectric application; the renderer and the view helpers both resolve strings and
     * dimensions through it.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val getReceipt = ReceiptManagerContract.getReceipt(context)

    @Test
    fun rendersThePixAccountReceipt() {
        // The constructor takes agency, e-mail, tax number and account in that order. The
        // assertion below reads them back in screen order: agency, account, e-mail, tax number.
        val receipt = PrintTypeReceipt.PixReceipt(PixReceiptData("0001", "loja@exemplo.com", "12.345.678/0001-90", "98765-4"))

        // single() throws unless exactly one bitmap comes back, so this also checks that the
        // receipt fits one image.
        val bitmap = getReceipt.run(receipt).single()
        // 384 pixels is the paper width every rendered receipt here is expected to have.
        assertEquals(384, bitmap.width)
        assertTrue(bitmap.height > 0)

        // createView also returns a list; its single view is the layout the bitmap is drawn from.
        val view = PixHelper().createView(context, receipt).single()
        assertEquals(
            listOf("0001", "98765-4", "loja@exemplo.com", "12.345.678/0001-90"),
            listOf(view.agencyTextView, view.accountTextView, view.emailTextView, view.cnpjTextView).map { it.text.toString() }
        )
    }

    @Test
    fun rendersTheActivationReceipt() {
        // A 120 × 40 logo makes its centring checkable: on 384-pixel paper the left edge lands at
        // (384 − 120) / 2 = 132.
        val logo = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888)
        // Only day, month, year, hour and minute are set; the seconds come from the current time
        // and do not appear in the formatted activation text.
        val date = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 14, 7) }.time
        val receipt = PrintTypeReceipt.ActivationClientPrintReceipt(
            ActivationClientReceipt(
                date, logo,
                Company("Bar do Zé", listOf("Visa", "Elo"), false, "12.345.678/0001-90",
                    Address("Rua A", "10", "Centro", "01000-000", "São Paulo", "SP"), "123456789"),
                ActivationDevice("Acme", "P2", "SN42", "1.0.3", "Vivo", "8955")
            )
        )

        val bitmap = getReceipt.run(receipt).single()
        // The shadow's description lists each drawn bitmap with its size and position, so the left
        // offset of 132 can be matched as text.
        assertEquals(384, bitmap.width)
        // the receipt's logo is laid out after filling and drawn centred on the paper
        assertTrue(shadowOf(bitmap).description.contains("Bitmap (120 x 40) at (132,"))

        val view = ActivationViewHelper().createView(context, receipt).single()
        // The date and the time are joined by a bullet character with a space on each side.
        assertEquals("Ativado em 05/03/2024 \u2022 14:07", view.activationDateTextView.text.toString())
        // Brands are joined with a comma and a space, in list order.
        assertEquals("Visa, Elo", view.brandsValueTextView.text.toString())
        // With the Company flag false, the tax label reads CNPJ.
        assertEquals("CNPJ", view.labelTaxIdentificationNumberValueTextView.text.toString())
        // Only street and number are joined here; district, postcode, city and state are not in
        // this text.
        assertEquals("Rua A, 10", view.addressValueTextView.text.toString())
        // The last ActivationDevice argument is the value shown in the CCID row.
        assertEquals("8955", view.ccidValueTextView.text.toString())
        // without the config app the layout's own texts and the code row stay
        assertEquals(context.getString(R.string.receipt_manager_activation_welcome), view.welcomeTextView.text.toString())
        assertEquals(View.VISIBLE, view.stoneCodeValueTextView.visibility)
    }

    @Test
    fun anActivationReceiptWithoutItsOwnLogoShowsTheOrganisationLogo() {
        // The null in place of a logo bitmap is the case under test.
        val receipt = PrintTypeReceipt.ActivationClientPrintReceipt(
            ActivationClientReceipt(
                Calendar.getInstance().time, null,
                Company("Bar do Zé", emptyList(), true, "123.456.789-00",
                    Address("Rua A", "10", "Centro", "01000-000", "São Paulo", "SP"), "123456789"),
                ActivationDevice("Acme", "P2", "SN42", "1.0.3", "Vivo", "8955")
            )
        )

        val logo = ActivationViewHelper().createView(context, receipt).single().orgLogoImageView
        assertNotNull(logo.drawable)
        // getDimension returns pixels as a float; toInt truncates it so it can be compared with
        // the int layout size.
        assertEquals(context.resources.getDimension(R.dimen.receipt_org_logo_height).toInt(), logo.layoutParams.height)
        assertEquals(context.resources.getDimension(R.dimen.receipt_org_logo_width).toInt(), logo.layoutParams.width)
        // The fallback logo is drawn at the same left offset of 132 as the 120-pixel logo in the
        // previous test.
        assertTrue(shadowOf(getReceipt.run(receipt).single()).description.contains("at (132,"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun rendersThePrinterCheckupReceiptWithItsSerialNumber() {
        // The two receipts differ only in their serial number.
        val first = getReceipt.run(PrintTypeReceipt.PrinterCheckupReceipt("SN-0001")).single()
        val second = getReceipt.run(PrintTypeReceipt.PrinterCheckupReceipt("SN-0002")).single()
        assertTrue(first.height > 0)
        // the serial number is drawn, so the two receipts differ in their pixels
        assertFalse(first.sameAs(second))
    }

    @Test
    fun aReceiptKindWithNothingToDrawGivesNoBitmap() {
        // A report receipt gives an empty list rather than a blank bitmap.
        assertEquals(emptyList<Bitmap>(), getReceipt.run(PrintTypeReceipt.ReportPrintReceipt(Report())))
    }
}
