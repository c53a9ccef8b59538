/*
 * Adds the relationships part of the project detail screen to a lazy list, reading every list from
 * the view model's current ProjectDetailFragmentModel. It always emits one section header. It then
 * emits an empty-state message when the model reports no relationships, followed by one titled
 * block per non-empty relationship category, in a fixed order from AP invoices to work orders.
 * Rows for areas, buildings, companies, contacts, offices, projects and work orders are clickable.
 * A click either navigates to the related record when it is marked expandable, or asks the view
 * model to show an alert explaining the missing role or permission. The other categories render
 * read-only rows.
 */
package com.calvarix.dflowslope.android.module.project.detail.presentation.section

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.compose.component.general.VerticalHeaderFieldItem
import com.calvarix.dflowslope.android.compose.component.util.SectionHeaderItem
import com.calvarix.dflowslope.android.compose.component.util.NoRecordMsgItem
import com.calvarix.dflowslope.android.compose.component.util.SectionTabHeaderItem
import com.calvarix.dflowslope.android.compose.component.util.generateMissingPermissionString
import com.calvarix.dflowslope.android.compose.component.util.generateMissingRoleString
import com.calvarix.dflowslope.android.module.project.detail.model.ProjectDetailFragmentModel
import com.calvarix.dflowslope.android.module.project.detail.model.ProjectDetailFragmentRelationship
import com.calvarix.dflowslope.android.module.project.detail.viewmodel.ProjectDetailViewModel
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.KotlinUtil.Companion.fragToDetailFragNav
import com.calvarix.dflowslope.android.util.KotlinUtil.Companion.legacyDetailViewNav
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

/**
 * Called while building a LazyColumn's content, so it only registers items on lazyListScope;
 * nothing is drawn until the list composes those items. The navHost is captured by the click
 * lambdas and used for navigation later, when a row is tapped.
 */
