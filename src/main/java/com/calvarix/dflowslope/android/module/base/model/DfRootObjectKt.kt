/*
 * Maps a root name string to a constant of the Root enum, whose constants are all lowercase names
 * apart from the NONE fallback. The lookup lowercases the input with Locale.ROOT, so matching does
 * not shift with the device's default locale, and then asks valueOf for that exact constant name.
 */
package com.calvarix.dflowslope.android.module.base.model

import java.util.Locale

class DfRootObjectKt {

    companion object {
        // Case-insensitive lookup of a root name; unknown names map to NONE
        fun toRootKt(root: String): Root {
            // valueOf throws IllegalArgumentException for a name with no constant; the catch turns
            // that into null, and the elvis replaces it with NONE. Example: "Customer" becomes
            // customer, while "NONE" becomes "none", matches nothing, and also ends up as NONE.
            return try {
                Root.valueOf(root.lowercase(Locale.ROOT))
            } catch (e: IllegalArgumentException) {
                null
            } ?: Root.NONE
        }
    }

    enum class Root {
        NONE, account, accountsreceivabletaxauthority, ac_cash_receipt, ac_cr_payment, area, budget, customer, customer_purchase_order, customer_billable_rate, building, company,
        accountspayable, accountsreceivable, changeorder, checklist_item, clientportal, commission, complex, contact, correspondence, cp_account, cp_resource,
        cp_resource_project, cp_resource_accountsreceivable, cp_resource_workorder, cp_resource_building, creditmemo, document, equipment,
        group, product, ac_customer, department, ac_division, ac_deposit, event, event_reminder, entity, email, employee, employee_comp_info, employee_custom_field, employee_hourly_comp_entry,
        employee_pay_group, employee_salary_comp_entry, employee_status, employee_status_option, employee_billable_rate, fieldreport, fieldreportitem, inventory_item, inventory_transaction,
        installation, installedproduct, job, jurisdiction, labor, library, list, lock, pay_period, pay_type, period, office, phase, phase_exclusion, project, project_field_report,
        project_field_report_item, purchaseorder, purchaseorder_default, purchasereceipt, template, user, warranty, warehouse, workorder, workorder_area, workorder_material_charge,
        workorder_other_charge, workdate, workweek, location, custom, fiscal_year, vendor, geocoding, email_integration, sitetag, stripe_account, customfield
    }
}
