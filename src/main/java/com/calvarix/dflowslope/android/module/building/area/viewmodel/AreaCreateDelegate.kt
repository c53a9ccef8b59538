/*
 * Handles the result of an area create request. On success the new id goes to the afterSuccess
 * callback. On failure it tries to turn an HTTP error body into field-level form errors on the
 * view model, then hands every failure to model.retrofitFailure.
 */
package com.calvarix.dflowslope.android.module.building.area.viewmodel

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.building.area.dto.MobileAreaErrorDto
import com.calvarix.dflowslope.android.module.building.area.model.AreaFormErrors
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

class AreaCreateDelegate(
    private val afterSuccess: (id: Int) -> Unit,
    private val model: AreaCreateEditViewModel
) : RetrofitBaseDelegate<CreateResponseDto>() {

    override fun success(result: CreateResponseDto) {
        afterSuccess.invoke(result.id)
    }

    override fun failure(error: Throwable) {
        if (error is HttpException) {
            val response: Response<*>? = error.response()
            val errorBody: ResponseBody? = response?.errorBody()
            val gson = Gson()
            // Reading or parsing the body can throw; runCatching turns any such exception into
            // null, so a bad or missing body only skips the form errors. string() consumes the
            // OkHttp body, so it can be read only once here.
            val areaErrorDto: MobileAreaErrorDto? = runCatching {
                val errorBodyString = errorBody?.string() ?: ""
                gson.fromJson(errorBodyString, MobileAreaErrorDto::class.java)
            }.getOrNull()
            // postValue lets this run from any thread. Form errors, when the body holds them, are
            // published before the generic failure handling runs.
            if (areaErrorDto != null) {
                model.formErrors.postValue(AreaFormErrors(areaErrorDto))
            }
        }
        model.retrofitFailure(error)
    }
}
