/*
 * Tags naming each correspondence screen, such as follow-ups, search results and new.
 */
package com.calvarix.dflowslope.android.module.correspondence.search

enum class CorrespondenceFragmentTag {
    MY_FOLLOW_UPS,
    MY_CORRESPONDENCES,
    SEARCH_RESULT,
    SEARCH,
    NEW,
}
