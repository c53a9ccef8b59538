package com.calvarix.dflowslope.mobile2.module.building

import com.calvarix.dflowslope.mobile2.module.base.MbFormException
import com.calvarix.dflowslope.mobile2.module.building.view.adapter.MbBuildingEditForm
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Building edit form issue exception type.
 */
@JsonIgnoreProperties(value = ["stackTrace"])
class EditBuildingValidationException(
    /** Building form along with error messages details */
    var form: MbBuildingEditForm = MbBuildingEditForm()
):
    MbFormException()
