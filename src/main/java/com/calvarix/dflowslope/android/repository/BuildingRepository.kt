/*
 * Sends building-related web service calls through the shared network repository and reports each
 * outcome to a delegate supplied by the caller. Each public method builds a one-off completion
 * handler, then passes an endpoint name from WebService.BUILDING and a positional argument list to
 * makeNetworkRequest. On completion, the handler turns the response object into the delegate's
 * type, either by a direct cast or by a Jackson conversion to a parametrized type. On failure, it
 * forwards the response. Both paths then call setTask(null). The create and edit failure paths
 * first rewrite the response messages when the returned object is a validation exception.
 */
package com.calvarix.dflowslope.android.repository

import android.content.Context
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.module.base.EmptyResponseDelegate
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.bo.explict.MbBuilding
import com.calvarix.dflowslope.mobile2.bo.explict.MbQuickFindResult
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.building.CreateBuildingValidationException
import com.calvarix.dflowslope.mobile2.module.building.EditBuildingValidationException
import com.calvarix.dflowslope.mobile2.module.building.view.adapter.MbBuildingCreateForm
import com.calvarix.dflowslope.mobile2.module.building.view.adapter.MbBuildingEditForm
import com.calvarix.dflowslope.mobile2.module.building.view.adapter.MbBuildingInfo
import com.calvarix.dflowslope.mobile2.module.building.view.adapter.MbBuildingQfAdapter
import com.calvarix.dflowslope.mobile2.module.building.view.adapter.MbBuildingQfFilterAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

/**
 * The constructor is private, so instances come only through the companion object.
 */
class BuildingRepository private constructor(context: Context) : BaseNetworkRepository(context) {
    /**
     * The companion hands the constructor reference to SingletonHolder as the factory, which
     * builds the repository from a Context.
     */
    companion object : SingletonHolder<BuildingRepository, Context>(::BuildingRepository)

