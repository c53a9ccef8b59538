package com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter

import com.calvarix.commons.util.app.ValidationReportItem
import com.calvarix.commons.util.app.form.FieldString
import com.calvarix.dflowslope.mobile2.bo.explict.FieldWithOptions
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoWithFkItem
import com.calvarix.dflowslope.mobile2.bo.explict.MbRelationship
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

/**
 * Every parameter has a default, so Kotlin also generates a no-arg constructor, which
 * CreateFormValidationException uses for its default form. mainContact starts as a CONTACT root
 * with id 0 and empty strings. The relationship, lock and follow-up lists are mutable, since the
 * form adds and removes their rows; the others are read-only through their type. Follow-up
 * validation results are kept apart from errors, in fupErrors as
 * ValidationReportItem.
 */
class MbCorrespondenceCreateFormAdapter(
        override var subject: FieldString = FieldString(""),
        override var who: FieldString = FieldString(""),
        override var correspondenceDate: FieldString = FieldString(),
        override var mainContact: DfRootInfo = DfRootInfo(DfRootObject.Root.CONTACT.toString(), 0, "", ""),
        override var comments: String = "",
        override var followUpStatus: String = "",
        override var type: Int = 0,
        override var subtype: Int = 0,
        override var category: Int = 0,
        override var subcategory: Int = 0,
        override var direction: FieldWithOptions = FieldWithOptions(),
        override var how: FieldWithOptions = FieldWithOptions(),
        override var relationshipCC: MutableList<MbRelationship.QuickFindInfo> = mutableListOf(),
        override var relationshipRegarding: MutableList<MbRelationship.QuickFindInfo> = mutableListOf(),
        override var lockKeyIds: MutableList<MbCollectionBoWithFkItem> = mutableListOf()
        ,override var timeZoneOffset: Int = 0,
        override var errors: List<String> = mutableListOf(),
        override var availableKeys: List<MbCollectionBoItem> = mutableListOf(),
        var followUps: MutableList<MbCorrespondenceFollowUpFormAdapter> = mutableListOf(),
        var fupErrors: List<ValidationReportItem> = mutableListOf()) : MbCorrespondenceForm<MbRelationship.QuickFindInfo> {
}
