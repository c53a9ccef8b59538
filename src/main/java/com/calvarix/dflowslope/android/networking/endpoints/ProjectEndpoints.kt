/*
 * Retrofit interface with a single call that replaces a project's editable fields by PUT, with the
 * id in the path and a ProjectEditDto as the body; the reply may be null.
 */
package com.calvarix.dflowslope.android.networking.endpoints

import com.calvarix.dflowslope.android.networking.DfCallHandler
import com.calvarix.dflowslopeapi.dto.mobile.EditResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.project.ProjectEditDto

import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

interface ProjectEndpoints {

    @PUT("private/mobile/projects/{id}")
    fun editProject(
            @Path("id") id: Int,
            @Body form: ProjectEditDto
    ): DfCallHandler<EditResponseDto?>

}
