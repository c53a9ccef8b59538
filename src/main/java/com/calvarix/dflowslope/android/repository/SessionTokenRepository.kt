/*
 * Stores session tokens in the local Room database: the singleton resolves the DAO once at
 * construction, and insert wraps a UUID string in a SessionToken entity.
 */
package com.calvarix.dflowslope.android.repository

import android.content.Context
import com.calvarix.dflowslope.android.room.dao.SessionTokenDao
import com.calvarix.dflowslope.android.room.database.DfDatabase
import com.calvarix.dflowslope.android.room.entity.SessionToken
import com.calvarix.dflowslope.android.util.SingletonHolder

class SessionTokenRepository private constructor(context: Context) {

	private val sessionTokenDao: SessionTokenDao

	companion object : SingletonHolder<SessionTokenRepository, Context>(::SessionTokenRepository)

	init {
		val db = DfDatabase.getDatabase(context)
		/**
		 * Requires getDatabase to return a non-null database here.
		 */
		sessionTokenDao = db!!.sessionTokenDao()
	}

	fun insert(uuid: String): Long {
		// Returns the DAO's Long result unchanged.
		return sessionTokenDao.insert(SessionToken(uuid = uuid))
	}
}
