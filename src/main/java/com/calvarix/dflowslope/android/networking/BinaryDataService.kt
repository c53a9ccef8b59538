/*
 * Declares Retrofit calls that PUT a raw body to, or stream a response from, an absolute URL given
 * per call instead of the base URL.
 */
package com.calvarix.dflowslope.android.networking

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Streaming
import retrofit2.http.Url

interface BinaryDataService {

    @PUT
    fun uploadBinaryFile(
        @Url url: String,
        @Body body: RequestBody
    ): Call<Void>

    /**
     * Streaming leaves the body unbuffered, so the caller must read and close it.
     */
    @Streaming
    @GET
    fun downloadBinaryFile(
        @Url url: String): Call<ResponseBody>
}
