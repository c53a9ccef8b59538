/*
 * Exception that carries a contact edit form on top of the base form exception.
 */
package com.calvarix.dflowslope.mobile2.module.contact

import com.calvarix.dflowslope.mobile2.module.base.MbFormException
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactEditForm
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Jackson skips stackTrace here, so serialized output leaves the trace out.
 */
@JsonIgnoreProperties("stackTrace")
class EditContactValidationException(
        var form: MbContactEditForm = MbContactEditForm()
) : MbFormException()
