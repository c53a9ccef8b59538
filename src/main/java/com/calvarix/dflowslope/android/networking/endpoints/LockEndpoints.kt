/*
 * Retrofit interface for locks: a lock is created from a posted MobileCreateLockDto and later
 * removed by its numeric id.
 */
package com.calvarix.dflowslope.android.networking.endpoints

import com.calvarix.dflowslope.android.networking.DfCallHandler
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.DeleteResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.locks.MobileCreateLockDto

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path

interface LockEndpoints {

    @POST("private/mobile/locks")
    fun create(
            @Body form: MobileCreateLockDto
    ): DfCallHandler<CreateResponseDto>

    /**
     * Takes only the lock id in the path; this DELETE sends no body.
     */
    @DELETE("private/mobile/locks/{lockId}")
    fun delete(
            @Path("lockId") lockId: Int
    ): DfCallHandler<DeleteResponseDto>

}
