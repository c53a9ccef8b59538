/*
 * Wraps a DfRootInfo entity as a form field and keeps it in its own value property.
 */
package com.calvarix.dflowslope.mobile2.module.base.view

import com.calvarix.commons.util.app.form.Field
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

/**
 * Form field for DfRootInfo entity field class.
 */
class FieldDfRootInfo: Field<DfRootInfo> {
    /**
     * Stays null when the field is built through the empty constructor.
     */
    var value: DfRootInfo? = null
    constructor(value: DfRootInfo): super(value) {
        this.value = value
    }
    constructor(): super()
}
