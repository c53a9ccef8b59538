/*
 * Pairs an integer form-field id, defaulting to 0, with a string value.
 */
package com.calvarix.dflowslope.mobile2.module.base.view

import com.calvarix.commons.util.app.form.FieldInteger

data class FieldPair (
    var id: FieldInteger = FieldInteger(0),
    var value: String = ""
)
