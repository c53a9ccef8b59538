/*
 * Collects validation errors in an ordered, serializable list. Callers append single items or
 * merge in another report, and test for errors by checking whether the list is non-empty.
 * getErrors hands out the live list and setErrors adopts the caller's list, so changes made
 * through either are seen by the report.
 */
package com.calvarix.commons.util.app;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ValidationReport implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ValidationReportItem> errors = new LinkedList<ValidationReportItem>();
	

	/**
	 * Appends the other report's items after the existing ones; duplicates are kept and the other
	 * report is left unchanged.
	 */
	public void add(ValidationReport vr) {
		this.errors.addAll(vr.getErrors());
	}

	public boolean hasErrors() {
		return errors.size() > 0;
	}

	public void clear() {
		errors.clear();
	}

	public List<ValidationReportItem> getErrors() {
		return errors;
	}

    /**
     * Replaces the list by reference, so later additions through this report also change the
     * caller's list.
     */
    public void setErrors(List<ValidationReportItem> errors) {
        this.errors = errors;
    }

    public void addError(ValidationReportItem error) {
        this.errors.add(error);
    }

}
