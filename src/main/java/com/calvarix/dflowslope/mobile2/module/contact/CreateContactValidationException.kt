/*
 * Exception that carries a contact create form on top of the base form exception.
 */
package com.calvarix.dflowslope.mobile2.module.contact

import com.calvarix.dflowslope.mobile2.module.base.MbFormException
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactCreateForm
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Jackson ignores the stackTrace property, keeping the trace out of serialized output.
 */
@JsonIgnoreProperties("stackTrace")
class CreateContactValidationException(
        var form: MbContactCreateForm = MbContactCreateForm()
) : MbFormException()
