/*
 * Mutable filter criteria whose three fields all default to null, so each can be left unset.
 */
package com.calvarix.dflowslope.mobile2.module.contact.view.adapter

data class MbContactQfFilterAdapter (
        var buildingId: Int? = null,
        var salesEstimator: Boolean? = null,
        var divisionId: Int? = null)
