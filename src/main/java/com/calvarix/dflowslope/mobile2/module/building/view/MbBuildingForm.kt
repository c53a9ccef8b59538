/*
 * Declares mutable building inputs (type, names, description, address lines, postal code and
 * notes) alongside the option lists offered for type, state and country choices.
 */
package com.calvarix.dflowslope.mobile2.module.building.view

import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

/**
 * Building edit/creation user input form fields interface.
 */
interface MbBuildingForm {

    var typeId: Int

    var typesList: List<FieldOption>

    var name: String

    var nickName: String

    var description: String

    var street1: String

    var street2: String

    var street3: String

    var city: String

    var state: String

    var statesList: List<FieldOption>

    var country: String

    var countriesList: List<FieldOption>

    var postalCode: String

    var notes: String

    /**
     * Holds form-level error messages as a mutable list, so entries can be appended to it.
     */
    var formErrors: MutableList<String>
}
