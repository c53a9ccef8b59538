package com.calvarix.dflowslope.android.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored session token.
 */
@Entity(
    tableName = "session_token",
)
/**
 * Leave id null on insert so Room assigns the key.
 */
data class SessionToken(
    /**
     * The auto-generated id of the entity.
     */
    @PrimaryKey(autoGenerate = true)
    val id:Int? = null,
    /**
     * The session connect token
     */
    val uuid:String,

)
