/*
 * Exception that carries a create form, so the form goes up with the throw.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence

import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceCreateFormAdapter
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Jackson leaves out stackTrace when mapping this exception.
 */
@JsonIgnoreProperties("stackTrace")
class CreateFormValidationException : Exception {
    var form: MbCorrespondenceCreateFormAdapter = MbCorrespondenceCreateFormAdapter()
    constructor(){
    }
    constructor(form: MbCorrespondenceCreateFormAdapter) : super(){
        this.form = form
    }
}
