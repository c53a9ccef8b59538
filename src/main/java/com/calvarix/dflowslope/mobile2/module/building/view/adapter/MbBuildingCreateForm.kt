/*
 * Holds the values of a building being created, the type, country and state option lists, and a
 * list of error messages. All of them are public mutable properties required by MbBuildingForm.
 */
package com.calvarix.dflowslope.mobile2.module.building.view.adapter

import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.module.building.view.MbBuildingForm

/**
 * Every parameter has a default, so a no-argument instance starts with empty strings, typeId 0,
 * empty option lists, and its own new mutable error list that messages can be appended to.
 */
class MbBuildingCreateForm(
  override var name: String       = "",
  override var nickName: String   = "",
  override var typeId : Int       = 0,
  override var street1: String    = "",
  override var street2: String    = "",
  override var street3: String    = "",
  override var city   : String    = "",
  override var country: String    = "",
  override var state  : String    = "",
  override var postalCode: String   = "",
  override var description: String= "",
  override var notes: String        = "",

  override var typesList      : List<FieldOption> = emptyList(),
  override var countriesList  : List<FieldOption> = emptyList(),
  override var statesList     : List<FieldOption> = emptyList(),

  override var formErrors     : MutableList<String> = mutableListOf(),
): MbBuildingForm
