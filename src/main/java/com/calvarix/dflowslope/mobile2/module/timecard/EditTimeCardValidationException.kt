/*
 * Validation failure for editing a time card; it carries the submitted active form back with the
 * error.
 */
package com.calvarix.dflowslope.mobile2.module.timecard

import com.calvarix.dflowslope.mobile2.module.base.MbFormException
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbTimeCardActiveFormAdapter
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Jackson skips the inherited stackTrace property when reading or writing this exception.
 */
@JsonIgnoreProperties("stackTrace")
class EditTimeCardValidationException(
    var form: MbTimeCardActiveFormAdapter = MbTimeCardActiveFormAdapter()
):MbFormException()
