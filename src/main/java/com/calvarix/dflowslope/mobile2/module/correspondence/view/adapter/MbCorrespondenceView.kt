/*
 * The id, subject and comments shared by correspondence list rows.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter

interface MbCorrespondenceView {

    val id: Int

    val subject: String

    val comments: String

}
