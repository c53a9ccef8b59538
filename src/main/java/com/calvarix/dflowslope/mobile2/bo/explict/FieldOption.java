package com.calvarix.dflowslope.mobile2.bo.explict;

import java.io.Serializable;

/**
 * One choice of a list: an id (kept as text) and the value shown for it. Spinners show an option
 * through toString, which gives the value.
 */
public class FieldOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String value;

	public FieldOption() {
	}

	public FieldOption(String _id, String _value) {
		this.id = _id;
		this.value = _value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}

}
