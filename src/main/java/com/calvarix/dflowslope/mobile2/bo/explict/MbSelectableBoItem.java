package com.calvarix.dflowslope.mobile2.bo.explict;

/**
 * Collection entry that the server may mark as the selected one (e.g. the current upload folder).
 */
public class MbSelectableBoItem extends MbCollectionBoItem {

	private static final long serialVersionUID = 1L;

	private boolean selected = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
