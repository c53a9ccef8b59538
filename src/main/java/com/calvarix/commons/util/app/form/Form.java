/*
 * Abstract base for forms that keeps their own validation error list, which starts out empty.
 * getErrors returns the live list, so FormTools can gather and clear errors in place. setErrors
 * replaces the list by reference.
 */
package com.calvarix.commons.util.app.form;

import com.calvarix.commons.util.app.ValidationReportItem;

import java.util.LinkedList;
import java.util.List;

public abstract class Form implements FormObject {

	private static final long serialVersionUID = 0L;

	public Form() {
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
