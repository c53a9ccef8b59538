/*
 * Room entity for the permission_division table, each row linking a permission and token to one
 * division's id and name.
 */
package com.calvarix.dflowslope.android.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "permission_division",
)
/**
 * A null id lets Room generate the primary key on insert.
 */
data class PermissionDivision(
    @PrimaryKey(autoGenerate = true)
    val id:Int? = null,
    // the permission
    val permission:String,
    @ColumnInfo(name = "division_id")
    val divisionId:Int,
    @ColumnInfo(name = "division_name")
    val divisionName:String,
    val token:String,
)
