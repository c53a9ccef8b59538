/*
 * Validation failure for editing several labor entries at once; it carries every submitted form,
 * defaulting to an empty list.
 */
package com.calvarix.dflowslope.mobile2.module.timecard

import com.calvarix.dflowslope.mobile2.module.base.MbFormException
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbLaborEditFormAdapter
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Jackson skips the inherited stackTrace property when reading or writing this exception.
 */
@JsonIgnoreProperties("stackTrace")
class EditLaborListValidationException(
    @Suppress("MemberVisibilityCanBePrivate")
    var forms: List<MbLaborEditFormAdapter> = listOf()
):MbFormException()
