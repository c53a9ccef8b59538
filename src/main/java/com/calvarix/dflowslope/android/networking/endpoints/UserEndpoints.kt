/*
 * Retrofit interface for user-level calls: a GET for the keys list, and a POST that sends a
 * MobileUserHasAccessDto and returns a MobileUserHasAccessResponseDto.
 */
package com.calvarix.dflowslope.android.networking.endpoints

import com.calvarix.dflowslope.android.networking.DfCallHandler
import com.calvarix.dflowslopeapi.dto.mobile.user.MobileKeysListResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.user.MobileUserHasAccessDto
import com.calvarix.dflowslopeapi.dto.mobile.user.MobileUserHasAccessResponseDto

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface UserEndpoints {

    @GET("private/mobile/users/keys")
    fun getKeys(): DfCallHandler<MobileKeysListResponseDto>

    /**
     * The access check is posted as a body, not encoded in the URL.
     */
    @POST("private/mobile/users/hasAccess")
    fun hasAccess(@Body form: MobileUserHasAccessDto): DfCallHandler<MobileUserHasAccessResponseDto>

}
