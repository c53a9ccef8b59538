package com.calvarix.dflowslope.android.room.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A second row with the same permission and divisionId violates this unique index.
 */
@Entity(
    tableName = "permission_divs",
    indices = [
        Index(name = "permission_divs_pk", value = ["permission", "divisionId"], unique = true),
    ]
)
data class PermissionDivision(
    @PrimaryKey(autoGenerate = true)
    val id:Int? = null,
    // the permission
    val permission:String,
    val divisionId:Int,
    val divisionName:String,
    val token:String,
)
