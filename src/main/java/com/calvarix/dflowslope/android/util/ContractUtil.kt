/*
 * Screen helpers: one gathers validation errors from a form object by reflection into a single
 * message, one sets up a RecyclerView as a divided vertical list, one stamps the current local
 * time as an ISO string, and two translate root-object names to and from localized labels. The two
 * translators are mirror lookups over the same pairs of Root constants and string resources, so a
 * name humanized and then dehumanized comes back unchanged as long as each label's text is
 * distinct. Labels are read from the application singleton's resources at call time, so they
 * follow the current locale.
 */
package com.calvarix.dflowslope.android.util

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.commons.util.app.ValidationReportItem
import com.calvarix.commons.util.app.form.Field as DfField
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class ContractUtil {

    companion object {

        // Collects the validation errors of every form field whose superclass is a DfField
        fun buildFormErrorMessage(errorMessage: StringBuilder, form: Any): StringBuilder {
            // declaredFields lists only fields declared on the form's own class, so DfField
            // properties inherited from a superclass of the form are not examined.
            val fields = form.javaClass.declaredFields
            for (field in fields) {
                // Only the immediate superclass of the field's declared type is checked, and by
                // substring, so any superclass whose fully qualified name contains DfField's name
                // passes.
                if (field.type.superclass != null && field.type.superclass!!.name.contains(DfField::class.java.name)) {
                    // Kotlin properties compile to private backing fields, so access checks must
                    // be lifted before the value can be read.
                    field.isAccessible = true
                    // A field holding null fails the non-null cast and throws, as does a value
                    // that is not a DfField; the exception ends the whole scan.
                    val formField = field[form] as DfField<*>
                    for (item in formField.errors) {
                        appendFormError(errorMessage, item)
                    }
                }

            }
            // The caller's builder is appended to in place and returned, so any prior content
            // stays at the start.
            return errorMessage
        }

        /**
         * Each entry starts with a newline, so the message begins with whatever the builder
         * already held; an empty tag becomes Error, e.g. an empty tag with message Required
         * appends a line reading Error: Required.
         */
        fun appendFormError(sb: StringBuilder, item: ValidationReportItem) {
            val tag = if (item.tag.length > 0) item.tag else "Error"
            sb.append("\n" + tag + ": " + item.message)
        }

        /**
         * Makes the view a vertical list with the app's divider between rows and returns the same
         * view for chaining; each call adds another decoration, so calling it twice on one view
         * draws the dividers twice.
         */
        fun makeStandardRecyclerView(rv: RecyclerView, context: Context): RecyclerView {
            rv.layoutManager = LinearLayoutManager(context)
            // VERTICAL matches the layout manager's default orientation, so dividers fall between
            // stacked rows.
            val dividerItemDecoration = DividerItemDecoration(rv.context,
                    DividerItemDecoration.VERTICAL)
            // getDrawable is nullable; the !! throws if the divider resource cannot be loaded,
            // because setDrawable needs a non-null drawable.
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider)!!)
            rv.addItemDecoration(dividerItemDecoration)
            return rv;
        }
        fun makeIsoLocalDateTimeNowString(): String {
            // withNano(0) clears fractional seconds, so ISO_LOCAL_DATE_TIME prints year-month-day,
            // T, then hours, minutes and seconds with no fraction; the time comes from the system
            // clock in the default zone, and BindingUtil.dateTimeDisplay can read this string
            // because its parse stops after the minutes.
            return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        }

        /**
         * Comparison is exact and case-sensitive against each Root constant's toString; a name
         * that matches no branch is returned unchanged, so unknown roots display in their raw
         * form.
         */
        fun humanizeRootName(rootName: String): String {
            var humanizedName = rootName
            if ( rootName.equals(DfRootObject.Root.ACCOUNTSPAYABLE.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_accounts_payable)
            }
            else if ( rootName.equals(DfRootObject.Root.ACCOUNTSRECEIVABLE.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_accounts_receivable)
            }
            else if ( rootName.equals(DfRootObject.Root.AREA.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_area)
            }
            else if ( rootName.equals(DfRootObject.Root.BUILDING.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_building)
            }
            else if ( rootName.equals(DfRootObject.Root.COMPANY.toString())) {
                // Company, contact, office and project use activity-title strings rather than
                // label strings; deHumanizeRootName checks the same resources, which keeps the two
                // mappings inverse.
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.title_activity_company_detail)
            }
            else if ( rootName.equals(DfRootObject.Root.COMPLEX.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_complex)
            }
            else if ( rootName.equals(DfRootObject.Root.CONTACT.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.title_activity_contact_detail)
            }
            else if ( rootName.equals(DfRootObject.Root.CUSTOMER.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_customer)
            }
            else if ( rootName.equals(DfRootObject.Root.EMPLOYEE.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_employee)
            }
            else if ( rootName.equals(DfRootObject.Root.EQUIPMENT.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_equipment)
            }
            else if ( rootName.equals(DfRootObject.Root.FIELDREPORT.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_field_report)
            }
            else if ( rootName.equals(DfRootObject.Root.INSTALLATION.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_installation)
            }
            else if ( rootName.equals(DfRootObject.Root.INSTALLEDPRODUCT.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_installed_product)
            }
            else if ( rootName.equals(DfRootObject.Root.INVENTORY_ITEM.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_inventory_item)
            }
            else if ( rootName.equals(DfRootObject.Root.OFFICE.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.title_activity_office_detail)
            }
            else if ( rootName.equals(DfRootObject.Root.PRODUCT.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_product)
            }
            else if ( rootName.equals(DfRootObject.Root.PROJECT.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.title_activity_project_detail)
            }
            else if ( rootName.equals(DfRootObject.Root.PURCHASEORDER.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_purchase_order)
            }
            else if ( rootName.equals(DfRootObject.Root.PURCHASRECEIPT.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_purchase_receipt)
            }
            else if ( rootName.equals(DfRootObject.Root.USER.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_user)
            }
            else if ( rootName.equals(DfRootObject.Root.VENDOR.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_vendor)
            }
            else if ( rootName.equals(DfRootObject.Root.WAREHOUSE.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_warehouse)
            }
            else if ( rootName.equals(DfRootObject.Root.WARRANTY.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_warranty)
            }
            else if ( rootName.equals(DfRootObject.Root.WORKORDER.toString())) {
                humanizedName = CalvarixApp.getInstance().getResources().getString(R.string.label_work_order)
            }
            return humanizedName
        }

        /**
         * Reverse of humanizeRootName: the input must equal a label's current localized text
         * exactly, so a label saved under another locale no longer matches. If two resources share
         * the same text, the first branch in order wins.
         */
        fun deHumanizeRootName(rootName: String): String {
            var deHumanizedName = rootName
            if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_accounts_payable))) {
                deHumanizedName = DfRootObject.Root.ACCOUNTSPAYABLE.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_accounts_receivable))) {
                deHumanizedName = DfRootObject.Root.ACCOUNTSRECEIVABLE.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_area))) {
                deHumanizedName = DfRootObject.Root.AREA.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_building))) {
                deHumanizedName = DfRootObject.Root.BUILDING.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.title_activity_company_detail))) {
                deHumanizedName= DfRootObject.Root.COMPANY.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_complex))) {
                deHumanizedName = DfRootObject.Root.COMPLEX.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.title_activity_contact_detail))) {
                deHumanizedName = DfRootObject.Root.CONTACT.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_customer))) {
                deHumanizedName = DfRootObject.Root.CUSTOMER.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_employee))) {
                deHumanizedName = DfRootObject.Root.EMPLOYEE.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_equipment))) {
                deHumanizedName = DfRootObject.Root.EQUIPMENT.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_field_report))) {
                deHumanizedName = DfRootObject.Root.FIELDREPORT.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_installation))) {
                deHumanizedName = DfRootObject.Root.INSTALLATION.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_installed_product))) {
                deHumanizedName = DfRootObject.Root.INSTALLEDPRODUCT.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_inventory_item))) {
                deHumanizedName = DfRootObject.Root.INVENTORY_ITEM.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.title_activity_office_detail))) {
                deHumanizedName = DfRootObject.Root.OFFICE.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_product))) {
                deHumanizedName = DfRootObject.Root.PRODUCT.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.title_activity_project_detail))) {
                deHumanizedName = DfRootObject.Root.PROJECT.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_purchase_order))) {
                deHumanizedName = DfRootObject.Root.PURCHASEORDER.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_purchase_receipt))) {
                deHumanizedName = DfRootObject.Root.PURCHASRECEIPT.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_user))) {
                deHumanizedName = DfRootObject.Root.USER.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_vendor))) {
                deHumanizedName = DfRootObject.Root.VENDOR.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_warehouse))) {
                deHumanizedName = DfRootObject.Root.WAREHOUSE.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_warranty))) {
                deHumanizedName = DfRootObject.Root.WARRANTY.toString()
            }
            else if ( rootName.equals(CalvarixApp.getInstance().getResources().getString(R.string.label_work_order))) {
                deHumanizedName = DfRootObject.Root.WORKORDER.toString()
            }
            // Unmatched input, including text that is already a Root name, is returned as given.
            return deHumanizedName
        }
    }
}
