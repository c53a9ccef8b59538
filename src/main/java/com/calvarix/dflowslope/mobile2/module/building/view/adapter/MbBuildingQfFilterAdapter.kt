/*
 * Declares a class with no members, so its instances carry no state.
 */
package com.calvarix.dflowslope.mobile2.module.building.view.adapter

class MbBuildingQfFilterAdapter {
}
