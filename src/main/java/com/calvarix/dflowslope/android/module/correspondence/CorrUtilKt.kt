/*
 * Shared correspondence cache keys, page size 20 and saved-search names, visible to Java as
 * CorrUtilKt.
 */
@file:JvmName("CorrUtilKt")

package com.calvarix.dflowslope.android.module.correspondence

val CORR_ROLES = "CORR_ROLES"
val CORR_CATEGORY_LIST = "CORR_CATEGORY_LIST"
val CORR_TYPE_LIST = "CORR_TYPE_LIST"

val CORR_PAGE_SIZE = 20

val CORR_SAVED_PREFS = "CORR_SAVED_PREFS"
val CORR_SAVED_ADV_SEARCH = "CORR_SAVED_ADV_SEARCH"
