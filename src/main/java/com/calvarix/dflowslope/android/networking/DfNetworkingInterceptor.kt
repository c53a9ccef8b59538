/*
 * Adds two headers to each request sent through the OkHttp client: the API token and the service
 * code. The service code comes from private shared preferences, under a key read from string
 * resources.
 */
package com.calvarix.dflowslope.android.networking

import android.content.Context
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class DfNetworkingInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val token = CalvarixApp.fetchApiToken()
        // The Elvis fallback gives a non-null String even if getString returns null.
        val serviceCode = CalvarixApp.getInstance().getSharedPreferences("loginData",
            Context.MODE_PRIVATE).getString(CalvarixApp.getInstance().getResources().getString(R.string.label_servicecode),
            "") ?: ""
        // Build new request
        val builder = chain.request().newBuilder()
        builder.addHeader("df-auth-token", token)
        builder.addHeader("df-servicecode", serviceCode)
        // Continue with the new request
        return chain.proceed(builder.build())
    }
}
