/*
 * Holds the state of a correspondence edit form. Each MbCorrespondenceForm property is overridden
 * as a constructor parameter with a default, so an instance can be built with no arguments or with
 * any subset of named values. Kotlin evaluates default expressions on every construction, so each
 * instance gets its own fresh ArrayLists and no two forms share a list. id and parentId are not
 * part of the interface and can only be reached through this concrete type.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter

import com.calvarix.commons.util.app.form.FieldInteger
import com.calvarix.commons.util.app.form.FieldString
import com.calvarix.dflowslope.mobile2.bo.explict.FieldWithOptions
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoWithFkItem
import com.calvarix.dflowslope.mobile2.bo.explict.MbRelationship
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

/**
 * mainContact defaults to a DfRootInfo built from the string form of DfRootObject.Root.CONTACT,
 * with zero and blank values. correspondenceDate uses FieldString's no-argument constructor, while
 * subject and who start from an empty string.
 */
class MbCorrespondenceEditFormAdapter(
    override var subject: FieldString = FieldString(""),
    override var who: FieldString = FieldString(""),
    override var correspondenceDate: FieldString = FieldString(),
    override var mainContact: DfRootInfo = DfRootInfo(DfRootObject.Root.CONTACT.toString(),0,"",""),
    override var comments: String = "",
    override var followUpStatus: String = "",
    override var type: Int = 0,
    override var subtype: Int = 0,
    override var category: Int = 0,
    override var subcategory: Int = 0,
    override var direction: FieldWithOptions = FieldWithOptions(),
    override var how: FieldWithOptions = FieldWithOptions(),
    override var relationshipCC: MutableList<MbRelationship.QuickFindInfo> = ArrayList(),
    override var relationshipRegarding: MutableList<MbRelationship.QuickFindInfo> = ArrayList(),
    override var lockKeyIds: MutableList<MbCollectionBoWithFkItem> = ArrayList(),
    override var timeZoneOffset: Int=0,
    override var errors: List<String> = ArrayList(),
    override var availableKeys: List<MbCollectionBoItem> = ArrayList(),
    var id: FieldInteger = FieldInteger(),
    var parentId: Int = 0
): MbCorrespondenceForm<MbRelationship.QuickFindInfo>
