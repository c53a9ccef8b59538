/*
 * Holds the filter and paging criteria for a correspondence search as mutable state that data
 * binding can observe. The constructor properties are plain vars, so assigning them notifies no
 * listeners. Only fupWhoUsername raises a property-change event, and only when the new value
 * differs from the old one. The who and followUpUser lists are ObservableArrayLists, which report
 * their own element changes to any listeners.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter

import androidx.databinding.BaseObservable
import androidx.databinding.ObservableArrayList
import com.calvarix.dflowslope.android.module.correspondence.CORR_PAGE_SIZE
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import kotlin.properties.Delegates

/**
 * As a data class, its equals, hashCode, toString and copy cover only the constructor properties,
 * so fupWhoUsername is left out of comparisons and copy() resets it to an empty string.
 */
data class MbCorrespondenceQuery constructor(var who: ObservableArrayList<String> = ObservableArrayList(),
                                             var followUpUser: ObservableArrayList<Int> = ObservableArrayList(),
                                             var startRow: Int = 0,
                                             var pageSize: Int = CORR_PAGE_SIZE,
                                             var resultSize: Int = 0,
                                             var id: Int? = null,
                                             var type: Int? = null,
                                             var subtype: Int? = null,
                                             var category: Int? = null,
                                             var subcategory: Int? = null,
                                             var followUpStatus: String = "",
                                             var dateCreatedBefore: String = "",
                                             var dateCreatedOnAfter: String = "",
                                             var fupDateCreatedBefore: String = "",
                                             var fupDateCreatedOnAfter: String = "",
                                             var contextSearch: DfRootObject? = null): BaseObservable() {

    // Every change notifies data binding listeners with property id 8
    var fupWhoUsername: String by Delegates.observable("") { _, old, new ->
        if (old != new) notifyPropertyChanged(8)
    }

}
