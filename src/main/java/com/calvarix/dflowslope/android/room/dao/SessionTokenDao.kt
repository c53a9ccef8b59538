/*
 * Reads session tokens stored in session_token.
 */
package com.calvarix.dflowslope.android.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.calvarix.dflowslope.android.room.entity.SessionToken

@Dao
interface SessionTokenDao : BaseDao<SessionToken> {

    /**
     * Highest id first with limit 1, so the list holds at most one uuid and is empty when the
     * table is.
     */
    @Query("select uuid from session_token order by id desc limit 1")
    fun retrieveLatestUUID() : List<String>
}
