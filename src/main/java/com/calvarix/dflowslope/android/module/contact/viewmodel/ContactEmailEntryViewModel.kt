/*
 * Holds one email entry being edited: its text, a random UUID and a reference id, which clear
 * returns to "", a new UUID and 0.
 */
package com.calvarix.dflowslope.android.module.contact.viewmodel

import android.app.Application

import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel

import java.util.UUID

class ContactEmailEntryViewModel(app: Application) : BaseViewModel(app) {

    var email: String = ""

    /**
     * This gets a new random value on every clear, so each new entry starts with a different UUID.
     */
    var emailUUID: UUID = UUID.randomUUID()

    var referenceId: Int = 0

    fun clear() {
        email = ""
        emailUUID = UUID.randomUUID()
        referenceId = 0
    }
}
