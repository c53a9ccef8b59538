package com.calvarix.dflowslope.android.view.material

import android.view.View

import com.calvarix.dflowslope.android.view.forms.BaseFormItem

/**
 * T is the watched value's type and V the row's view type. watchValue is open so subclasses may
 * redeclare it.
 */
open abstract class MaterialFormItem<T, V : View>(open var watchValue: T) :
    BaseFormItem<T> {

    /**
     * Rows show watchValue as it is; the value the form reads back is watchValue.
     */
    override fun getNewValue(): T? = watchValue
}
