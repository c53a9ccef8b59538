package com.calvarix.dflowslope.mobile2.bo.explict;

import com.calvarix.commons.util.app.ValidationReport;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * The server's answer for one item of a batch (e.g. one document of a delete): the item's id and
 * name with the errors met while handling it. The item succeeded when the report has no errors.
 */
public class MbCollectionBoItemwithErrorReport extends MbCollectionBoItem {

	private static final long serialVersionUID = 1L;

	private ValidationReport errorReport = new ValidationReport();

	public ValidationReport getErrorReport() {
		return errorReport;
	}

	public void setErrorReport(ValidationReport errorReport) {
		this.errorReport = errorReport;
	}

	@JsonIgnore
	public boolean isSuccessfull() {
		return errorReport == null || !errorReport.hasErrors();
	}

}
