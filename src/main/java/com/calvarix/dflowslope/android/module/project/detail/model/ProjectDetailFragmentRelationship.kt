package com.calvarix.dflowslope.android.module.project.detail.model

/**
 * Data class which represents a reference to a related record, used to generate hyperlinkable
 * relationship.
 *
 * @param name String the name of the record.
 * @param type String the name of the record's category (photos, details, etc.) OR it's object type
 * (if this is a top level relationship).
 * @param rootId Int the id of the id, if this represents a single record.
 * @param expandable Boolean is true if this relationship has children.
 * @param divisionName String the name of the division related to this record.
 */
data class ProjectDetailFragmentRelationship (
    val name: String,
    val type: String,
    val rootId: Int,
    val expandable: Boolean,
    val divisionName: String
)
