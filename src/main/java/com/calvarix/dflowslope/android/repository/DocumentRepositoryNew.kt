package com.calvarix.dflowslope.android.repository

import android.content.Context

import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.BinaryDataService
import com.calvarix.dflowslope.android.networking.DfApiClient
import com.calvarix.dflowslope.android.networking.graphql.model.document.DocumentCreateSignedUploadUrlGraphQLResponseAdapter
import com.calvarix.dflowslope.android.networking.graphql.model.document.DocumentGeneralGraphQLResponseAdapter
import com.calvarix.dflowslope.android.networking.graphql.model.document.DocumentListGraphQLResponseAdapter
import com.calvarix.dflowslope.android.networking.graphql.requestobjects.document.DocumentCreateSignedUploadUrlGraphQLParams
import com.calvarix.dflowslope.android.networking.graphql.requestobjects.document.DocumentUrlParams
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.EditResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.document.DocumentCommentEditDto
import com.calvarix.dflowslopeapi.dto.mobile.document.DocumentCreateDto
import com.calvarix.dflowslopeapi.dto.mobile.document.DocumentDeleteDto
import com.calvarix.dflowslopeapi.dto.mobile.document.DocumentDeleteResponseDto

import java.io.IOException
import java.io.InputStream

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import retrofit2.HttpException
import retrofit2.Retrofit

/**
 * Every call reports its outcome through the given RetrofitBaseDelegate rather than returning it.
 */
class DocumentRepositoryNew private constructor(private val app: Context) : BaseNetworkRepository(app) {
    companion object : SingletonHolder<DocumentRepositoryNew, Context>(::DocumentRepositoryNew)

    fun createSignedUrl(
        params: DocumentCreateSignedUploadUrlGraphQLParams,
        responseDelegate: RetrofitBaseDelegate<DocumentCreateSignedUploadUrlGraphQLResponseAdapter>,
    ) {
        /**
         * The last lambda reissues the same request with the same arguments and delegate, so a
         * retry reports back to the original caller.
         */
        executeGraphQLApiRequest(
            DocumentCreateSignedUploadUrlGraphQLResponseAdapter.request(params),
            responseDelegate,
            { DocumentCreateSignedUploadUrlGraphQLResponseAdapter.fromJsonObject(it) },
            { createSignedUrl(params, responseDelegate) }
        )
    }

    fun uploadToSignedUrl(url: String, fileData: ByteArray, responseDelegate: RetrofitBaseDelegate<Boolean>) {
        // Retrofit's build() throws without a base URL. No converter is added, so the service
        // works on raw request and response bodies.
        val binaryDataService = Retrofit
            .Builder()
            .baseUrl("http://localhost/")
            .build()
            .create(BinaryDataService::class.java)

        val body: RequestBody = RequestBody.create("application/octet".toMediaTypeOrNull(), fileData)
        // execute() runs synchronously and blocks the caller, so this must not run on the Android
        // main thread. An IOException from execute() propagates to the caller instead of reaching
        // responseDelegate.
        val response = binaryDataService.uploadBinaryFile(url, body).execute()
        if (response.isSuccessful) responseDelegate.success(true)
        else responseDelegate.failure(HttpException(response))
    }

    fun downloadFromSignedUrl(url: String, responseDelegate: RetrofitBaseDelegate<ByteArray>) {
        val binaryDataService = Retrofit
            .Builder()
            .baseUrl("http://localhost/")
            .build()
            .create(BinaryDataService::class.java)

        // This is a blocking call like the upload. Its IOException also bypasses responseDelegate.
        val response = binaryDataService.downloadBinaryFile(url).execute()
        try {
            if (response.isSuccessful) {
                var inputStream: InputStream? = null
                try {
                    inputStream = response.body()?.byteStream()
                    // A response without a body reports success with null, not failure.
                    responseDelegate.success(inputStream?.readBytes())
                } catch (e: IOException) {
                    responseDelegate.failure(e)
                } finally {
                    inputStream?.close()
                }
            } else responseDelegate.failure(HttpException(response))
        } finally {
            // This outer finally releases the body on every path, including the HTTP error branch
            // where the stream was never opened.
            response.body()?.close()
        }
    }

    fun create(dto: DocumentCreateDto, responseDelegate: RetrofitBaseDelegate<CreateResponseDto>) {
        DfApiClient.getInstance(app).client
            .createDocument(dto).run { response, error ->
                when {
                    // A null response is taken to mean error is set. If both are null, error!!
                    // throws NullPointerException.
                    response != null -> responseDelegate.success(response)
                    else -> handleRetrofitError(error!!, responseDelegate) { create(dto, responseDelegate) }
                }
            }
    }

    fun delete(dto: DocumentDeleteDto, responseDelegate: RetrofitBaseDelegate<DocumentDeleteResponseDto>) {
        enqueueOrExecute(DfApiClient.getInstance(app).client.deleteDocument(dto)) { response, error ->
            when {
                response != null -> responseDelegate.success(response)
                else -> handleRetrofitError(error!!, responseDelegate) { delete(dto, responseDelegate) }
            }
        }
    }

    fun editComments(id: Int, dto: DocumentCommentEditDto, responseDelegate: RetrofitBaseDelegate<EditResponseDto>) {
        enqueueOrExecute(DfApiClient.getInstance(app).client.editDocumentComments(id, dto)) { response, error ->
            when {
                response != null -> responseDelegate.success(response)
                else -> handleRetrofitError(error!!, responseDelegate) { editComments(id, dto, responseDelegate) }
            }
        }
    }

    fun retrieveGeneralDocument(
        query: DocumentGeneralGraphQLResponseAdapter.QueryDto,
        urlParams: DocumentUrlParams,
        responseDelegate: RetrofitBaseDelegate<DocumentGeneralGraphQLResponseAdapter>,
        runAsync: Boolean = true,
    ) {
        val graphQLRequest = DocumentGeneralGraphQLResponseAdapter.request(query, urlParams)
        // The retry lambda passes runAsync through, so a retried request uses the same path as the
        // first attempt.
        when (runAsync) {
            true -> processGraphQLApiRequest(
                graphQLRequest,
                responseDelegate,
                { DocumentGeneralGraphQLResponseAdapter.fromJsonObject(it) },
                { retrieveGeneralDocument(query, urlParams, responseDelegate, runAsync) }
            )
            false -> executeGraphQLApiRequest(
                graphQLRequest,
                responseDelegate,
                { DocumentGeneralGraphQLResponseAdapter.fromJsonObject(it) },
                { retrieveGeneralDocument(query, urlParams, responseDelegate, runAsync) }
            )
        }
    }

    fun searchGeneralDocuments(
        filter: DocumentListGraphQLResponseAdapter.DocumentSearchParams,
        responseDelegate: RetrofitBaseDelegate<DocumentListGraphQLResponseAdapter>,
    ) {
        processGraphQLApiRequest(
            DocumentListGraphQLResponseAdapter.request(filter),
            responseDelegate,
            { DocumentListGraphQLResponseAdapter.fromJsonObject(it) },
            { searchGeneralDocuments(filter, responseDelegate) }
        )
    }
}
