/*
 * Holds a created contact's new id, 0 by default, and a duplicates list.
 */
package com.calvarix.dflowslope.mobile2.module.contact.view.adapter

data class MbContactCreateResponse (
    var newId: Int = 0,
    var duplicates: List<MbContactDuplicate> = emptyList()
)