    fun quickFind(query: String, querySoftDeleted: Boolean, filter: MbBuildingQfFilterAdapter, responseDelegate: BaseDelegate<PagedResult<MbBuildingQfAdapter>>) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                val mapper = CalvarixApp.getJacksonObjectMapper()
                // Jackson needs the full generic type PagedResult<MbBuildingQfAdapter> here. With
                // only the raw class, erasure would leave the page items as untyped maps rather
                // than MbBuildingQfAdapter instances.
                val type = mapper.typeFactory.constructParametrizedType(PagedResult::class.java, PagedResult::class.java, MbBuildingQfAdapter::class.java)
                // A null response throws at the !! before the delegate or setTask(null) is
                // reached. convertValue maps the untyped response object into the typed page.
                responseDelegate.success(mapper.convertValue<PagedResult<MbBuildingQfAdapter>>(response!!.`object`, type))
                setTask(null)
            }

            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                setTask(null)
            }
        }
        /**
         * The argument list is positional and ordered query, filter, querySoftDeleted, which
         * differs from the method's parameter order. Reordering it changes what is sent.
         */
        makeNetworkRequest(handler, WebService.BUILDING.SEARCH.toString(),arrayListOf(query,filter,querySoftDeleted))
    }

    fun retrieve(buildingId: Int, responseDelegate: BaseDelegate<MbBuildingInfo>) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // The response object is cast directly, so it must already be an MbBuildingInfo.
                // Any other type throws ClassCastException, and setTask(null) never runs.
                responseDelegate.success(response!!.`object` as MbBuildingInfo)
                setTask(null)
            }
            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                setTask(null)
            }
        }
        makeNetworkRequest(handler, WebService.BUILDING.RETRIEVE.toString(),arrayListOf(buildingId))
    }

    fun retrieveAreas(rootObject: DfRootObject,page: Int, responseDelegate: BaseDelegate<MbQuickFindResult<MbBuilding.AreaQuickFindInfo>>) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                val mapper = CalvarixApp.getJacksonObjectMapper()
                // Same generic conversion as quickFind, this time building
                // MbQuickFindResult<MbBuilding.AreaQuickFindInfo> so the area entries are typed.
                val type = mapper.typeFactory.constructParametrizedType(MbQuickFindResult::class.java, MbQuickFindResult::class.java, MbBuilding.AreaQuickFindInfo::class.java)
                responseDelegate.success(mapper.convertValue<MbQuickFindResult<MbBuilding.AreaQuickFindInfo>>(response!!.`object`, type))
                setTask(null)
            }

            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                setTask(null)
            }
        }
        // The root object comes first and the page number second in the positional arguments.
        makeNetworkRequest(handler, WebService.BUILDING.RETRIEVE_AREAS.toString(),arrayListOf(rootObject,page))
    }

    fun createForm(responseDelegate: BaseDelegate<MbBuildingCreateForm>) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // A direct cast, like retrieve: a wrong response type throws before setTask(null).
                responseDelegate.success(response!!.`object` as MbBuildingCreateForm)
                setTask(null)
            }
            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                setTask(null)
            }
        }
        // The explicit Any type parameter is needed because an empty list gives Kotlin no element
        // to infer a type from.
        makeNetworkRequest(handler, WebService.BUILDING.CREATE_FORM.toString(), arrayListOf<Any>())
    }

    fun editForm(buildingId: Int,responseDelegate: BaseDelegate<MbBuildingEditForm>) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.success(response!!.`object` as MbBuildingEditForm)
                setTask(null)
            }
            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                setTask(null)
            }
        }
        // The building id is the only argument to the edit form endpoint.
        makeNetworkRequest(handler, WebService.BUILDING.EDIT_FORM.toString(), arrayListOf(buildingId))
    }

    fun create(form: MbBuildingCreateForm, responseDelegate: BaseDelegate<Int>) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // The success value is the response object unboxed as Int. A null or non-integer
                // object throws here.
                responseDelegate.success(response!!.`object` as Int)
                setTask(null)
            }
            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // Only a CreateBuildingValidationException is rewritten. Any other failure object
                // reaches the delegate with its messages unchanged, and a null response throws at
                // the !!.
                when (response!!.`object`) {
                    is CreateBuildingValidationException -> {
                        val exception = response.`object` as CreateBuildingValidationException
                        val errorMessages = StringBuilder()
                        // Each form error becomes one line made of the localized R.string.error
                        // text, ": ", the error, and a newline. For example, errors "a" and "b"
                        // give two such lines in that order.
                        exception.form.formErrors.forEach { s ->
                            errorMessages.append(CalvarixApp.getInstance().getString(R.string.error) + ": " + s + "\n")
                        }
                        // Any earlier messages are replaced by a single-element list holding the
                        // whole joined text. With no form errors, that one message is an empty
                        // string.
                        response.messages = arrayListOf(errorMessages.toString())
                    }
                }
                responseDelegate.failure(response)
                setTask(null)
            }
        }
        makeNetworkRequest(handler, WebService.BUILDING.CREATE.toString(), arrayListOf<Any>(form))
    }

    fun edit(form: MbBuildingEditForm, responseDelegate: EmptyResponseDelegate) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // The response content is ignored because the delegate's success takes no value.
                responseDelegate.success()
                setTask(null)
            }
            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // Mirrors create's failure handling, but matches EditBuildingValidationException.
                // Other failure objects pass through untouched.
                when (response!!.`object`) {
                    is EditBuildingValidationException -> {
                        val exception = response.`object` as EditBuildingValidationException
                        val errorMessages = StringBuilder()
                        // Each error becomes its own line, prefixed with the localized error
                        // label, exactly as in create.
                        exception.form.formErrors.forEach { s ->
                            errorMessages.append(CalvarixApp.getInstance().getString(R.string.error) + ": " + s + "\n")
                        }
                        // The joined text replaces the response's messages as a single entry
                        // before the delegate sees it.
                        response.messages = arrayListOf(errorMessages.toString())
                    }
                }
                responseDelegate.failure(response)
                setTask(null)
            }
        }
        makeNetworkRequest(handler, WebService.BUILDING.EDIT.toString(), arrayListOf<Any>(form))
    }

    fun fetchCountryRegions(country: String, responseDelegate: BaseDelegate<List<FieldOption>>) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                val mapper = CalvarixApp.getJacksonObjectMapper()
                // The target type is List<FieldOption>, so each region entry is converted into a
                // FieldOption rather than left as a map.
                val type = mapper.typeFactory.constructParametrizedType(List::class.java, List::class.java, FieldOption::class.java)
                responseDelegate.success(mapper.convertValue<List<FieldOption>>(response!!.`object`, type))
                setTask(null)
            }
            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                setTask(null)
            }
        }
        // The FETCH_STATES endpoint receives the country string as its only argument.
        makeNetworkRequest(handler, WebService.BUILDING.FETCH_STATES.toString(), arrayListOf<Any>(country))
    }
}
