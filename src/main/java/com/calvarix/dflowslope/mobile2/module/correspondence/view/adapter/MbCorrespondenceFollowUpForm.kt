/*
 * Contract for a follow-up edit form, which links to its correspondence through correspondenceId.
 * Every property is var, so implementers must allow reassignment.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter

import com.calvarix.commons.util.app.ValidationReportItem
import com.calvarix.commons.util.app.form.FieldInteger
import com.calvarix.commons.util.app.form.FieldString
import com.calvarix.dflowslope.mobile2.bo.explict.FieldWithOptions
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoWithFkItem

interface MbCorrespondenceFollowUpForm {
    var correspondenceId: FieldInteger
    var id: FieldInteger
    var followUpDate: FieldString
    var comments: String
    var status: FieldWithOptions
    var whoErrors: List<ValidationReportItem>
    var otherErrors: List<ValidationReportItem>
    /**
     * This is a MutableList, so callers can add or remove entries in place as well as replace the
     * whole list.
     */
    var followUpWhos: MutableList<MbCollectionBoWithFkItem>
}
