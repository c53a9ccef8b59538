/*
 * Exception that carries an edit form, so the form goes up with the throw.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence

import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceEditFormAdapter
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties("stackTrace")
class EditFormValidationException : Exception {
    var form: MbCorrespondenceEditFormAdapter = MbCorrespondenceEditFormAdapter()
    /**
     * Without an argument, form stays a new empty adapter.
     */
    constructor(){
    }
    constructor(form: MbCorrespondenceEditFormAdapter) : super(){
        this.form = form
    }
}
