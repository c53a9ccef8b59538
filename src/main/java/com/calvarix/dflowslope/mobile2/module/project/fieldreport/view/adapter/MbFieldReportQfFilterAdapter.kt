/*
 * Declares a class with no fields or methods, so instances hold no state.
 */
package com.calvarix.dflowslope.mobile2.module.project.fieldreport.view.adapter

class MbFieldReportQfFilterAdapter {


}
