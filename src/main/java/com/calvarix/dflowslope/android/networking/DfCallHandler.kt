package com.calvarix.dflowslope.android.networking

import android.os.Handler
import android.os.Looper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * What every endpoint returns: one Retrofit call whose answer is handed to a handler as
 * (body, null) on a 2xx answer, or (null, error) otherwise. A non-2xx answer becomes a
 * retrofit2.HttpException carrying the response (303 = refresh the token, 401 = logged out,
 * 400 = form errors in the body); a transport or parsing failure is passed on as thrown.
 */
class DfCallHandler<T>(private val call: Call<T>) {

    /**
     * Sends the request in the background and calls responseHandler on the main thread with the
     * answer. Nothing is delivered once the returned Subscription is disposed.
     */
    fun process(responseHandler: (T?, Throwable?) -> Unit): Subscription {
        val subscription = Subscription()
        val mainHandler = Handler(Looper.getMainLooper())
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                deliver { handleResponse(response, responseHandler) }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                deliver { responseHandler(null, t) }
            }

            private fun deliver(action: () -> Unit) {
                val guarded = { if (!subscription.isDisposed) action() }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    guarded()
                } else {
                    mainHandler.post(guarded)
                }
            }
        })
        return subscription
    }

    /**
     * Sends the request on the calling thread and calls responseHandler before returning.
     */
    fun run(responseHandler: (T?, Throwable?) -> Unit) {
        val response: Response<T>
        try {
            response = call.execute()
        } catch (t: Throwable) {
            responseHandler(null, t)
            return
        }
        handleResponse(response, responseHandler)
    }

    private fun handleResponse(response: Response<T>, responseHandler: (T?, Throwable?) -> Unit) {
        if (response.isSuccessful) {
            responseHandler(response.body(), null)
        } else {
            responseHandler(null, HttpException(response))
        }
    }
}
