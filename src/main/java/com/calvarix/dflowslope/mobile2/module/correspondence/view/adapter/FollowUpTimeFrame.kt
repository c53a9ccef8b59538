/*
 * Places a follow-up in today, the past or the future.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter

enum class FollowUpTimeFrame{
    TODAY, PAST, FUTURE
}
