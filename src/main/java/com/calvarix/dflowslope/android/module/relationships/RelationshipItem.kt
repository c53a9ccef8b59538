package com.calvarix.dflowslope.android.module.relationships

/**
 * Holds one relationship entry: its root kind, root id, display name and type.
 */
data class RelationshipItem(val root: String, val rootId: Int, val name: String, val type: String)
