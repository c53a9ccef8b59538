/*
 * Holds the form's counter and selected type as LiveData. increaseCounter bumps a private int and
 * publishes it, and selectType stores the chosen type.
 */
package com.calvarix.dflowslope.android.module.sitetags.test

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel

class TestPOMCreateViewModel (app: Application) : BaseViewModel(app) {

    private var count = 0
    private val counter = MutableLiveData<Int>()
    private val type = MutableLiveData<String>()

    fun getCounterLiveData(): LiveData<Int> {
        return counter
    }

    fun increaseCounter() {
        count += 1
        // setValue must run on the main thread, and counter has no value until the first call.
        counter.value = count
    }

    fun selectType(selected: String){
        type.value = selected
    }
}
