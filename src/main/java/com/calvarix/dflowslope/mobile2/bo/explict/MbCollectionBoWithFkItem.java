/*
 * Adds an id in another table, starting at 0 rather than null, to a collection item, and prints as
 * the item's name.
 */
package com.calvarix.dflowslope.mobile2.bo.explict;

public class MbCollectionBoWithFkItem extends MbCollectionBoItem {

	private static final long serialVersionUID = 1L;

	private Integer otherTableId = 0;

	public Integer getOtherTableId() {
		return otherTableId;
	}

	public void setOtherTableId(Integer otherTableId) {
		this.otherTableId = otherTableId;
	}
	
	@Override
	public String toString(){
		return this.getName();
	}

}