fun ProjectRelationshipSection(
    viewModel: ProjectDetailViewModel,
    navHost: NavHostActivity,
    lazyListScope: LazyListScope) {

    // The model must already be loaded: a null value throws a NullPointerException here. The same
    // model instance is captured by every item lambda below, so each row reads from the model as
    // it was when the section was built.
    val model: ProjectDetailFragmentModel = viewModel.model.value!!

    // Every block below follows the same shape, and the item count follows from it. For example,
    // two AP relationships and no AR relationships produce the section header, one AP tab header
    // and two AP rows, which is four items. A fifth item, the no-record message, is added only if
    // hasRelationships is false.
    with(lazyListScope) {
        item { SectionHeaderItem(headerText = stringResource(R.string.header_relationship_tab)) }

        // The empty-state message depends on the model's own hasRelationships flag, not on the
        // lists checked below. The category blocks are still evaluated afterwards, so each one
        // appears only if its own list is non-empty.
        if (!model.hasRelationships) {
            item { NoRecordMsgItem(text = stringResource(R.string.tab_no_relationship)) }
        }

        // AP
        if (model.apRelationships.isNotEmpty()) {
            // The category tab header is emitted only together with at least one row, so an empty
            // category leaves no orphan title in the list.
            item { SectionTabHeaderItem(text = stringResource(R.string.relationship_ap_invoices)) }

            // items(count) invokes the lambda with an index from 0 to size minus 1. Indexing the
            // list with it therefore stays in range as long as the list keeps the size it had when
            // the count was registered.
            items(model.apRelationships.size) {
                val relationship: ProjectDetailFragmentRelationship = model.apRelationships[it]
                VerticalHeaderFieldItem(header = relationship.type, content = relationship.name)
            }
        }

        // AR
        if (model.arRelationships.isNotEmpty()) {
            item { SectionTabHeaderItem(text = stringResource(R.string.relationship_ar_invoices)) }

            items(model.arRelationships.size) {
                val relationship: ProjectDetailFragmentRelationship = model.arRelationships[it]
                VerticalHeaderFieldItem(header = relationship.type, content = relationship.name)
            }
        }

        // AREA
        if (model.areaRelationships.isNotEmpty()) {
            item { SectionTabHeaderItem(text = stringResource(R.string.relationship_areas)) }

            items(model.areaRelationships.size) {
                val relationship: ProjectDetailFragmentRelationship = model.areaRelationships[it]
                // stringResource can only be called from composable code, so the alert title is
                // resolved here in the item's composable scope rather than inside onClick. The
                // click lambda then captures the already-resolved string.
                val alertTitle = stringResource(id = R.string.alert_cant_open_area)
                // Area rows explain a refusal in terms of a missing mobile user role (AREA_VIEW),
                // not a per-division permission as the project and work order rows below do.
                val alertBody = generateMissingRoleString(listOf(DfEnums.MobileUserRole.AREA_VIEW))

                VerticalHeaderFieldItem(
                    header = relationship.type, content = relationship.name, isClickable = true, onClick = {
                        if (relationship.expandable) {
                            // Areas open through legacyDetailViewNav, which is given the root id
                            // and the AREA root type, instead of a navigation action id.
                            legacyDetailViewNav(navHost, relationship.rootId, DfRootObject.Root.AREA)
                        } else {
                            // Shown when expandable is false; the title and body were computed
                            // when the row composed, so the dialog reflects the strings current at
                            // that time.
                            viewModel.showAlertDialog(title = alertTitle, body = alertBody)
                        }
                    }
                )
            }
        }

        // BUILDING
        if (model.buildingRelationships.isNotEmpty()) {
            item { SectionTabHeaderItem(text = stringResource(R.string.relationship_buildings)) }

            items(model.buildingRelationships.size) {
                val relationship: ProjectDetailFragmentRelationship = model.buildingRelationships[it]
                val alertTitle = stringResource(id = R.string.alert_cant_open_building)
                val alertBody = generateMissingRoleString(listOf(DfEnums.MobileUserRole.BLDG_VIEW))

                VerticalHeaderFieldItem(
                    header = relationship.type, content = relationship.name, isClickable = true,
                    onClick = {
                        if (relationship.expandable) {
                            // Buildings navigate with the project-to-building navigation action.
                            // Unlike the company, contact and project rows, this call also passes
                            // the root type as a string, built from
                            // DfRootObject.Root.BUILDING.toString().
                            fragToDetailFragNav(
                                navHost,
                                actionId = R.id.action_projectDetailFragment_to_buildingDetailFragment,
                                rootId = relationship.rootId,
                                root = DfRootObject.Root.BUILDING.toString()
                            )

                        } else {
                            viewModel.showAlertDialog(title = alertTitle, body = alertBody)
                        }
                    }
                )
            }
        }

        // COMPANY
        if (model.companyRelationships.isNotEmpty()) {
            item { SectionTabHeaderItem(text = stringResource(R.string.relationship_companies)) }

            items(model.companyRelationships.size) {
                val relationship: ProjectDetailFragmentRelationship = model.companyRelationships[it]
                val alertTitle = stringResource(id = R.string.alert_cant_open_company)
                val alertBody = generateMissingRoleString(listOf(DfEnums.MobileUserRole.COMPANY_VIEW))

                VerticalHeaderFieldItem(
                    header = relationship.type, content = relationship.name, isClickable = true, onClick = {
                        if (relationship.expandable) {
                            // The company call passes only the action id and root id, leaving the
                            // root argument at whatever default fragToDetailFragNav declares.
                            fragToDetailFragNav(
                                navHost,
                                actionId = R.id.action_projectDetailFragment_to_companyDetailFragment,
                                rootId = relationship.rootId
                            )
                        } else {
                            viewModel.showAlertDialog(title = alertTitle, body = alertBody)
                        }
                    }
                )
            }
        }

        // COMPLEXES
        if (model.complexRelationships.isNotEmpty()) {
            item { SectionTabHeaderItem(text = stringResource(R.string.relationship_complexes)) }

            items(model.complexRelationships.size) {
                val relationship: ProjectDetailFragmentRelationship = model.complexRelationships[it]
                // Complex rows, like the AP, AR, customer, employee, product, user and vendor
                // rows, are plain header/content pairs with no click handling.
                VerticalHeaderFieldItem(header = relationship.type, content = relationship.name)
            }
        }

        // CONTACT
        if (model.contactRelationships.isNotEmpty()) {
            item { SectionTabHeaderItem(text = stringResource(R.string.relationship_contacts)) }

            items(model.contactRelationships.size) {
                val relationship: ProjectDetailFragmentRelationship = model.contactRelationships[it]
                val alertTitle = stringResource(id = R.string.alert_cant_open_contact)
                val alertBody = generateMissingRoleString(listOf(DfEnums.MobileUserRole.CONTACT_VIEW))
                VerticalHeaderFieldItem(
                    header = relationship.type, content = relationship.name, isClickable = true, onClick = {
                        if (relationship.expandable) {
                            fragToDetailFragNav(
                                navHost,
                                actionId = R.id.action_projectDetailFragment_to_contactDetailFragment,
                                rootId = relationship.rootId
                            )
                        } else {
                            viewModel.showAlertDialog(title = alertTitle, body = alertBody)
                        }
                    }
                )
            }
        }

        // CUSTOMER
        if (model.customerRelationships.isNotEmpty()) {
            item { SectionTabHeaderItem(text = stringResource(R.string.relationship_customers)) }

            items(model.customerRelationships.size) {
                val relationship: ProjectDetailFragmentRelationship = model.customerRelationships[it]
                VerticalHeaderFieldItem(header = relationship.type, content = relationship.name)
            }
        }

        // EMPLOYEES
        if (model.employeeRelationships.isNotEmpty()) {
            item { SectionTabHeaderItem(text = stringResource(R.string.relationship_employees)) }

            items(model.employeeRelationships.size) {
                val relationship: ProjectDetailFragmentRelationship = model.employeeRelationships[it]
                VerticalHeaderFieldItem(header = relationship.type, content = relationship.name)
            }
        }

        // OFFICES
        if (model.officeRelationships.isNotEmpty()) {
            item { SectionTabHeaderItem(text = stringResource(R.string.relationship_offices)) }

            items(model.officeRelationships.size) {
                val relationship: ProjectDetailFragmentRelationship = model.officeRelationships[it]
                val alertTitle = stringResource(id = R.string.alert_cant_open_office)
                val alertBody = generateMissingRoleString(listOf(DfEnums.MobileUserRole.COMPANY_VIEW))

                VerticalHeaderFieldItem(
                    header = relationship.type, content = relationship.name, isClickable = true, onClick = {
                        if (relationship.expandable) {
                            // Offices use the same legacy navigation path as areas, with the
                            // OFFICE root type.
                            legacyDetailViewNav(navHost, relationship.rootId, DfRootObject.Root.OFFICE)
                        } else {
                            viewModel.showAlertDialog(title = alertTitle, body = alertBody)
                        }
                    }
                )
            }
        }

        // PRODUCTS
        if (model.productRelationships.isNotEmpty()) {
            item { SectionTabHeaderItem(text = stringResource(R.string.relationship_products)) }

            items(model.productRelationships.size) {
                val relationship: ProjectDetailFragmentRelationship = model.productRelationships[it]
                VerticalHeaderFieldItem(header = relationship.type, content = relationship.name)
            }
        }

        // PROJECTS
        if (model.projectRelationships.isNotEmpty()) {
            item { SectionTabHeaderItem(text = stringResource(R.string.relationship_projects)) }

            items(model.projectRelationships.size) {
                val relationship: ProjectDetailFragmentRelationship = model.projectRelationships[it]

                val alertTitle: String = stringResource(id = R.string.alert_cant_open_project)
                // Projects report a missing permission (PRJ_VIEW) rather than a role, and the
                // message is scoped with the relationship's divisionName. A refusal can therefore
                // name the division in which the user lacks access.
                val alertBody: String = generateMissingPermissionString(listOf(DfEnums.MobilePermissionType.PRJ_VIEW),
                    divisionName = relationship.divisionName
                )

                VerticalHeaderFieldItem(
                    header = relationship.type, content = relationship.name, isClickable = true, onClick = {
                        if (relationship.expandable) {
                            // A related project opens through the project-to-project action,
                            // pushing another project detail screen with the related project's
                            // root id.
                            fragToDetailFragNav(
                                navHost,
                                actionId = R.id.action_projectDetailFragment_to_projectDetailFragment,
                                rootId = relationship.rootId
                            )
                        } else {
                            viewModel.showAlertDialog(title = alertTitle, body = alertBody)
                        }
                    }
                )
            }
        }

        // USERS
        if (model.userRelationships.isNotEmpty()) {
            item { SectionTabHeaderItem(text = stringResource(R.string.relationship_users)) }

            items(model.userRelationships.size) {
                val relationship: ProjectDetailFragmentRelationship = model.userRelationships[it]
                VerticalHeaderFieldItem(header = relationship.type, content = relationship.name)
            }
        }

        // VENDORS
        if (model.vendorRelationships.isNotEmpty()) {
            item { SectionTabHeaderItem(text = stringResource(R.string.relationship_vendors)) }

            items(model.vendorRelationships.size) {
                val relationship: ProjectDetailFragmentRelationship = model.vendorRelationships[it]
                VerticalHeaderFieldItem(header = relationship.type, content = relationship.name)
            }
        }

        // WORKORDERS
        if (model.workOrderRelationships.isNotEmpty()) {
            item { SectionTabHeaderItem(text = stringResource(R.string.relationship_work_orders)) }

            items(model.workOrderRelationships.size) {
                val relationship: ProjectDetailFragmentRelationship = model.workOrderRelationships[it]

                val alertTitle: String = stringResource(id = R.string.alert_cant_open_workorder)
                // Work orders build their message the same way as projects, from the WO_VIEW
                // permission and the relationship's division name.
                val alertBody: String = generateMissingPermissionString(listOf(DfEnums.MobilePermissionType.WO_VIEW),
                    divisionName = relationship.divisionName
                )

                VerticalHeaderFieldItem(
                    header = relationship.type, content = relationship.name, isClickable = true, onClick = {
                        if (relationship.expandable) {
                            // Navigation for an expandable work order goes through the legacy
                            // detail path with the WORKORDER root type, like areas and offices.
                            legacyDetailViewNav(navHost, relationship.rootId, DfRootObject.Root.WORKORDER)
                        } else {
                            viewModel.showAlertDialog(title = alertTitle, body = alertBody)
                        }
                    }
                )
            }
        }
    }
}
