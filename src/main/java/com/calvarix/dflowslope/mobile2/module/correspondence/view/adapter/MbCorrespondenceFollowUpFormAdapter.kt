/*
 * Holds the editable state of one correspondence follow-up form as mutable properties with
 * defaults, including the chosen who items and validation errors split between who and other
 * fields.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter

import com.calvarix.commons.util.app.ValidationReportItem
import com.calvarix.commons.util.app.form.FieldInteger
import com.calvarix.commons.util.app.form.FieldString
import com.calvarix.dflowslope.mobile2.bo.explict.FieldWithOptions
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoWithFkItem
import java.util.UUID

/**
 * Because uuid is a constructor property, it takes part in equals, hashCode and toString, and
 * copy() keeps it unless a new one is passed.
 */
data class MbCorrespondenceFollowUpFormAdapter(
    override var id: FieldInteger = FieldInteger(0),
    override var correspondenceId: FieldInteger = FieldInteger(),
    override var followUpDate: FieldString = FieldString(""),
    override var status: FieldWithOptions = FieldWithOptions(),
    override var comments: String = "",
    override var followUpWhos: MutableList<MbCollectionBoWithFkItem> = ArrayList(),
    override var whoErrors: List<ValidationReportItem> = ArrayList(),
    override var otherErrors: List<ValidationReportItem> = ArrayList(),
    val uuid: UUID = UUID.randomUUID(),
): MbCorrespondenceFollowUpForm
