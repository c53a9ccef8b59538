package com.calvarix.commons.util.app.form;

import com.calvarix.commons.util.app.ValidationReportItem;

import java.util.LinkedList;
import java.util.List;

/**
 * A form field: one value of type T with its own validation errors.
 */
public abstract class Field<T> implements FormObject {

	private static final long serialVersionUID = 0L;

	private T value;

	private List<ValidationReportItem> errors = new LinkedList<ValidationReportItem>();

	/**
	 * Whether a form must have this field filled in; false unless set.
	 */
	private boolean required = false;

	public Field() {
	}

	public Field(T _value) {
		this.value = _value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T _value) {
		this.value = _value;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean _required) {
		this.required = _required;
	}

	@Override
	public List<ValidationReportItem> getErrors() {
		return errors;
	}

	@Override
	public void setErrors(List<ValidationReportItem> _errors) {
		this.errors = _errors;
	}
}
