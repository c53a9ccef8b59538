/*
 * Builds the app's DfApiService Retrofit interface; the companion is a SingletonHolder built from
 * the private constructor and supplies the instance. Each read of client builds a new Retrofit.
 * When KotlinUtil.unitTestContext(app) is true, it targets localhost on the test port without a
 * custom OkHttp client. Otherwise it uses an OkHttp client that adds headers through
 * DfNetworkingInterceptor, logs bodies in localtest builds, and targets the login server path with
 * its last segment replaced.
 */
package com.calvarix.dflowslope.android.networking

import android.content.Context
import com.calvarix.dflowslope.android.BuildConfig
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope.android.util.SingletonHolder
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * DfApiClient takes a context and constructs a new retrofit interface for it.
 */
class DfApiClient private constructor(private val app: Context) {
    companion object : SingletonHolder<DfApiClient, Context>(::DfApiClient) {
        private val testPort = 8083
    }

    /**
     * This is a getter, not a stored value, so every access builds Retrofit and OkHttp again;
     * callers should keep the returned service.
     */
    val client: DfApiService get() {
        if (KotlinUtil.unitTestContext(app)) {
            // Scalars converter must be registered before the Gson converter
            return Retrofit.Builder().baseUrl(
                "http://localhost:${testPort}/"
            ).addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(DfCallAdapterFactory.create())
                .build().create(
                    DfApiService::class.java)
        }
        val builder = OkHttpClient.Builder()
        // The networking interceptor comes first, so the logging interceptor added after it sees
        // the added headers.
        val interceptors = arrayOf(DfNetworkingInterceptor() as Interceptor).toMutableList()

        // Log full request/response bodies only in localtest builds
        if (BuildConfig.BUILD_TYPE.equals("localtest", ignoreCase = true)) {
            interceptors.add(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            })
        }

        builder.interceptors().addAll(interceptors)
        // Retries are off, so a failed connection reaches the caller instead of being tried again.
        val okClient = builder.connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()
        // replaceAfterLast keeps everything up to the last slash, so server/login becomes
        // server/dflowslope-api; with no slash the path is unchanged.
        val apiDomain = CalvarixApp.getInstance().LOGIN_DIRECTORY.getSERVER_PATH().replaceAfterLast(
            "/",
            "dflowslope-api")
        // The trailing slash is added because Retrofit rejects base URLs that do not end in one.
        return Retrofit.Builder().baseUrl(
            "${apiDomain}" + "/"
        ).addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(DfCallAdapterFactory.create())
            .client(okClient)
            .build().create(
                DfApiService::class.java)
    }
}
