/*
 * Contract for serializable objects that carry a replaceable list of validation errors, which
 * FormTools gathers and clears.
 */
package com.calvarix.commons.util.app.form;

import com.calvarix.commons.util.app.ValidationReportItem;

import java.io.Serializable;
import java.util.List;

public interface FormObject extends Serializable {
	public List<ValidationReportItem> getErrors();
	public void setErrors(List<ValidationReportItem> _errors);
}
