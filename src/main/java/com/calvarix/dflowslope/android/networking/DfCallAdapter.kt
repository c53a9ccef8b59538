package com.calvarix.dflowslope.android.networking

import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

/**
 * Wraps each Retrofit call of an endpoint declared as DfCallHandler<R> in a DfCallHandler; R is
 * the type the converters read the body as.
 */
class DfCallAdapter<R>(private val responseType: Type) : CallAdapter<R, DfCallHandler<R>> {

    override fun responseType(): Type = responseType

    override fun adapt(call: Call<R>): DfCallHandler<R> = DfCallHandler(call)
}
