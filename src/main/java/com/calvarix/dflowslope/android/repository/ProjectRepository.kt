/*
 * Gives screens one shared entry point for project data over the network: a paged quick-find
 * search through the web-service task, detail and create/edit fetches through GraphQL, and project
 * edits through a Retrofit client. Each method reports its result through a caller-supplied
 * delegate rather than returning a value. The GraphQL and edit paths also hand the base class a
 * lambda that repeats the identical request.
 */
package com.calvarix.dflowslope.android.repository

import android.content.Context
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.DfApiClient
import com.calvarix.dflowslope.android.networking.graphql.model.project.ProjectCreateEditFragmentGraphQLResponseAdapter
import com.calvarix.dflowslope.android.networking.graphql.model.project.ProjectDetailFragmentGraphQLResponseAdapter
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.project.view.adapter.EmptyMbProjectQfFilterAdapter
import com.calvarix.dflowslope.mobile2.module.project.view.adapter.MbProjectQuickFindAdapter
import com.calvarix.dflowslopeapi.dto.mobile.EditResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.project.ProjectEditDto

/**
 * The constructor is private, so instances come only from the companion's SingletonHolder, which
 * takes a Context.
 */
class ProjectRepository private constructor(private val app: Context) : BaseNetworkRepository(app) {

	companion object : SingletonHolder<ProjectRepository, Context>(::ProjectRepository)

	fun quickFind(query: String, active: Boolean, filter: EmptyMbProjectQfFilterAdapter, responseDelegate: BaseDelegate<PagedResult<MbProjectQuickFindAdapter>>) {
		val networkRequestHandler = object : LightWeightSafeTask.CompletionHandler {
			override fun onTaskComplete(responseJSONObject: ResponseJSONObjectFactory.ResponseJSONObject?) {

				val mapper = CalvarixApp.getJacksonObjectMapper()
				// Builds the generic type PagedResult<MbProjectQuickFindAdapter> at runtime,
				// because with the class literal alone Jackson would fill the page with untyped
				// maps instead of adapter objects.
				val type = mapper.typeFactory.constructParametrizedType(
					PagedResult::class.java, PagedResult::class.java, MbProjectQuickFindAdapter::class.java
				)
				// Assumes the completion callback always carries a non-null response, and converts
				// its in-memory object rather than parsing text again.
				val pagedResult: PagedResult<MbProjectQuickFindAdapter> = mapper.convertValue(responseJSONObject!!.`object`, type)
				responseDelegate.success(pagedResult)
				// The task reference is cleared on both success and failure, so no finished
				// request stays attached to the repository.
				task = null
			}

			override fun onTaskFailure(responseJSONObject: ResponseJSONObjectFactory.ResponseJSONObject?) {
				responseDelegate.failure(responseJSONObject)
				task = null
			}
		}
		/**
		 * Arguments are sent positionally as query, filter, active, an order that differs from
		 * this method's own parameter order.
		 */
		makeNetworkRequest(networkRequestHandler, WebService.PROJECT.QUICK_FIND.toString(), arrayListOf<Any>(query, filter, active))
	}

	fun fetchProjectDetail(projectId: Int, responseDelegate: RetrofitBaseDelegate<ProjectDetailFragmentGraphQLResponseAdapter>) {
		// The callingMethod lambda repeats this exact fetch with the same id and delegate, so the
		// base class can issue it again without knowing the arguments.
		processGraphQLApiRequest(
			request = ProjectDetailFragmentGraphQLResponseAdapter.request(projectId),
			responseDelegate = responseDelegate,
			buildResponse = {
				ProjectDetailFragmentGraphQLResponseAdapter.fromJsonObject(it)
			},
			callingMethod = {
				fetchProjectDetail(projectId, responseDelegate)
			}
		)
	}

	fun fetchProjectCreateEdit(projectId: Int, responseDelegate: RetrofitBaseDelegate<ProjectCreateEditFragmentGraphQLResponseAdapter>) {
		// Follows the same flow as the detail fetch and differs only in the adapter that builds
		// the request and parses the result.
		processGraphQLApiRequest(
			request = ProjectCreateEditFragmentGraphQLResponseAdapter.request(projectId),
			responseDelegate = responseDelegate,
			buildResponse = {
				ProjectCreateEditFragmentGraphQLResponseAdapter.fromJsonObject(it)
			},
			callingMethod = {
				fetchProjectCreateEdit(projectId, responseDelegate)
			}
		)
	}

	fun edit(projectId: Int, editDto: ProjectEditDto, responseDelegate: RetrofitBaseDelegate<EditResponseDto>) {
		val apiClient = DfApiClient.getInstance(app).client.editProject(projectId, editDto)
		// A non-null response goes straight to the delegate; otherwise the error must be present,
		// and handleRetrofitError gets a lambda that resends the same edit.
		enqueueOrExecute(
			call = apiClient
		) { response, error ->
			response?.let {
				responseDelegate.success(it)
			} ?: also {
				handleRetrofitError(error!!, responseDelegate) {
					edit(projectId, editDto, responseDelegate)
				}
			}
		}
	}
}
