/*
 * Groups the mobile-side types for calendar events: a flat QuickFindInfo summary with non-null
 * defaults, PRIORITY and STATUS enums that map between display labels, stored values and a sort
 * order, a Query that adds date parts, participants and a time zone to QueryBase, and the create
 * and edit forms. EditForm extends CreateForm, so it inherits every field, the list names set in
 * CreateForm's constructor and the permission default, and adds only an id. Each form has its own
 * nested ValidationException that hands the form back to the caller through getForm.
 */
package com.calvarix.dflowslope.mobile2.bo.explict;

import com.calvarix.commons.util.app.form.FieldDate;
import com.calvarix.commons.util.app.form.FieldInteger;
import com.calvarix.commons.util.app.form.FieldString;
import com.calvarix.commons.util.app.form.Form;
import com.calvarix.commons.util.app.form.FormValidationException;
import com.calvarix.dflowslope.mobile2.Utility;
import com.calvarix.dflowslope2.engine.bo.base.QueryBase;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

import java.util.ArrayList;
import java.util.List;

/**
 * MbEvent, Mobile Explicit Bo for Event.
 *
 */
public class MbEvent {




	/**
	 * Event summary whose fields all start non-null (id 0, empty strings, a white color), so any
	 * property can be read before a setter has run.
	 */
	public static class QuickFindInfo {
		
		private Integer id = 0;
		private String startTime = "";
		private String endTime = "";
		/**
		 * Hex RGB color string; it stays white unless setEventColor replaces it.
		 */
		private String eventColor = "#FFFFFF";
		private String title = "";
		private String summary = "";

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}
	
		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getEventColor() {
			return eventColor;
		}

