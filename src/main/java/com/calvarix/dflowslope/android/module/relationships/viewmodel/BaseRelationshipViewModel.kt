/*
 * Holds the observable state shared by relationship screens: the root info, the selected root, the
 * selected root info and type as Int/String pairs, an Int for a created relationship, the list of
 * types and a fragment id. Each private MutableLiveData is exposed through a getter that returns
 * the same mutable instance, so callers can both observe and set it. Subclasses supply how a
 * relationship is made between two root objects and how types are searched by query.
 */
package com.calvarix.dflowslope.android.module.relationships.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

abstract class BaseRelationshipViewModel(app: Application) : BaseViewModel(app) {

    private val _rootInfo = MutableLiveData<DfDivisionalRootInfo>()
    val rootInfo: MutableLiveData<DfDivisionalRootInfo>
        get() = _rootInfo

    private val _selectedRoot = MutableLiveData<String>()
    val selectedRoot: MutableLiveData<String>
        get() = _selectedRoot

    private val _selectedRootInfo = MutableLiveData<Pair<Int, String>>()
    val selectedRootInfo: MutableLiveData<Pair<Int, String>>
        get() = _selectedRootInfo

    private val _selectedType = MutableLiveData<Pair<Int, String>>()
    val selectedType: MutableLiveData<Pair<Int, String>>
        get() = _selectedType

    private val _createdRelationship = MutableLiveData<Int>()
    val createdRelationship: MutableLiveData<Int>
        get() = _createdRelationship

    private val _typeList = MutableLiveData<List<Pair<Int, String>>>()
    val typeList: MutableLiveData<List<Pair<Int, String>>>
        get() = _typeList

    private val _referenceFragmentId = MutableLiveData<Int>()
    val referenceFragmentId: MutableLiveData<Int>
        get() = _referenceFragmentId

    abstract fun create(from: DfRootObject, to: DfRootObject, type: Int)
    abstract fun searchTypes(query: String)
}
