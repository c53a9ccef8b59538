/*
 * Validation failure for bulk time card creation; it carries the submitted form back with the
 * error.
 */
package com.calvarix.dflowslope.mobile2.module.timecard

import com.calvarix.dflowslope.mobile2.module.base.MbFormException
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbBulkTcCreateFormAdapter
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Jackson skips the inherited stackTrace property when reading or writing this exception.
 */
@JsonIgnoreProperties("stackTrace")
class BulkCreateTimeCardValidationException(
    var form: MbBulkTcCreateFormAdapter = MbBulkTcCreateFormAdapter()
):MbFormException()
