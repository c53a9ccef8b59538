/*
 * Shared status reporting for view models through three LiveData values: loading, networkStatus
 * and alert. failureStatus and successStatus write with setValue and must run on the main thread.
 * retrofitFailure and retrofitSuccess use postValue, so Retrofit callbacks can call them from any
 * thread. Each failure path maps an error to an ERROR, FORM_ERROR or LOGGED_OUT status paired with
 * a message for the screen.
 */
package com.calvarix.dflowslope.android.module.base.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.calvarix.commons.util.app.form.FormValidationException
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.model.NetworkResponse
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.mobile2.exception.MbLoginException
import com.calvarix.dflowslope.mobile2.module.base.MbFormException
import com.calvarix.dflowslopeapi.dto.ErrorDto
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import java.net.ConnectException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

open class BaseViewModel(
    val app: Application
) : AndroidViewModel(
    app
) {

    /**
     * The getter exposes the same mutable object, so subclasses and screens can write
     * loading.value directly.
     */
    private val _loading = MutableLiveData<Boolean>()
    val loading: MutableLiveData<Boolean>
        get() = _loading

    private val _networkStatus = MutableLiveData<NetworkResponse>()
    val networkStatus: MutableLiveData<NetworkResponse>
        get() = _networkStatus

    private val _alert = MutableLiveData<String>()
    val alert: MutableLiveData<String>
        get() = _alert


    /**
     * The result must be non-null; the !! throws otherwise. The logout test runs first, so a form
     * exception whose message contains "kicked" is still reported as LOGGED_OUT.
     */
    fun failureStatus(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
        loading.value = false

        var networkStatus = DfEnums.NetworkStatus.ERROR
        if (result!!.prettyMessage.contains("kicked") ||
            result.className.contains(CalvarixApp.getInstance().applicationContext.getString(R.string.mb_login_exception))) {
            networkStatus = DfEnums.NetworkStatus.LOGGED_OUT
        } else if (result.`object` is MbFormException
            || result.`object` is FormValidationException) {
            networkStatus = DfEnums.NetworkStatus.FORM_ERROR
        }

        this.networkStatus.value = NetworkResponse(networkStatus, result.prettyMessage)
    }

    fun retrofitFailure(result: Throwable) {
        // postValue delivers on the main thread later, so observers may see this after the method
        // returns.
        loading.postValue(false)

        var networkStatus = DfEnums.NetworkStatus.ERROR
        var errorMessage = ""
        when (result) {
            is HttpException -> {
                // Only 400 and 401 change the status; any other HTTP code such as 500 stays ERROR.
                when (result.code()) {
                    (400) -> {
                        networkStatus = DfEnums.NetworkStatus.FORM_ERROR
                    }
                    (401) -> {
                        networkStatus = DfEnums.NetworkStatus.LOGGED_OUT
                    }
                }

                // A missing response or error body yields an empty string.
                val errorString: String =
                    result.response()?.errorBody()?.string() ?: ""

                // Gson returns null for an empty body, which leads to the exception message or the
                // generic toast. Non-empty DTO messages are joined by newlines, so ["a","b"]
                // becomes "a\nb".
                errorMessage = try {
                    val errorDto = Gson().fromJson(errorString, ErrorDto::class.java)
                    if (errorDto == null) {
                        result.message ?: app.resources.getString(R.string.error_toast)
                    } else {
                        if (errorDto.messages.isNotEmpty()) {
                            errorDto.messages.joinToString("\n")
                        } else {
                            try {
                                // Fallback for bodies without messages: reads the status, error
                                // and message keys, e.g. 400, "Bad Request" and "x" become "400
                                // Bad Request: x". A missing key throws JSONException.
                                val subjObj = JSONObject(errorString)
                                subjObj.getString("status") + " " + subjObj.getString("error") + ": " + subjObj.getString("message")
                            } catch (err: JSONException) {
                                app.resources.getString(R.string.error) + ": " + errorString
                            }
                        }
                    }
                } catch (err: JsonSyntaxException) {
                    // Malformed JSON shows the error string resource followed by the raw body.
                    app.resources.getString(R.string.error) + ": " + errorString
                }

            }
            is MbLoginException -> {
                // Logged-out login failures carry an empty message.
                networkStatus = DfEnums.NetworkStatus.LOGGED_OUT
            }
            is ConnectException -> {
                errorMessage = app.resources.getString(R.string.toast_error_dfapi_not_available)
            }
            else -> {
                errorMessage = result.message ?: app.resources.getString(R.string.error_toast)
            }
        }

        this.networkStatus.postValue(NetworkResponse(networkStatus, errorMessage))
    }

    /**
     * Forgets the state of a previous screen, for view models scoped to the activity that are
     * reused. Subclasses clear their own fields; this clears the shared status values. Uses
     * setValue, so it must run on the main thread.
     */
    open fun clearViewModel() {
        loading.value = null
        networkStatus.value = null
        alert.value = null
    }

    fun successStatus() {
        loading.value = false
        // Skips duplicate SUCCESS values, so observers are not notified again for a status already
        // shown.
        if (networkStatus.value?.status == DfEnums.NetworkStatus.SUCCESS) {
            return
        }
        this.networkStatus.value = NetworkResponse(DfEnums.NetworkStatus.SUCCESS, "")
    }

    fun retrofitSuccess() {
        loading.postValue(false)
        // This check reads the current value, which does not yet include a success still pending
        // from an earlier postValue.
        if (networkStatus.value?.status == DfEnums.NetworkStatus.SUCCESS) {
            return
        }
        this.networkStatus.postValue(NetworkResponse(DfEnums.NetworkStatus.SUCCESS, ""))
    }

}
