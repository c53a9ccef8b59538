/*
 * Data-binding adapters that move a value between a model and an AppCompatSpinner whose items are
 * FieldOption objects, matched by their id. Capture functions read the selected option's id,
 * either as a string or parsed to Int. Index lookups find the adapter position that holds a value.
 * Bind functions move the spinner to that position, and all but the parent variant also install a
 * listener that reports each selection change to the InverseBindingListener, which then reads the
 * value back through the matching capture function. The Int variants use -1 when an id is not
 * numeric, and the box helpers also use -1 for null.
 */
package com.calvarix.dflowslope.android.util

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.databinding.InverseBindingListener
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

/**
 * Parses the selected option's id, so an id such as "abc" yields -1 instead of throwing.
 */
fun captureSpinnerValueInt(spinner: AppCompatSpinner) : Int {
    return try {
        (spinner.selectedItem as FieldOption).id!!.toInt()
    }
    catch (e: NumberFormatException){
        -1
    }
}
fun getIndexOfSpinnerItemInt(spinner: AppCompatSpinner, item: Int): Int {
    // Scans in adapter order and returns the first match; with ids "5", "abc", "7", item 7 gives
    // 2, and item -1 gives 1 because the non-numeric id compares as -1.
    spinner.adapter?.let {
        if (it.count > 0) {
            (0 until it.count).forEach { index ->
                // options whose id is not a number compare as -1
                when (try {
                    (it.getItem(index) as FieldOption).id.toInt()
                } catch (e: NumberFormatException) {
                    -1
                }) {
                    item -> {
                        return index
                    }
                }
            }
        }
    }
    // No adapter, an empty adapter or no match all give position 0, which selects the first
    // option.
    return 0
}
fun bindSpinnerValueIntListener(spinner: AppCompatSpinner, newValue: Int, newValueChanged: InverseBindingListener) {
    // Assigning replaces any listener already on the spinner, and both callbacks only notify
    // binding.
    spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
        override fun onNothingSelected(parent: AdapterView<*>?) {
            newValueChanged.onChange()
        }
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            newValueChanged.onChange()
        }
    }
    // Runs after the listener is in place, so this selection change is also reported back.
    spinner.setSelection(getIndexOfSpinnerItemInt(spinner, newValue))
}

fun captureSpinnerValueString(spinner: AppCompatSpinner) : String {
    return (spinner.selectedItem as FieldOption).id!!
}

/**
 * Compares ids as exact strings, with no parsing and no -1 case.
 */
fun getIndexOfSpinnerItemString(spinner: AppCompatSpinner, item: String): Int{
    spinner.adapter?.let {
        if (it.count > 0) {
            (0 until it.count).forEach { index ->
                when ((it.getItem(index) as FieldOption).id) {
                    item -> {
                        return index
                    }
                }
            }
        }
    }
    return 0
}
fun bindSpinnerValueStringListener(spinner: AppCompatSpinner, newValue: String, newValueChanged: InverseBindingListener) {
    spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
        override fun onNothingSelected(parent: AdapterView<*>?) {
            newValueChanged.onChange()
        }
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            newValueChanged.onChange()
        }
    }
    spinner.setSelection(getIndexOfSpinnerItemString(spinner, newValue))
}

// 2 way binding utilities for custom components that are parents of other composite views
fun bindSpinnerValueParentIntBinding(spinner: AppCompatSpinner, newValue: Int, newValueChanged: InverseBindingListener) {
    // Only moves the selection; no listener is installed here, so later user choices are not
    // reported by this function.
    spinner.setSelection(getIndexOfSpinnerItemInt(spinner, newValue))
}
fun captureSpinnerValueParentInt(spinner: AppCompatSpinner) : Int {
    return try {
        (spinner.selectedItem as FieldOption).id!!.toInt()
    }
    catch (e: NumberFormatException){
        -1
    }
}
/**
 * Null becomes -1, the same value the Int capture functions give for a non-numeric id.
 */
fun unBoxIt(b : Int?) : Int {
    return b ?: -1
}
fun boxIt(b : Int?) : Int {
    return b ?: -1
}
