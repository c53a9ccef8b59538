package com.calvarix.dflowslope.mobile2.bo.explict;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Checklists of work order areas, as the checklist services send and take them.
 */
public class MbCheckList {

	/**
	 * One checklist of a work order area: its phases, each with its items.
	 */
	public static class Info implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The checklist's name.
		 */
		private String name = "";
		/**
		 * The phases in order.
		 */
		private ArrayList<Phase> phaseList = new ArrayList<Phase>();

		public Info() {
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList<Phase> getPhaseList() {
			return phaseList;
		}

		public void setPhaseList(ArrayList<Phase> phaseList) {
			this.phaseList = phaseList;
		}
	}

	/**
	 * A named step of a checklist holding its items.
	 */
	public static class Phase implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name = "";
		/**
		 * 1-based position among the phases.
		 */
		private Integer sequence = 0;
		/**
		 * The items in order.
		 */
		private ArrayList<Item> itemList = new ArrayList<Item>();

		public Phase() {
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getSequence() {
			return sequence;
		}

		public void setSequence(Integer sequence) {
			this.sequence = sequence;
		}

		public ArrayList<Item> getItemList() {
			return itemList;
		}

		public void setItemList(ArrayList<Item> itemList) {
			this.itemList = itemList;
		}
	}

	/**
	 * One thing to check, with whether it was done or does not apply, the notes made and
	 * whether it needs review.
	 */
	public static class Item implements Serializable {

		private static final long serialVersionUID = 1L;

		private Integer id = 0;
		/**
		 * 1-based position within its phase.
		 */
		private Integer sequence = 0;
		/**
		 * What is to be checked.
		 */
		private String description = "";
		/**
		 * "checked" once done, "" otherwise.
		 */
		private String checked = "";
		/**
		 * Set when the item does not apply; checked is then "".
		 */
		private Boolean notApplicable = false;
		/**
		 * Comments of the one who did the item.
		 */
		private String checkedNotes = "";
		/**
		 * A YesNo value: whether the item waits for review.
		 */
		private String needToReview = "";
		/**
		 * Comments of the reviewer.
		 */
		private String reviewNotes = "";
		/**
		 * Number of site tags placed on the item.
		 */
		private Integer siteTagCount = 0;
		/**
		 * Number of documents (photos) stored on the server for the item.
		 */
		private Integer totaldocuments = 0;

		public Item() {
		}

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public Integer getSequence() {
			return sequence;
		}

		public void setSequence(Integer sequence) {
			this.sequence = sequence;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getChecked() {
			return checked;
		}

		public void setChecked(String checked) {
			this.checked = checked;
		}

		public Boolean getNotApplicable() {
			return notApplicable;
		}

		public void setNotApplicable(Boolean notApplicable) {
			this.notApplicable = notApplicable;
		}

		public String getCheckedNotes() {
			return checkedNotes;
		}

		public void setCheckedNotes(String checkedNotes) {
			this.checkedNotes = checkedNotes;
		}

		public String getNeedToReview() {
			return needToReview;
		}

		public void setNeedToReview(String needToReview) {
			this.needToReview = needToReview;
		}

		public String getReviewNotes() {
			return reviewNotes;
		}

		public void setReviewNotes(String reviewNotes) {
			this.reviewNotes = reviewNotes;
		}

		public Integer getSiteTagCount() {
			return siteTagCount;
		}

		public void setSiteTagCount(Integer siteTagCount) {
			this.siteTagCount = siteTagCount;
		}

		public Integer getTotaldocuments() {
			return totaldocuments;
		}

		public void setTotaldocuments(Integer totaldocuments) {
			this.totaldocuments = totaldocuments;
		}
	}

}
