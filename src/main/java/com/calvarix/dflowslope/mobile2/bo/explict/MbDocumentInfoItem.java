/*
 * Extends a collection item with a server path, comments, and an annotation status and tag. Only
 * the status has a setter, so the others keep their empty initial values.
 */
package com.calvarix.dflowslope.mobile2.bo.explict;

public class MbDocumentInfoItem extends MbCollectionBoItem {

	private static final long serialVersionUID = 1L;
	
	private String serverDocPath = "";
	private String comments = "";
	/**
	 * Starts at 0, equal to ANNOTATION_STATUS.NONE.getValue(); setAnnotationStatus accepts any
	 * Integer, not only the three enum values.
	 */
	private Integer annotationStatus = 0;
	private String annotationTag = "";
	
	public String getServerDocPath() {
		return serverDocPath;
	}
	

	public enum ANNOTATION_STATUS{
		NONE(0),
		ORIGINAL_IMAGE(1),
		ANNOTATED_IMAGE(2);
		
		private final Integer value;
		
		private ANNOTATION_STATUS(Integer value) {
			this.value = value;
		}
		
		public Integer getValue() {
			return this.value;
		}
		
	}

	public String getComments() {
		return comments;
	}
	

	public Integer getAnnotationStatus() {
		return annotationStatus;
	}

	public void setAnnotationStatus(Integer annotationStatus) {
		this.annotationStatus = annotationStatus;
	}

	public String getAnnotationTag() {
		return annotationTag;
	}
}
