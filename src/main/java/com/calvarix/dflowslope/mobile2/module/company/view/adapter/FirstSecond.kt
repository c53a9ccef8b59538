/*
 * Pairs an integer with a string; every field has a default.
 */
package com.calvarix.dflowslope.mobile2.module.company.view.adapter

data class FirstSecond(
        val first: Int = 0,
        val second: String = ""
)
