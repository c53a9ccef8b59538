package com.calvarix.dflowslope.android.module.project.detail.model

import com.calvarix.dflowslope.android.networking.graphql.model.permission.PermissionResponseGraphQL
import com.calvarix.dflowslope.android.util.DfEnums

/**
 * Data class which represents the permissions the user has for this fragment (project detail)
 * in regards to the project's division.
 *
 * @param view Boolean is true if they are user is allowed to view the object's details.
 * @param upload Boolean is true if the user is allowed to upload photos and edit details for the object.
 * @param edit Boolean is true if the user is allowed to edit existing information (this does not mean they are allowed to upload media, that uses the [upload] property).
 * @param photoDownload Boolean is true if the user is allowed to download photos associate with the object.
 * @param photoDelete Boolean is true if the user is allowed to delete photos associated with the object.
 * @param laborCreate Boolean is true if the user is allowed to create labor for the object.
 * @param runningNotes Boolean is true if the user is allowed to create running notes for the object.
 * @param timeCardView Boolean is true if the user is allowed to view the time card data for the object.
 */
data class ProjectDetailFragmentPermissions(
    private val view: Boolean,
    val upload: Boolean,
    val edit: Boolean,
    val photoDownload: Boolean,
    val photoDelete: Boolean,
    val laborCreate: Boolean,
    val runningNotes: Boolean,
    val timeCardView: Boolean
) {

    //region COMPANION OBJ
    /**
     * Companion object for our data class.
     */
    companion object {

        //region FUNCS
        /**
         * Function converts a [List]<[PermissionResponseGraphQL]> to a new instance of [ProjectDetailFragmentPermissions].
         *
         * @param permissions List<PermissionResponseGraphQL> which represents the permissions related to the object.
         * @param divisionId Int represents the object record's division id value.
         *
         * @return [ProjectDetailFragmentPermissions] represents the downloaded permissions, as managed by the viewmodel.
         */
        fun fromGraphQLResponse(permissions: List<PermissionResponseGraphQL>, divisionId: Int): ProjectDetailFragmentPermissions {

            //Boolean permissions.
            var view = false
            // Every flag starts false. A permission that is missing from the response stays
            // denied, and an empty list yields all false.
            var upload = false
            var edit = false
            var photoDownload = false
            var photoDelete = false
            var laborCreate = false
            var runningNotes = false
            var timeCardView = false

            // Duplicate entries are harmless because flags only ever go from false to true. The
            // order of entries does not matter.
            for (permission in permissions) {

                //Only interested in permission data for the object record's division.
                if (permission.divisionId != divisionId) {
                    // Entries for other divisions are skipped even when their type matches. A
                    // grant in one division never carries over to another.
                    continue
                }

                //Assigns the corresponding boolean value based on each permission type.
                when (permission.type) {

                    // Types are compared with exact, case-sensitive enum constant names, so
                    // renaming a constant changes what matches. Unknown types fall through with no
                    // effect because the when has no else branch.
                    DfEnums.MobilePermissionType.PRJ_VIEW.name-> view = true
                    DfEnums.MobilePermissionType.PRJ_UPLOAD.name -> upload = true
                    DfEnums.MobilePermissionType.PRJ_EDIT.name -> edit = true
                    DfEnums.MobilePermissionType.PRJ_PHOTO_DOWNLOAD.name -> photoDownload = true
                    DfEnums.MobilePermissionType.PRJ_PHOTO_DELETE.name -> photoDelete = true
                    DfEnums.MobilePermissionType.PRJ_LABOR_CREATE.name -> laborCreate = true
                    DfEnums.MobilePermissionType.PRJ_RUNNING_NOTES.name -> runningNotes = true
                    // TIME_CARD_VIEW has no PRJ prefix, but it is still filtered by the project's
                    // division above.
                    DfEnums.MobilePermissionType.TIME_CARD_VIEW.name -> timeCardView = true
                }
            }

            //Creates our permission data class.
            return ProjectDetailFragmentPermissions(
                view = view,
                upload = upload,
                edit = edit,
                photoDownload = photoDownload,
                photoDelete = photoDelete,
                laborCreate = laborCreate,
                runningNotes = runningNotes,
                timeCardView = timeCardView
            )
        }
        //endregion
    }
    //endregion
}
