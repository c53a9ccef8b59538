/*
 * Exception that carries a follow-up form, so the form goes up with the throw.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence

import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceFollowUpFormAdapter
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Jackson leaves out stackTrace when mapping this exception.
 */
@JsonIgnoreProperties("stackTrace")
class FollowUpFormValidationException : Exception {
    var form: MbCorrespondenceFollowUpFormAdapter = MbCorrespondenceFollowUpFormAdapter()
    constructor(){
    }
    constructor(form: MbCorrespondenceFollowUpFormAdapter) : super(){
        this.form = form
    }
}
