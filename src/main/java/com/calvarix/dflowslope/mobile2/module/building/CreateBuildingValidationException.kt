package com.calvarix.dflowslope.mobile2.module.building

import com.calvarix.dflowslope.mobile2.module.base.MbFormException
import com.calvarix.dflowslope.mobile2.module.building.view.adapter.MbBuildingCreateForm
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Building creation form issue exception type.
 */
@JsonIgnoreProperties(value = ["stackTrace"])
class CreateBuildingValidationException(
    /** Building form along with error messages details */
    var form: MbBuildingCreateForm = MbBuildingCreateForm()
):
    MbFormException()
