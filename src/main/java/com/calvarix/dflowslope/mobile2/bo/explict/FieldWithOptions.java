package com.calvarix.dflowslope.mobile2.bo.explict;

import com.calvarix.commons.util.app.form.FieldString;

import java.util.ArrayList;

/**
 * A text field whose value is picked from a named list of options. listId is the id of the
 * picked option where the list is keyed by number; it stays null until set.
 */
public class FieldWithOptions extends FieldString {

	private static final long serialVersionUID = 1L;

	private String listName;
	private Integer listId;
	private ArrayList<FieldOption> options = new ArrayList<FieldOption>();

	public FieldWithOptions() {
		super();
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public Integer getListId() {
		return listId;
	}

	public void setListId(Integer listId) {
		this.listId = listId;
	}

	public ArrayList<FieldOption> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<FieldOption> options) {
		this.options = options;
	}

}
