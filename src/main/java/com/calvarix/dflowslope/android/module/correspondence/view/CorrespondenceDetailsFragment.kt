/*
 * Shows a read-only detail view of one correspondence record whose data lives in the parent
 * screen's corrDetails. When the parent holds a positive corrId, fetchData sends a retrieve
 * request on a LightWeightSafeTask, and the RetrieveCorrespondence handler stores the response in
 * parent.corrDetails before building the form. Otherwise the form is built straight away from
 * whatever corrDetails already holds. createFormView turns that shared object into a flat list of
 * header, text, clickable and follow-up rows and appends it to the inherited adapter. Clickable
 * rows carry intents from makeNavHostIntent, or direct activity intents for offices and work
 * orders.
 */
package com.calvarix.dflowslope.android.module.correspondence.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.OfficeDetailActivity
import com.calvarix.dflowslope.android.activity.WorkorderDetailActivity
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.correspondence.view.formItems.CorrespondenceDetailsMaterialFormItem
import com.calvarix.dflowslope.android.module.correspondence.view.formItems.FollowUpDetailsMaterialFormItem
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.android.view.forms.BaseFormItem
import com.calvarix.dflowslope.android.view.material.ClickableRowMaterialFormItem
import com.calvarix.dflowslope.android.view.material.HeaderMaterialFormItem
import com.calvarix.dflowslope.android.view.material.PhoneEmailClickableRowMaterialFormItem
import com.calvarix.dflowslope.android.view.material.TextViewTitlelessMaterialFormItem
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.bo.explict.MbRelationship
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceDetailViewAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class CorrespondenceDetailsFragment : CorrViewBaseFragment() {

	override val tagName = TAGNAMES.CorrespondenceDetailsFragment

	/**
	 * super.onCreateView runs first so the view exists before any rows are added. A positive
	 * parent.corrId means an existing record must be loaded, so the form is built later, when the
	 * task completes. A zero or negative id builds the form at once from the current
	 * parent.corrDetails.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val view = super.onCreateView(inflater, container, savedInstanceState)
		if (parent.corrId > 0) {
			fetchData()
		} else {
			createFormView()
		}
		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Runs after onCreateView on both the fetch path and the immediate-build path, passing
		// false and the parent's selectedFragString to the parent.
		parent.toggleCreateEditUi(false, parent.selectedFragString)
	}

	/**
	 * Builds a request naming the correspondence retrieve service with a one-element argument list
	 * holding parent.corrId. The task reports back through RetrieveCorrespondence, which is
	 * responsible for hiding the progress bar shown here.
	 */
	override fun fetchData() {
		toggleProgressBar(true)
		
		val requestObject = RequestJSONObject(
			WebService.CORRESPONDENCE.RETRIEVE.toString(),
			arrayListOf(parent.corrId)
		)

		val worker = LightWeightSafeTask(RetrieveCorrespondence())
		worker.execute(requestObject)
	}
	
	/**
	 * Sections are added in a fixed order: information header, details, primary contact, CC,
	 * regarding, locks, follow-ups. Every section after the details appears only when its source
	 * is non-empty. Rows are collected locally and then appended in one step.
	 */
	override fun createFormView() {

		val formItems: ArrayList<BaseFormItem<*>> = ArrayList()

		formItems.add(
			HeaderMaterialFormItem(
				getString(R.string.label_correspondence) + " " + getString(R.string.label_information)
			)
		)
		
		// The value counts the items in the first CC relation list, not the follow-ups list. For
		// example, one CC list holding three items gives 3, and an empty relationshipCC gives 0.
		val followUpCount = if (parent.corrDetails.relationshipCC.isNotEmpty()) {
			val rel = parent.corrDetails.relationshipCC as List<MbRelationship.QuickFindInfo>
			rel[0].items.size
		} else {
			0
		}

		// contactCount is 1 whenever mainContact is non-null, whatever its items hold.
		val contactCount = if (parent.corrDetails.mainContact != null) { 1 } else { 0 }

		// Uses the first main-contact item's name, falling back to an empty string when that name
		// is null or there is no main contact.
		val contactName = if (contactCount == 1) {
			parent.corrDetails.mainContact!!.items.first().name ?: ""
		} else { "" }

		val detailsMatFormItem = CorrespondenceDetailsMaterialFormItem(
			parent.corrDetails.subject,
			parent.corrDetails.how,
			parent.corrDetails.direction,
			contactName,
			followUpCount,
			parent.corrDetails.correspondenceDate,
			parent.corrDetails.who,
			parent.corrDetails.typeString,
			parent.corrDetails.categoryString,
			parent.corrDetails.comments
		)
		formItems.add(detailsMatFormItem)

		// The primary-contact section needs all three checks: a main contact, at least one item,
		// and a non-empty first name. Without them no header is added either.
		if (parent.corrDetails.mainContact != null && parent.corrDetails.mainContact!!.items.isNotEmpty() && parent.corrDetails.mainContact!!.items.first().name.isNotEmpty()) {

			val headerTitle = getString(R.string.corr_label_primary_contact)
			formItems.add(HeaderMaterialFormItem(headerTitle))

			val contactMatFormItem = parent.corrDetails.mainContact!!.items.first()
			// A selectable contact becomes a row that opens the contact detail screen and also
			// carries the phone, email and their counts from corrDetails. A non-selectable contact
			// is shown as plain text.
			if (contactMatFormItem.isSelectable) {
				
				val rootObjectType = DfRootObject.Root.CONTACT.toString()
				val objectId = contactMatFormItem.otherTableId.toInt()
				val headerText = contactMatFormItem.name

				val navHostIntent = makeNavHostIntent(rootObjectType, objectId, headerText, R.id.contactDetailFragment)

				val pheClickableMatItem = PhoneEmailClickableRowMaterialFormItem(
					contactMatFormItem.name, navHostIntent, parent,
					phone = parent.corrDetails.phoneNumber,
					phoneCount = parent.corrDetails.phoneCount,
					email = parent.corrDetails.emailAddress,
					emailCount = parent.corrDetails.emailCount
				)
				formItems.add(pheClickableMatItem)

			} else {
				val textViewMatItem = TextViewTitlelessMaterialFormItem(contactMatFormItem.name)
				formItems.add(textViewMatItem)
			}
		}
		
		// Only the first CC relation list is rendered. If relationshipCC held two lists, the
		// second would not appear.
		if (parent.corrDetails.relationshipCC.isNotEmpty()) {

			val headerTitle = getString(R.string.corr_label_cc)
			formItems.add(HeaderMaterialFormItem(headerTitle))

			val listRelation = parent.corrDetails.relationshipCC.first()

			for (matFormItem in listRelation.items) {
				if (matFormItem.isSelectable) {

					val rootObjectType = DfRootObject.Root.CONTACT.toString()
					val objectId = matFormItem.otherTableId.toInt()
					val headerText = matFormItem.name

					val navHostIntent = makeNavHostIntent(rootObjectType, objectId, headerText, R.id.contactDetailFragment)

					val clickableMatItem = ClickableRowMaterialFormItem(
						matFormItem.name, navHostIntent, parent
					)
					formItems.add(clickableMatItem)

				} else {
					val textViewMatItem = TextViewTitlelessMaterialFormItem(matFormItem.name)
					formItems.add(textViewMatItem)
				}
			}
		}

		// Each regarding list gets its own sub-header showing its listName. listName also picks
		// the destination by exact match against a DfRootObject.Root name. Building, contact,
		// company, project and field report rows go through makeNavHostIntent with the matching
		// fragment id. Office and work order rows open their own activities instead.
		if (parent.corrDetails.relationshipRegarding.isNotEmpty()) {

			val headerTitle = getString(R.string.corr_label_regarding)
			formItems.add(HeaderMaterialFormItem(headerTitle))

			for (listRelation in parent.corrDetails.relationshipRegarding) {

				val headerRegard = HeaderMaterialFormItem(listRelation.listName)
				formItems.add(headerRegard)

				for (matFormItem in listRelation.items) {

					if (listRelation.listName == DfRootObject.Root.BUILDING.toString()) {
						if (matFormItem.isSelectable) {
							
							val rootObjectType = DfRootObject.Root.BUILDING.toString()
							val objectId = matFormItem.otherTableId.toInt()
							val headerText = matFormItem.name

							val navHostIntent = makeNavHostIntent(rootObjectType, objectId, headerText, R.id.buildingDetailFragment)

							val clickableMatItem = ClickableRowMaterialFormItem(
								matFormItem.name, navHostIntent, parent
							)
							formItems.add(clickableMatItem)

						} else {
							val textViewMatItem = TextViewTitlelessMaterialFormItem(matFormItem.name)
							formItems.add(textViewMatItem)
						}
					}

					else if (listRelation.listName == DfRootObject.Root.CONTACT.toString()) {
						if (matFormItem.isSelectable) {
							
							val rootObjectType = DfRootObject.Root.CONTACT.toString()
							val objectId = matFormItem.otherTableId.toInt()
							val headerText = matFormItem.name

							val navHostIntent = makeNavHostIntent(rootObjectType, objectId, headerText, R.id.contactDetailFragment)

							val clickableMatItem = ClickableRowMaterialFormItem(
								matFormItem.name, navHostIntent, parent
							)
							formItems.add(clickableMatItem)

						} else {
							val textViewMatItem = TextViewTitlelessMaterialFormItem(matFormItem.name)
							formItems.add(textViewMatItem)
						}
					}

					else if (listRelation.listName == DfRootObject.Root.COMPANY.toString()) {
						if (matFormItem.isSelectable) {
							
							val rootObjectType = DfRootObject.Root.COMPANY.toString()
							val objectId = matFormItem.otherTableId.toInt()
							val headerText = matFormItem.name

							val navHostIntent = makeNavHostIntent(rootObjectType, objectId, headerText, R.id.companyDetailFragment)

							val clickableMatItem = ClickableRowMaterialFormItem(
								matFormItem.name, navHostIntent, parent
							)
							formItems.add(clickableMatItem)

						} else {
							val textViewMatItem = TextViewTitlelessMaterialFormItem(matFormItem.name)
							formItems.add(textViewMatItem)
						}
					}

					else if (listRelation.listName == DfRootObject.Root.OFFICE.toString()) {
						if (matFormItem.isSelectable) {

							// Offices skip the nav host and pass only the numeric id under the
							// DetailViewID key.
							val navHostIntent = Intent(context, OfficeDetailActivity::class.java).apply {
								this.putExtra(
									CalvarixApp.Intent.KEYS.DetailViewID.label,
									matFormItem.otherTableId.toInt()
								)
							}
							val clickableMatItem = ClickableRowMaterialFormItem(
								matFormItem.name, navHostIntent, parent
							)
							formItems.add(clickableMatItem)

						} else {
							val textViewMatItem = TextViewTitlelessMaterialFormItem(matFormItem.name)
							formItems.add(textViewMatItem)
						}
					}
					
					else if (listRelation.listName == DfRootObject.Root.PROJECT.toString()) {
						if (matFormItem.isSelectable) {
							
							val rootObjectType = DfRootObject.Root.PROJECT.toString()
							val objectId = matFormItem.otherTableId.toInt()
							val headerText = matFormItem.name

							val navHostIntent = makeNavHostIntent(rootObjectType, objectId, headerText, R.id.projectDetailFragment)

							val clickableMatItem = ClickableRowMaterialFormItem(
								matFormItem.name, navHostIntent, parent
							)
							formItems.add(clickableMatItem)

						} else {
							val textViewMatItem = TextViewTitlelessMaterialFormItem(matFormItem.name)
							formItems.add(textViewMatItem)
						}
					}
					
					else if (listRelation.listName == DfRootObject.Root.FIELDREPORT.toString()) {
						if (matFormItem.isSelectable) {
							
							val rootObjectType = DfRootObject.Root.FIELDREPORT.toString()
							val objectId = matFormItem.otherTableId.toInt()
							val headerText = matFormItem.name

							val navHostIntent = makeNavHostIntent(rootObjectType, objectId, headerText, R.id.fieldReportDetailFragment)

							val clickableMatItem = ClickableRowMaterialFormItem(
								matFormItem.name, navHostIntent, parent
							)
							formItems.add(clickableMatItem)

						} else {
							val textViewMatItem = TextViewTitlelessMaterialFormItem(matFormItem.name)
							formItems.add(textViewMatItem)
						}
					}
					
					else if (listRelation.listName == DfRootObject.Root.WORKORDER.toString()) {
						if (matFormItem.isSelectable) {
							
							// Like offices, work orders open their own activity with just the
							// DetailViewID extra.
							val navHostIntent = Intent(context, WorkorderDetailActivity::class.java).apply {
								this.putExtra(
									CalvarixApp.Intent.KEYS.DetailViewID.label,
									matFormItem.otherTableId.toInt()
								)
							}
							val clickableMatItem = ClickableRowMaterialFormItem(
								matFormItem.name, navHostIntent, parent
							)
							formItems.add(clickableMatItem)

						} else {
							val textViewMatItem = TextViewTitlelessMaterialFormItem(matFormItem.name)
							formItems.add(textViewMatItem)
						}
					}
					
					else {
						val textViewMatItem = TextViewTitlelessMaterialFormItem(matFormItem.name)
						formItems.add(textViewMatItem)
					}
				}
			}
		}
		
		// Locks are plain strings, each shown as a text row under a single header.
		if (parent.corrDetails.locks.isNotEmpty()) {

			val headerTitle = getString(R.string.label_locks)
			formItems.add(HeaderMaterialFormItem(headerTitle))

			for (matFormItem in parent.corrDetails.locks) {
				val textViewMatItem = TextViewTitlelessMaterialFormItem(matFormItem)
				formItems.add(textViewMatItem)
			}
		}

		if (parent.corrDetails.followUps.isNotEmpty()) {

			val headerTitle = getString(R.string.corr_label_fups)
			formItems.add(HeaderMaterialFormItem(headerTitle))

			for (followUp in parent.corrDetails.followUps) {

				// The listener captures this loop's followUp. It sets parent.fupId before
				// navigating, so the edit fragment can find the chosen follow-up when it opens.
				val clickListener = View.OnClickListener {
					parent.apply {
						fupId = followUp.id
						navigateToFragment(fragFupEdit)
					}
				}

				val followUpListMatItem = FollowUpDetailsMaterialFormItem(
					followUp,
					forFupDetails = false,
					showButton = false,
					clickListener = clickListener
				)
				formItems.add(followUpListMatItem)
			}
		}

		// addAll appends to the adapter's existing items rather than replacing them. A single
		// notifyDataSetChanged then redraws the whole list.
		adapter.formItems.addAll(formItems)
		adapter.notifyDataSetChanged()
	}
	
	/**
	 * Packs three extras: the destination fragment id, a DfDivisionalRootInfo describing the
	 * target, and NAV_HOST_DO_FINISH set to true. For example, a selectable CC item with
	 * otherTableId 42 yields rootId 42, the CONTACT root string and R.id.contactDetailFragment.
	 */
	private fun makeNavHostIntent(rootObjectType: String, objectId: Int, headerText: String, fragmentId: Int): Intent {
		val navHostIntent = Intent(context, NavHostActivity::class.java)
		val objectToSeeNavHost = DfDivisionalRootInfo(
			root = rootObjectType,
			rootId = objectId,
			name = headerText
		)
		navHostIntent.apply {
			this.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_FRAGMENT.label, fragmentId)
			this.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.label, objectToSeeNavHost)
			this.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_DO_FINISH.label, true)
		}
		return navHostIntent
	}

	/** --------------------------- Listeners and Completion Handlers ------------------------------------- **/

	inner class RetrieveCorrespondence : LightWeightSafeTask.CompletionHandler {

		/**
		 * The response is stored in parent.corrDetails before the form is built, because
		 * createFormView reads only from there. The form is built only while the fragment is still
		 * added, since it needs resources and a context. The progress bar is hidden either way.
		 */
		override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {

			// The cast expects the response's object to be an MbCorrespondenceDetailViewAdapter.
			parent.corrDetails = result!!.`object` as MbCorrespondenceDetailViewAdapter

			if (isAdded) {
				createFormView()
			}

			toggleProgressBar(false)
		}

		/**
		 * Logs the failure type and class name first. Everything after that, including hiding the
		 * progress bar, runs only while the fragment is added and still has an activity.
		 */
		override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {

			DLog.i(tagName.name, "onTaskFailure fetching correspondence!!! type:" + result!!.type + " classname:" + result.className)

			if (isAdded && activity !== null) {

				// A message containing "kicked" or a class name containing the login-exception
				// string ends the session through CalvarixApp.LOGOUT. Any other failure only shows
				// its message as a toast.
				if (result.prettyMessage.contains("kicked")) {
					CalvarixApp.LOGOUT(parent, result.prettyMessage)
				} else if (result.className.contains(getString(R.string.mb_login_exception))) {
					CalvarixApp.LOGOUT(parent, result.prettyMessage)
				} else {
					CalvarixApp.showToast(result.prettyMessage)
				}

				toggleProgressBar(false)
			}
		}
	}
}
