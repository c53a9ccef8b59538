/*
 * Validation failure for editing one labor entry; it carries the submitted form back with the
 * error.
 */
package com.calvarix.dflowslope.mobile2.module.timecard

import com.calvarix.dflowslope.mobile2.module.base.MbFormException
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbLaborEditFormAdapter
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Jackson skips the inherited stackTrace property when reading or writing this exception.
 */
@JsonIgnoreProperties("stackTrace")
class EditLaborValidationException(
    var form: MbLaborEditFormAdapter = MbLaborEditFormAdapter()
):MbFormException()
