/*
 * Retrofit interface for document calls: create with POST, patch the comments of one document, and
 * delete through a DELETE request that carries a body.
 */
package com.calvarix.dflowslope.android.networking.endpoints

import com.calvarix.dflowslope.android.networking.DfCallHandler
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.EditResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.document.DocumentCommentEditDto
import com.calvarix.dflowslopeapi.dto.mobile.document.DocumentCreateDto
import com.calvarix.dflowslopeapi.dto.mobile.document.DocumentDeleteDto
import com.calvarix.dflowslopeapi.dto.mobile.document.DocumentDeleteResponseDto

import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface DocumentEndpoints {

    @POST("private/mobile/documents")
    fun createDocument(
    @Body form: DocumentCreateDto
    ): DfCallHandler<CreateResponseDto>

    /**
     * PATCH targets only the comments sub-resource of the document whose id fills the {id}
     * segment, not the whole document.
     */
    @PATCH("private/mobile/documents/{id}/comments")
    fun editDocumentComments(
    @Path("id") id: Int,
    @Body form: DocumentCommentEditDto
    ): DfCallHandler<EditResponseDto?>

    /**
     * Retrofit's plain DELETE annotation cannot carry a body, so the generic HTTP annotation with
     * hasBody = true is what lets the DocumentDeleteDto be sent.
     */
    @HTTP(method = "DELETE", path = "private/mobile/documents", hasBody = true)
    fun deleteDocument(@Body dto: DocumentDeleteDto): DfCallHandler<DocumentDeleteResponseDto>

}
