/*
 * Carries one custom field's id, question, answers and optional, nullable comments.
 */
package com.calvarix.dflowslope.mobile2.bo.explict

data class MbCustomField(
    val id: Int,
    val question: String,
    val answers: String,
    val comments: String?)
