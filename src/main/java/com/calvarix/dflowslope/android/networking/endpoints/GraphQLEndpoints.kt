/*
 * Sends a raw GraphQL query string as a text/plain UTF-8 body and returns the server reply as an
 * unparsed String.
 */
package com.calvarix.dflowslope.android.networking.endpoints

import com.calvarix.dflowslope.android.networking.DfCallHandler

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface GraphQLEndpoints {

    @POST("private/mobile/graphql")
    @Headers("Content-Type: text/plain;charset=UTF-8")
    fun graphQl(@Body graphQlString: String): DfCallHandler<String>

}