		public void setEventColor(String eventColor) {
			this.eventColor = eventColor;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}


		
		

	}
	
	// Enum dropdown options
	public enum PRIORITY {
		
		/**
		 * Each constant carries a display label, a stored value and a sort order; here label and
		 * value are equal, and order runs 0 to 2 from HIGH to LOW.
		 */
		HIGH			("High", "High", 0), 
		NORMAL			("Normal", "Normal", 1),
		LOW				("Low", "Low", 2);
		
		private final String label;
		private final String value;
		private final Integer order;
		
		PRIORITY(String _label, String _value, Integer _order)
		{
			label = _label;	
			value = _value;
			order = _order;
		}
	    /**
	     * Compares the argument with each constant's value, ignoring case, in declaration order,
	     * so fromString("normal") returns NORMAL; unknown input returns null, and so does null
	     * because equalsIgnoreCase(null) is false, so callers must handle a null result.
	     */
	    static public PRIORITY fromString(String value)
	    {
	        for (PRIORITY priority : values())
	            if (priority.getValue().equalsIgnoreCase(value))
	            	return priority;
	        return null;
	    }
	
	    /**
	     * Returns the label rather than the constant name, so concatenation shows "High" while
	     * name() still gives "HIGH".
	     */
	    @Override
	    public String toString()
	    {
	        return label;
	    }
	    
		public String getLabel()
		{
			return label;
		}
		
		public String getValue()
		{
			return value;
		}
		
		/**
		 * Sort position kept as its own field rather than taken from ordinal(), though here both
		 * give the same numbers.
		 */
		public Integer getOrder() { return order; }
	    
	}
	
	/**
	 * Same label, value and order layout as PRIORITY, with order running 0 to 3 from PROPOSED to
	 * CANCELED.
	 */
	public enum STATUS {
		
		PROPOSED		("Proposed", "Proposed", 0),
		TENTATIVE		("Tentative", "Tentative", 1),
		CONFIRMED		("Confirmed", "Confirmed", 2),
		CANCELED		("Canceled", "Canceled", 3);
		
		private final String label;
		private final String value;
		private final Integer order;
		
		STATUS(String _label, String _value, Integer _order)
		{
			label = _label;	
			value = _value;
			order = _order;
		}
	    /**
	     * Case-insensitive lookup by value, e.g. fromString("CONFIRMED") gives CONFIRMED; null or
	     * unknown input returns null.
	     */
	    static public STATUS fromString(String value)
	    {
	        for (STATUS status : values())
	            if (status.getValue().equalsIgnoreCase(value))
	            	return status;
	        return null;
	    }
	
	    @Override
	    public String toString()
	    {
	        return label;
	    }
	    
	    public String getLabel()
		{
			return label;
		}
		
		public String getValue()
		{
			return value;
		}
		
		public Integer getOrder() { return order; }
		
	}
	
	/**
	 * Event search criteria added on top of what QueryBase holds.
	 */
	public static class Query extends QueryBase {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Field initializers run before this body, so timeZone is already "" here; the date parts
		 * start at -1 rather than null, so unboxing them cannot throw a NullPointerException, and
		 * participant starts as an empty, mutable ArrayList.
		 */
		public Query() {
			month = -1;
			day = -1;
			year = -1;
			participant = new ArrayList<DfRootObject>();
		}
		
		private Integer month;
		
		private Integer day;
		
		private Integer year;
		
		private List<DfRootObject> participant;
		
		public Integer getMonth() {
			return month;
		}

		public void setMonth(Integer month) {
			this.month = month;
		}

		public Integer getDay() {
			return day;
		}

		public void setDay(Integer day) {
			this.day = day;
		}

		public Integer getYear() {
			return year;
		}

		public void setYear(Integer year) {
			this.year = year;
		}

		public List<DfRootObject> getParticipant() {
			return participant;
		}

		/**
		 * Stores the given reference without copying, so later changes to the caller's list show
		 * through this query, and passing null makes getParticipant return null.
		 */
		public void setParticipant(List<DfRootObject> participant) {
			this.participant = participant;
		}
		
		/**
		 * Declared after the constructor but still initialized before its body runs.
		 */
		private String timeZone = "";

		public String getTimeZone() {
			return timeZone;
		}

		public void setTimeZone(String timeZone) {
			this.timeZone = timeZone;
		}
		
	}
	
	public static class Forms {
		
		
		/**
		 * Event input form; EditForm builds on it, so any field added here also appears on edit
		 * forms.
		 */
		public static class CreateForm extends Form {

			
			private static final long serialVersionUID = 1L;

			/**
			 * Public, static and not final, so this one value of 30 is shared by every form and
			 * any code can reassign it.
			 */
			public static Integer DEFAULT_DURATION = 30;
					
			private FieldString title = new FieldString();
			
			private FieldString timeZoneID = new FieldString();
			
			private FieldDate startTime = new FieldDate();
			private FieldDate endTime = new FieldDate();
			private FieldWithOptions status = new FieldWithOptions();
			private FieldWithOptions priority = new FieldWithOptions();
			/**
			 * These lists start empty and non-null; their setters put in the caller's list
			 * instance as given.
			 */
			private ArrayList<MbCollectionBoWithFkItem> locks = new ArrayList<MbCollectionBoWithFkItem>();
			private FieldString summary = new FieldString();
			
			private FieldWithOptions type = new FieldWithOptions();
			private FieldWithOptions subtype = new FieldWithOptions();
			
			private ArrayList<MbRelationship.QuickFindInfo> participants = new ArrayList<MbRelationship.QuickFindInfo>();
			private ArrayList<MbSelectableCollectionBoWithFkItem> deleteParticipantItems = new ArrayList<MbSelectableCollectionBoWithFkItem>();
			private ArrayList<MbSelectableCollectionBoWithFkItem> deleteLockItems = new ArrayList<MbSelectableCollectionBoWithFkItem>();
			
			private Boolean ignoreSchedulingConflicts = false;
			
			/** Permission or allow rights for this business object explicitly assigned */
			private Integer bitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
			
			

			
			/**
			 * Gives the type and subtype option fields their list names, "listtype" and "subtype";
			 * EditForm's implicit constructor calls this one, so edit forms get the same names.
			 */
			public CreateForm() {
				// populate list names for type and subtype
				this.type.setListName("listtype");
				this.subtype.setListName("subtype");
			}
		
			
			public FieldString getTimeZoneID() {
				return timeZoneID;
			}
			
			
			public Boolean getIgnoreSchedulingConflicts() {
				return ignoreSchedulingConflicts;
			}

			public void setIgnoreSchedulingConflicts(Boolean ignoreSchedulingConflicts) {
				this.ignoreSchedulingConflicts = ignoreSchedulingConflicts;
			}

			public void setTimeZoneID(FieldString timeZoneID) {
				this.timeZoneID = timeZoneID;
			}	

			
			public Integer getBitPERMISSIONS() {
				return bitPERMISSIONS;
			}
			public void setBitPERMISSIONS(Integer _bitPERMISSIONS) {
				this.bitPERMISSIONS = _bitPERMISSIONS;
			}
			public FieldString getTitle() {
				return title;
			}
			public void setTitle(FieldString title) {
				this.title = title;
			}
			public FieldDate getStartTime() {
				return startTime;
			}
			public void setStartTime(FieldDate startTime) {
				this.startTime = startTime;
			}
			public FieldDate getEndTime() {
				return endTime;
			}
			public void setEndTime(FieldDate endTime) {
				this.endTime = endTime;
			}
			
			public FieldString getSummary() {
				return this.summary;
			}
			
			public void setSummary(FieldString summary) {
				this.summary = summary;
			}
		
			public FieldWithOptions getType() {
				return type;
			}
			public void setType(FieldWithOptions type) {
				this.type = type;
			}
			public FieldWithOptions getSubtype() {
				return subtype;
			}
			public void setSubtype(FieldWithOptions subtype) {
				this.subtype = subtype;
			}
			
			public ArrayList<MbRelationship.QuickFindInfo> getParticipants() {
				return participants;
			}

			public void setParticipants(ArrayList<MbRelationship.QuickFindInfo> participants) {
				this.participants = participants;
			}
			
			public FieldWithOptions getStatus() {
				return status;
			}

			public void setStatus(FieldWithOptions status) {
				this.status = status;
			}

			public FieldWithOptions getPriority() {
				return priority;
			}

			public void setPriority(FieldWithOptions priority) {
				this.priority = priority;
			}
			
			public ArrayList<MbSelectableCollectionBoWithFkItem> getDeleteParticipantItems() {
				return deleteParticipantItems;
			}

			public void setDeleteParticipantItems(
					ArrayList<MbSelectableCollectionBoWithFkItem> deleteParticipantItems) {
				this.deleteParticipantItems = deleteParticipantItems;
			}
			
			public ArrayList<MbCollectionBoWithFkItem> getLocks() {
				return locks;
			}

			public void setLocks(
					ArrayList<MbCollectionBoWithFkItem> locks) {
				this.locks = locks;
			}
			
			public ArrayList<MbSelectableCollectionBoWithFkItem> getDeleteLockItems() {
				return deleteLockItems;
			}

			public void setDeleteLockItems(
					ArrayList<MbSelectableCollectionBoWithFkItem> deleteLockItems) {
				this.deleteLockItems = deleteLockItems;
			}

			public static class ValidationException extends FormValidationException {

				

				private static final long serialVersionUID = 1L;
				
				private CreateForm form;
				
				/**
				 * Passes one new CreateForm to the superclass and stores a second, separate one in
				 * form, so getForm and whatever the superclass keeps refer to two different empty
				 * forms.
				 */
				public ValidationException() {
					super(new CreateForm());
					form = new CreateForm();
				}
				
				/**
				 * The same form instance goes to the superclass and to getForm.
				 */
				public ValidationException(CreateForm _form) {
					super(_form);
					this.form = _form;
				}
				
				public CreateForm getForm() {
					return form;
				}
				
				public void setForm(CreateForm form) {
					this.form = form;
				}
				
			}
			
		}
		/**
		 * Adds only the event id; all other fields, defaults and list names come from CreateForm.
		 */
		public static class EditForm extends CreateForm {

			public static final long serialVersionUID = 0;

			private FieldInteger id = new FieldInteger();

			public FieldInteger getId() {
				return id;
			}


			public void setId(FieldInteger id) {
				this.id = id;
			}

			/**
			 * Inside EditForm the simple name ValidationException means this class, so code there
			 * must qualify the name to reach CreateForm's variant.
			 */
			public static class ValidationException extends FormValidationException {

				private static final long serialVersionUID = 1L;
				private EditForm form;

				/**
				 * As in the create variant, the superclass and form receive two different new
				 * EditForm instances.
				 */
				public ValidationException() {
					super(new EditForm());
					form = new EditForm();
				}
				
				public ValidationException(EditForm _form) {
					super(_form);
					this.form = _form;
				}
				
				public EditForm getForm() {
					return form;
				}
				
				public void setForm(EditForm form) {
					this.form = form;
				}
			}
		}
		
	}

}
