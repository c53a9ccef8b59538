package com.calvarix.dflowslope.android.module.home.fragment.emailus.datamodel

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue

import com.calvarix.dflowslope.android.R

/**
 * EmailUsFragmentData
 *
 *      Data Model for EmailUs
 **/

// EmailUsFragmentData
data class EmailUsFragmentData (
    val subject: MutableState<String>,
    val message: MutableState<TextFieldValue>,
) {
    // constructor
    constructor(context: Context) : this (
        subject = mutableStateOf(context.getString(R.string.support_request)),
        message = mutableStateOf(TextFieldValue())
    )
}
