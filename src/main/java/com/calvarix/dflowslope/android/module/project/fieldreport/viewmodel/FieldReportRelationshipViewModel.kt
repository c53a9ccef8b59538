/*
 * Gives the shared relationship view model its field report behaviour. It loads the relationship
 * types for a given root kind and creates a relationship, both through the field report
 * repository. Each request sets loading to true before calling the repository. Each callback ends
 * by calling the base class's retrofitSuccess or retrofitFailure. updateRootInfo fills the
 * inherited root info, falling back to an empty field report root.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel

import android.app.Application

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.relationships.viewmodel.BaseRelationshipViewModel
import com.calvarix.dflowslope.android.repository.FieldReportRepository
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportRelationshipCreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportRelationshipTypeListDto

class FieldReportRelationshipViewModel(app: Application) : BaseRelationshipViewModel(app) {
    override fun searchTypes(relationshipRoot: String) {
        // The title sent with the type search is picked by the root enum's name. Any other value
        // yields an empty string, and that empty title is still sent to the repository.
        val fragmentTitle = when (relationshipRoot) {
            DfEnums.RelationshipRoot.COMPANY.name -> "Relationship (Company-Field Report)"
            DfEnums.RelationshipRoot.CONTACT.name -> "Relationship (Contact-Field Report)"
            DfEnums.RelationshipRoot.USER.name -> "Relationship (User-Field Report)"
            DfEnums.RelationshipRoot.EQUIPMENT.name -> "Relationship (Equipment-Field Report)"
            DfEnums.RelationshipRoot.EMPLOYEE.name -> "Relationship (Employee-Field Report)"
            else -> ""
        }

        val delegate = object : RetrofitBaseDelegate<MobileFieldReportRelationshipTypeListDto>() {
            override fun success(result: MobileFieldReportRelationshipTypeListDto) {
                // Each returned type is reduced to a pair of id and list value. For example, a
                // type with id 3 and list value "Inspector" becomes (3, "Inspector"). postValue
                // lets the callback deliver the list from any thread.
                this@FieldReportRelationshipViewModel.typeList.postValue(result.types.map {
                    Pair(it.id, it.listValue)
                }.toMutableList())
                this@FieldReportRelationshipViewModel.retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                this@FieldReportRelationshipViewModel.retrofitFailure(error)
            }
        }

        // loading is set with value, so searchTypes has to be called on the main thread.
        loading.value = true

        // A null repository throws here, after loading has already been set to true.
        val repo = FieldReportRepository.getInstance(app)!!

        repo.searchRelationshipTypes(fragmentTitle, delegate)
    }

    override fun create(
        root: DfRootObject,
        target: DfRootObject,
        typeId: Int
    ) {
        val delegate = object : RetrofitBaseDelegate<MobileFieldReportRelationshipCreateResponseDto>() {
            override fun success(result: MobileFieldReportRelationshipCreateResponseDto) {

                // Only the new relationship id from the response is published.
                this@FieldReportRelationshipViewModel.createdRelationship.postValue(result.id)
                this@FieldReportRelationshipViewModel.retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                this@FieldReportRelationshipViewModel.retrofitFailure(error)
            }
        }

        loading.value = true

        val repo = FieldReportRepository.getInstance(app)!!

        // Only the root's id is passed, while the target object is passed whole along with the
        // chosen type id.
        repo.createRelationship(root.rootId, target, typeId, delegate)
    }

    /**
     * Start of public methods
     */

    fun updateRootInfo(info: DfDivisionalRootInfo?) {
        if (info != null) {
            rootInfo.value = info
        } else {
            // A null info is replaced by a field report root with division 0, an empty name and
            // root id 0, so observers never receive null from this method.
            rootInfo.value = DfDivisionalRootInfo(
                root = DfRootObject.Root.FIELDREPORT.toString(),
                division = 0,
                name = "",
                rootId = 0
            )
        }
    }
}
