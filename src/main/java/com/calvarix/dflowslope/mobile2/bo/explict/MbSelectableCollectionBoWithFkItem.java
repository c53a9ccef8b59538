package com.calvarix.dflowslope.mobile2.bo.explict;

/**
 * Collection entry pointing at a row of another table, with a flag telling whether it may be
 * selected (opened, or marked for removal).
 */
public class MbSelectableCollectionBoWithFkItem extends MbCollectionBoWithFkItem {

	private static final long serialVersionUID = 1L;

	private boolean selectable = false;

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

}
