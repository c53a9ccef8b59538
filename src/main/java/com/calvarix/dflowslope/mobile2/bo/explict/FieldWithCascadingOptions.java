package com.calvarix.dflowslope.mobile2.bo.explict;

import com.calvarix.commons.util.app.form.FieldString;

import java.util.ArrayList;

/**
 * A text field over a named list of options that each carry their follow-on options (e.g. types
 * with their subtypes).
 */
public class FieldWithCascadingOptions extends FieldString {

	private static final long serialVersionUID = 1L;

	private String listName;
	private ArrayList<FieldCascadingOption> options = new ArrayList<FieldCascadingOption>();

	public FieldWithCascadingOptions() {
		super();
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public ArrayList<FieldCascadingOption> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<FieldCascadingOption> options) {
		this.options = options;
	}

}
