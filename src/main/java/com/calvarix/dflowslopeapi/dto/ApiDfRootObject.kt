/*
 * Holds a root string and integer id as one value object.
 */
package com.calvarix.dflowslopeapi.dto

data class ApiDfRootObject(val root: String, val id: Int)
