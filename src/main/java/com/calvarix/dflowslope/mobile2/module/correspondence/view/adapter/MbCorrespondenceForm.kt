/*
 * Declares the mutable properties that a correspondence form exposes, with T as the element type
 * of its CC and regarding relationship lists.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter

import com.calvarix.commons.util.app.form.FieldString
import com.calvarix.dflowslope.mobile2.bo.explict.FieldWithOptions
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoWithFkItem
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

interface MbCorrespondenceForm<T> {
    var subject: FieldString
    var correspondenceDate: FieldString
    /**
     * type, category, subcategory and subtype are plain Int values, unlike direction and how,
     * which carry their options with them.
     */
    var type: Int
    var category: Int
    var subcategory: Int
    var comments: String
    var direction: FieldWithOptions
    var how: FieldWithOptions
    var who: FieldString
    var mainContact: DfRootInfo
    var followUpStatus: String
    var timeZoneOffset: Int
    var relationshipCC: MutableList<T>
    var relationshipRegarding: MutableList<T>
    var lockKeyIds: MutableList<MbCollectionBoWithFkItem>
    /**
     * Errors here are plain strings, not validation report items.
     */
    var errors: List<String>
    var availableKeys: List<MbCollectionBoItem>
    var subtype: Int
}
