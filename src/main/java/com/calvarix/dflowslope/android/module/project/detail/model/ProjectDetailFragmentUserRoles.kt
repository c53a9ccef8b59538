package com.calvarix.dflowslope.android.module.project.detail.model

import com.calvarix.dflowslope.android.util.DfEnums

/**
 * This is not a data class, so two instances with the same flags are not equal and there is no
 * copy or toString.
 */
class ProjectDetailFragmentUserRoles (

    //Boolean roles.
    val eventView: Boolean,
    val correspondenceView: Boolean,
    val fieldReportView: Boolean,
    val siteTag: Boolean
) {

    //region COMPANION OBJ
    /**
     * Companion object for our class.
     */
    companion object {

        //region FUNCS
        /**
         * Function converts a [List]<[String]> of roles to a new instance of [ProjectDetailFragmentUserRoles].
         *
         * @param response List<String> represents a list of roles associated with the user.
         *
         * @return [ProjectDetailFragmentUserRoles] represents the downloaded roles, as managed by the viewmodel.
         */
        fun fromGraphQLResponse(response: List<String>): ProjectDetailFragmentUserRoles {

            //Boolean roles.
            var eventView = false
            var correspondenceView = false
            var fieldReportView = false
            var siteTag = false

            // Unlike the permissions, roles have no division filter. An empty list gives all
            // false, unknown strings are ignored, and matching uses exact, case-sensitive enum
            // names.
            for (role in response) {

                //Assigns the corresponding boolean value based on each role type.
                when (role) {

                    DfEnums.MobileUserRole.EVENT_VIEW.name-> eventView = true
                    DfEnums.MobileUserRole.CORRESPONDENCE_VIEW.name -> correspondenceView = true
                    DfEnums.MobileUserRole.FIELD_REPORT_VIEW.name -> fieldReportView = true
                    DfEnums.MobileUserRole.SITE_TAG.name -> siteTag = true
                }
            }

            //Creates our roles class.
            return ProjectDetailFragmentUserRoles(
                eventView = eventView,
                correspondenceView = correspondenceView,
                fieldReportView = fieldReportView,
                siteTag = siteTag
            )
        }
        //endregion
    }
    //endregion
}
