/*
 * Lets Retrofit service methods return DfCallHandler<T>. Retrofit asks this factory about each
 * return type. Only DfCallHandler types get a DfCallAdapter that carries T. Every other type gets
 * null, so Retrofit tries its other factories.
 */
package com.calvarix.dflowslope.android.networking

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

class DfCallAdapterFactory private constructor(): CallAdapter.Factory() {
    override fun get(
        type: Type?,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        if (type == null) return null
        try {
            // A non-parameterized type, such as a plain class, makes this cast throw; the catch
            // turns that into null.
            val pType = type as ParameterizedType
            if (pType.rawType == DfCallHandler::class.java) {
                val resultType = pType.actualTypeArguments[0]
                return DfCallAdapter<Any>(resultType)
            }
        } catch (ex: ClassCastException) {
            // not a parameterized type; not handled by this factory
        }
        return null
    }

    companion object {
        @JvmStatic
        fun create() : DfCallAdapterFactory {
            return DfCallAdapterFactory()
        }
    }
}
