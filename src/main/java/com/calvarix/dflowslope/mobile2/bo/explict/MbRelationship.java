package com.calvarix.dflowslope.mobile2.bo.explict;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Relationships between a root object and others, grouped by the kind of the related roots.
 */
public class MbRelationship {

	/**
	 * The related items of one kind: listName is the root type of the items (e.g. "contact").
	 */
	public static class QuickFindInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String listName = "";
		private ArrayList<MbSelectableCollectionBoWithFkItem> items = new ArrayList<MbSelectableCollectionBoWithFkItem>();

		public QuickFindInfo() {
		}

		public String getListName() {
			return listName;
		}

		public void setListName(String listName) {
			this.listName = listName;
		}

		public ArrayList<MbSelectableCollectionBoWithFkItem> getItems() {
			return items;
		}

		public void setItems(ArrayList<MbSelectableCollectionBoWithFkItem> items) {
			this.items = items;
		}
	}

}
