/*
 * Wraps the contact web service calls in one repository. Each method looks up an endpoint path and
 * packs its arguments into a list in a set order. It hands that list and a completion handler to
 * makeNetworkRequest from BaseNetworkRepository. On success the handler gives the caller's
 * delegate the response object, cast or converted to the expected type; on failure it passes the
 * raw response. Most handlers then call setTask(null). For create and edit, server validation
 * exceptions are first turned into one readable error message.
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
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.contact.CreateContactValidationException
import com.calvarix.dflowslope.mobile2.module.contact.EditContactValidationException
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactCreateForm
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactCreateResponse
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactEditForm
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactInfo
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactQfAdapter
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactQfFilterAdapter

/**
 * The constructor is private, so outside code can get an instance only through the companion
 * holder.
 */
class ContactRepository private constructor(context: Context) : BaseNetworkRepository(context) {
    /**
     * The companion is built from the constructor reference, which lets callers obtain the
     * repository by passing a Context.
     */
    companion object : SingletonHolder<ContactRepository, Context>(::ContactRepository)

    /**
     * Searches contacts by free text and a filter, and delivers one page of results.
     */
    fun quickFind(query: String, companyOnly: Boolean, filter: MbContactQfFilterAdapter, responseDelegate: BaseDelegate<PagedResult<MbContactQfAdapter>>) {
        val urlPath = WebService.CONTACT.QUICK_FIND.toString()
        /**
         * The arguments go in by position, and here the order differs from the parameter list:
         * query, then filter, then companyOnly.
         */
        val items = ArrayList<Any>().apply {
            add(query)
            add(filter)
            add(companyOnly)
        }
        /**
         * Inside the anonymous handler, this refers to the handler, so the repository is kept in
         * me so setTask can be called on it.
         */
        val me = this
        makeNetworkRequest(object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                val jom = CalvarixApp.getJacksonObjectMapper()
                // Builds the Jackson type PagedResult<MbContactQfAdapter> so that convertValue
                // turns the nested items into MbContactQfAdapter objects rather than generic maps.
                val type = jom.typeFactory.constructParametrizedType(PagedResult::class.java, PagedResult::class.java, MbContactQfAdapter::class.java)
                // This assumes the completion response is never null; a null response throws
                // NullPointerException before the delegate is called.
                val result: PagedResult<MbContactQfAdapter> = jom.convertValue(response!!.getObject(), type)
                responseDelegate.success(result)
                me.setTask(null)
            }

            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                me.setTask(null)
            }
        }, urlPath, items)
    }

    fun retrieve(contactId: Int, responseDelegate: BaseDelegate<MbContactInfo>) {
        val urlPath = WebService.CONTACT.RETRIEVE.toString()
        val items = ArrayList<Any>().apply {
            add(contactId)
        }
        val me = this
        makeNetworkRequest(object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // An unchecked cast: if the response object is not an MbContactInfo, a
                // ClassCastException is thrown and the delegate gets neither success nor failure.
                responseDelegate.success(response!!.getObject() as MbContactInfo)
                me.setTask(null)
            }

            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                me.setTask(null)
            }
        }, urlPath, items)
    }

    /**
     * Fetches a blank form that the caller fills in and then passes to create or
     * createWithDuplicates.
     */
    fun createForm(responseDelegate: BaseDelegate<MbContactCreateForm>) {
        val urlPath = WebService.CONTACT.CREATE_FORM.toString()
        // This endpoint takes no arguments, so an empty list is sent.
        val items = ArrayList<Any>().apply {
        }
        val me = this
        makeNetworkRequest(object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.success(response!!.getObject() as MbContactCreateForm)
                me.setTask(null)
            }

            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                me.setTask(null)
            }
        }, urlPath, items)
    }

    /**
     * Fetches the editable form for an existing contact; the filled form is later sent back
     * through edit.
     */
    fun editForm(contactId: Int, responseDelegate: BaseDelegate<MbContactEditForm>) {
        val urlPath = WebService.CONTACT.EDIT_FORM.toString()
        val items = ArrayList<Any>().apply {
            add(contactId)
        }
        val me = this
        makeNetworkRequest(object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.success(response!!.getObject() as MbContactEditForm)
                me.setTask(null)
            }

            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                me.setTask(null)
            }
        }, urlPath, items)
    }

    fun create(form: MbContactCreateForm, responseDelegate: BaseDelegate<MbContactCreateResponse>) {
        val urlPath = WebService.CONTACT.CREATE.toString()
        val items = ArrayList<Any>().apply {
            add(form)
        }
        val me = this
        makeNetworkRequest(object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.success(response!!.getObject() as MbContactCreateResponse)
            }

            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // Only a CreateContactValidationException is rewritten. Any other failure reaches
                // the delegate with its messages unchanged.
                if (response!!.getObject() is CreateContactValidationException) {
                    val ex = response.getObject() as CreateContactValidationException
                    val form = ex.form
                    val builder = StringBuilder()
                    // Each form error becomes one line made of the localized error label, a colon
                    // and the error text. For example, the errors "Name required" and "Email
                    // invalid" give two lines, each ending in a newline. An empty formErrors list
                    // gives an empty message.
                    for (error in form.formErrors) {
                        builder.append("${CalvarixApp.getInstance().getString(R.string.error)}: $error\n")
                    }
                    // Any earlier messages on the response are replaced by this single combined
                    // string.
                    response.messages = arrayListOf(builder.toString())
                }
                responseDelegate.failure(response)
                me.setTask(null)
            }
        }, urlPath, items)
    }

    /**
     * Creates the contact even though a duplicate was flagged, sending the form together with
     * duplicateId. The server's result is delivered as an Int.
     */
    fun createWithDuplicates(form: MbContactCreateForm, duplicateId: Int, responseDelegate: BaseDelegate<Int>) {
        val urlPath = WebService.CONTACT.CREATE_WITH_DUPLICATES.toString()
        val items = ArrayList<Any>().apply {
            add(form)
            add(duplicateId)
        }
        makeNetworkRequest(object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // Casts the response object straight to Int; any other type throws
                // ClassCastException.
                responseDelegate.success(response!!.getObject() as Int)
            }

            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
            }
        }, urlPath, items)
    }

    /**
     * Saves an edited contact. EmptyResponseDelegate.success takes no value, so the completion
     * response is ignored.
     */
    fun edit(form: MbContactEditForm, responseDelegate: EmptyResponseDelegate) {
        val urlPath = WebService.CONTACT.EDIT.toString()
        val items = ArrayList<Any>().apply {
            add(form)
        }
        val me = this
        makeNetworkRequest(object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.success()
            }

            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // Same handling as in create, but for EditContactValidationException: its form
                // errors are joined into one message before the failure is passed on.
                if (response!!.getObject() is EditContactValidationException) {
                    val ex = response.getObject() as EditContactValidationException
                    val form = ex.form
                    val builder = StringBuilder()
                    for (error in form.formErrors) {
                        builder.append("${CalvarixApp.getInstance().getString(R.string.error)}: $error\n")
                    }
                    response.messages = arrayListOf(builder.toString())
                }
                responseDelegate.failure(response)
                me.setTask(null)
            }
        }, urlPath, items)
    }
}
