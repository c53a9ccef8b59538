/*
 * Declares a class with no members, so it holds no state.
 */
package com.calvarix.dflowslope.mobile2.module.company.view.adapter

class MbCompanyQfFilterAdapter
