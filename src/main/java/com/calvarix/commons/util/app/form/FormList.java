/*
 * A linked list that is itself a FormObject. Its own error list is held apart from its elements.
 * FormTools collects this list's errors and then walks any elements that are themselves
 * FormObjects.
 */
package com.calvarix.commons.util.app.form;

import com.calvarix.commons.util.app.ValidationReportItem;

import java.util.LinkedList;
import java.util.List;

public class FormList<T> extends LinkedList<T> implements FormObject {
	private static final long serialVersionUID = 0L;

	public FormList() {
		super();
	}

	@Override
	public List<ValidationReportItem> getErrors() {
		return errors;
	}

	@Override
	public void setErrors(List<ValidationReportItem> _errors) {
		this.errors = _errors;
	}
	private List<ValidationReportItem> errors = new LinkedList<ValidationReportItem>();
}
