/*
 * Room queries over the permission_division table, keyed by permission name and division id.
 */
package com.calvarix.dflowslope.android.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.calvarix.dflowslope.android.room.entity.PermissionDivision

@Dao
abstract class PermissionDivisionDao : BaseDao<PermissionDivision> {

    /**
     * Deletes every row in permission_division; the query has no filter.
     */
    @Query("delete from permission_division")
    abstract fun deleteTimeCardAccessPermissions()

    /**
     * Returns an empty list when no row matches both the permission and the division.
     */
    @Query("select * from permission_division where permission = :permission and division_id = :divisionId")
    abstract fun findDivisionalPermission(permission: String, divisionId: Int) : List<PermissionDivision>

    @Query("select * from permission_division where permission = :permission")
    abstract fun  findDivisionsForPermission(permission: String) : List<PermissionDivision>
}
