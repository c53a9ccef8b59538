/*
 * Contract for a form row: layout id, view binding, edited value.
 */
package com.calvarix.dflowslope.android.view.forms

import android.widget.RelativeLayout

interface BaseFormItem<out T> {

    fun onBindViewHolder(inputView_holder: RelativeLayout)
    fun getLayoutId() : Int
    fun getNewValue() : T?

}
