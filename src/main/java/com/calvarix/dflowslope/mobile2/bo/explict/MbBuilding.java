/*
 * Groups the data holders and form definitions for buildings as static nested classes; the outer
 * class has no instance fields. Info carries a building summary and a mutable list of
 * AreaQuickFindInfo entries. BuildingCommonQuickFindInfo keeps named CommonQuickFindInfoType
 * counters, each of which starts at a count of one when created. AreaForms holds the area and
 * height unit enums and the create and edit forms. EditForm inherits every CreateForm field and
 * adds only an id, and each form has its own ValidationException that can carry the form back to
 * the caller.
 */
package com.calvarix.dflowslope.mobile2.bo.explict;

import com.calvarix.commons.util.app.form.FieldInteger;
import com.calvarix.commons.util.app.form.FieldString;
import com.calvarix.commons.util.app.form.Form;
import com.calvarix.commons.util.app.form.FormValidationException;
import com.calvarix.dflowslope.mobile2.Utility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"serial"})
public class MbBuilding {
	private static final long serialVersionUID = 1L;

	// Among this class's methods, only id, name, address, description and notes can be changed;
	// the other fields keep their initial values.
	public static class Info {
		private static final long serialVersionUID = 1L;
		
	    private Integer id;
	    /**
	     * Both permission fields are final and set to the NONE bit value from Utility.ALLOW, so
	     * their getters report that value for every instance.
	     */
	    private final Integer bitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
	    private final Integer bitAreaPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
	    /**
	     * The three image ids are final and fixed at 0, as are the work order, project and
	     * correspondence counts further down.
	     */
	    private final Integer frontOfBuildingId = 0;
	    private final Integer roofPlanId = 0;
	    private final Integer aerialViewId = 0;
	    private String name = "";
	    /**
	     * numberOfEvents, latitude, longitude and autoGeocoded start as null, while the string
	     * fields start empty, so code that unboxes these getters' results must check for null
	     * first.
	     */
	    private Integer numberOfEvents;
	    private String complexName = "";
	    private String nickName = "";
	    private BigDecimal latitude;
	    private BigDecimal longitude;
	    private Boolean autoGeocoded;
	    /**
	     * The capitalised field name differs from the lower-case parameter of setAddress, which is
	     * why that setter can assign it without this.
	     */
	    private String Address = "";
	    private String description = "";
	    private String notes = "";
	    private final Integer numberOfWorkOrders = 0;
	    private final Integer numberOfProjects = 0;
	    private final Integer numberOfCorrespondences = 0;
	    /**
	     * The list is final but mutable: getAreas returns this same list, so callers fill it in
	     * place rather than replace it.
	     */
	    private final ArrayList<AreaQuickFindInfo> areas = new ArrayList<AreaQuickFindInfo>();

		public Integer getNumberOfEvents() {
			return numberOfEvents;
		}

		public Integer getBitPERMISSIONS() {
			return bitPERMISSIONS;
		}	

		public Integer getBitAreaPERMISSIONS() {
			return bitAreaPERMISSIONS;
		}	
		
		public Integer getNumberOfWorkOrders() {
			return numberOfWorkOrders;
		}

		public Integer getNumberOfProjects() {
			return numberOfProjects;
		}

		public ArrayList<AreaQuickFindInfo> getAreas() {
			return areas;
		}	

	    public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

	    public Integer getfrontOfBuildingId() {
			return frontOfBuildingId;
	    	}
	    
	    public Integer getRoofPlanId() {
			return roofPlanId;
	    	}	    

	    public Integer getAerialViewId() {
			return aerialViewId;
	    	}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNickName() {
			return nickName;
		}

		public String getAddress() {
			return Address;
		}

		public void setAddress(String address) {
			Address = address;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getNotes() {
			return notes;
		}

		public void setNotes(String notes) {
			this.notes = notes;
		}

		public BigDecimal getLatitude() {
			return latitude;
		}

		public BigDecimal getLongitude() {
			return longitude;
		}

		public Boolean getAutoGeocoded() {
			return autoGeocoded;
		}

		public Integer getNumberOfCorrespondences() {
			return numberOfCorrespondences;
		}
		
	}
	
	public static class BuildingCommonQuickFindInfo{
		private static final long serialVersionUID = 1L;

		/**
		 * Callers add types through getTypes, and nothing prevents two entries with the same name;
		 * getByStatusName then returns the earlier one.
		 */
		final ArrayList<CommonQuickFindInfoType> types = new ArrayList<CommonQuickFindInfoType>();
		

		public ArrayList<CommonQuickFindInfoType> getTypes() {
			return types;
		}		

		/**
		 * Scans types in list order and returns the first entry whose name equals _name ignoring
		 * case, or null when the list is empty or nothing matches. For example, with types "Open"
		 * and "Closed", the name "OPEN" returns the "Open" entry. A null _name never matches,
		 * because equalsIgnoreCase returns false for null.
		 */
		public CommonQuickFindInfoType getByStatusName(String _name){
			for (CommonQuickFindInfoType _type : types){
				if (_type.getTypeName().equalsIgnoreCase(_name)) {
					return _type;
				}
			}
			
			return null;
		}

	}
	
	// One quick-find result made of an id, name, type, subtype and status date; the strings start
	// empty, while Id and statusDate start null.
	public static class CommonQuickFindInfoItem {
		private static final long serialVersionUID = 1L;

		private Integer Id;
		private String name = "";
		private String type = "";
		private String subType = "";
		private Date statusDate;
		
		public Integer getId() {
			return Id;
		}
		public void setId(Integer id) {
			Id = id;
		}
		public String getName() {
			return this.name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getType() {
			return this.type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public Date getStatusDate() {
			return statusDate;
		}
		public void setStatusDate(Date statusDate) {
			this.statusDate = statusDate;
		}
		public String getSubType() {
			return subType;
		}
		public void setSubType(String subType) {
			this.subType = subType;
		}	
	
	}
	
	// A named counter. Both constructors call incrementCount, so a new instance starts at a count
	// of 1, not 0.
	public static class CommonQuickFindInfoType {
		private static final long serialVersionUID = 1L;

		/**
		 * The field initialiser runs before the constructor body, so incrementCount sees 0 and
		 * leaves 1.
		 */
		private Integer count = 0;
		private String typeName = "";
		
		public CommonQuickFindInfoType(){
			this.typeName = "";
			incrementCount();
		}
		
		/**
		 * A null _status is stored as the name as it stands, and getByStatusName would then call
		 * equalsIgnoreCase on that null when it reaches this entry.
		 */
		public CommonQuickFindInfoType(String _status){
			this.typeName = _status;
			incrementCount();
		}
		
		public Integer getCount() {
			return count;
		}
		/**
		 * Replaces the count outright, including the initial 1; a null here makes a later
		 * incrementCount throw, because count++ unboxes the Integer.
		 */
		public void setCount(Integer count) {
			this.count = count;
		}
		public String getTypeName() {
			return typeName;
		}
		public void incrementCount(){
			this.count++;
		}
	
	}

	// Holds the area and height unit enums and the create and edit forms.
	public static class AreaForms {
		/**
		 * Area units, each with a long display label, a short value used for lookup, and an order
		 * number matching its declaration position from 0 to 5.
		 */
		public enum AREA { 
		    SQINCHES("square inches (sq.in.)","sq.in.",0),
		    SQFEET("square feet (sq.ft.)","sq.ft.",1),
		    SQYARDS("square yards (sq.yd.)","sq.yd.",2),
		    SQCENTIMETERS("square centimeters (cm^2)","cm^2",3),
		    SQMETERS("square meters (m^2)","m^2",4),
		    SQUARES("squares", "squares", 5);

			private final String label;
			private final String value;
			private final Integer order;


		    private AREA(final String _label, final String _value, final Integer _order) {
		        this.label = _label;
		        this.value = _value;
		        this.order = _order;
		    }
		    
		    /**
		     * Matches text against the short value, not the label, ignoring case, and returns null
		     * when nothing matches or text is null. For example, "SQ.FT." gives SQFEET, but
		     * "square feet (sq.ft.)" gives null.
		     */
		    public static AREA fromString(String text) {
		        for (AREA a : AREA.values()) {
		            if (a.getValue().equalsIgnoreCase(text)) {
		                return a;
		            }
		        }
		        return null;
		    }

		    /**
		     * Returns the long label, so a unit printed or shown in a list reads like "square feet
		     * (sq.ft.)" rather than the constant name.
		     */
		    @Override
		    public String toString() {
		        return label;
		    }

			public String getLabel() {
				return label;
			}

			public String getValue() {
				return value;
			}
			
			public Integer getOrder() {
				return order;
			}
		}	
		
		/**
		 * Height units, laid out like AREA, with the same label, value and order fields and the
		 * same lookup rules.
		 */
		public enum HEIGHT { 
		    INCHES("inches (in.)","in.",0),
		    FEET("feet (ft.)","ft.",1),
		    YARDS("yards (yd.)","yd.",2),
		    CENTIMETERS("centimeters (cm)","cm",3),
		    METERS("meters (m)","m",4),
		    STORIES("stories", "stories", 5);

			private final String label;
			private final String value;
			private final Integer order;

		    private HEIGHT(final String _label, final String _value, final Integer _order) {
		        this.label = _label;
		        this.value = _value;
		        this.order = _order;
		    }
		    
		    /**
		     * Same lookup as AREA.fromString: "FT." returns FEET, and unknown or null text returns
		     * null.
		     */
		    public static HEIGHT fromString(String text) {
		        for (HEIGHT a : HEIGHT.values()) {
		            if (a.getValue().equalsIgnoreCase(text)) {
		                return a;
		            }
		        }
		        return null;
		    }
		    
		    
			/**
			 * Builds a new list on each call, with one FieldOption per unit in declaration order.
			 * The short value is the option id and the long label its text, for example id "ft."
			 * with label "feet (ft.)". Changing the returned list does not affect later calls.
			 */
			public static ArrayList<FieldOption> getFieldOptions() {
				ArrayList<FieldOption> fieldOptions = new ArrayList<FieldOption>();
				for (HEIGHT opt : HEIGHT.values()) {
					fieldOptions.add(new FieldOption(opt.getValue(),opt.getLabel()));
				}
				return fieldOptions;
			}

		    @Override
		    public String toString() {
		        return label;
		    }

			public String getLabel() {
				return label;
			}

			public String getValue() {
				return value;
			}
			
			public Integer getOrder() {
				return order;
			}
		}		
		
		/**
		 * One field object per input. Most field objects are final and created up front, so values
		 * are read and written through the returned objects; only contractorId and customFields
		 * can be swapped through setters.
		 */
		public static class CreateForm extends Form {
	
			private static final long serialVersionUID = 1L;
			private final FieldString whoCreated = new FieldString();
			private final FieldString whoModified = new FieldString();			
			
			private final FieldString numberalt = new FieldString();
			private final FieldString name = new FieldString();
			private final FieldString root = new FieldString();
			private final FieldString notes = new FieldString();
			/**
			 * Units for length, width and volume are plain string fields, whereas units for height
			 * and area are FieldWithOptions, declared further down.
			 */
			private final FieldString datumUnitsLength = new FieldString();
			private final FieldString datumUnitsWidth = new FieldString();
			private final FieldString datumUnitsVolume = new FieldString();
			private final FieldString datumValueLength = new FieldString();
			private final FieldString datumValueWidth = new FieldString();
			private final FieldString datumValueHeight = new FieldString();
			private final FieldString datumValueArea = new FieldString();
			private final FieldString datumValueVolume = new FieldString();
			private final FieldString datumLabelLength = new FieldString();
			private final FieldString datumLabelWidth = new FieldString();
			private final FieldString datumLabelHeight = new FieldString();
			private final FieldString datumLabelArea = new FieldString();
			private final FieldString datumLabelVolume = new FieldString();

			/**
			 * The Other fields form a units, value and label triple, like those of the named
			 * dimensions.
			 */
			private final FieldString datumUnitsOther = new FieldString();
			private final FieldString datumValueOther = new FieldString();
			private final FieldString datumLabelOther = new FieldString();
			
			private final FieldString roofaccessNotes = new FieldString();
			private final FieldString roofinsulation1Notes = new FieldString();
			private final FieldString roofinsulation2Notes = new FieldString();
			private final FieldString currentRoofSystemNotes = new FieldString();	

			private final FieldInteger rootId = new FieldInteger();
			private final FieldInteger currentRoofCondition = new FieldInteger();		
			
			/**
			 * Areas 1 and 2 each pair a type field with a subtype field, as the deck fields below
			 * do.
			 */
			private final FieldWithOptions areaType1ListName = new FieldWithOptions();
			private final FieldWithOptions areaSubtype1ListName = new FieldWithOptions();
			private final FieldWithOptions areaType2ListName = new FieldWithOptions();
			private final FieldWithOptions areaSubtype2ListName = new FieldWithOptions();

			private final FieldWithOptions deckTypeListName = new FieldWithOptions();
			private final FieldWithOptions deckSubtypeListName = new FieldWithOptions();

			private final FieldWithOptions roofaccessListName = new FieldWithOptions();
			private final FieldWithOptions roofinsulation1ListName = new FieldWithOptions();
			private final FieldWithOptions roofinsulation2ListName = new FieldWithOptions();
			private final FieldWithOptions currentRoofSystemListName = new FieldWithOptions();
			
			private final FieldWithOptions datumLabelSlopeListName = new FieldWithOptions();
			private final FieldWithOptions datumValueSlopeListName = new FieldWithOptions();
			private final FieldWithOptions datumValueDrainageListName = new FieldWithOptions();

			private FieldWithOptions roofMembraneTypeListName = new FieldWithOptions();
			private FieldWithOptions roofMembraneMilListName = new FieldWithOptions();
			private FieldWithOptions roofMembraneColorListName = new FieldWithOptions();

			private FieldWithOptions roofInsulationType1AttachmentMethodListName = new FieldWithOptions();
			private FieldWithOptions roofInsulationType1AttachmentTypeListName = new FieldWithOptions();
			private FieldWithOptions roofInsulationType2AttachmentMethodListName = new FieldWithOptions();
			private FieldWithOptions roofInsulationType2AttachmentTypeListName = new FieldWithOptions();	
			
			private FieldInteger contractorId = new FieldInteger();
			/**
			 * The contractor's name is kept as a plain string that starts empty, next to the
			 * contractorId field object.
			 */
			private String contractorName = "";
			public String getContractorName() {
				return contractorName;
			}

			public void setContractorName(String contractorName) {
				this.contractorName = contractorName;
			}

			private final FieldWithOptions currentRoofSurfacing = new FieldWithOptions();
			
			final private FieldWithOptions datumUnitsHeight = new FieldWithOptions();
			final private FieldWithOptions datumUnitsArea = new FieldWithOptions();

			/**
			 * Starts as an empty list; setCustomFields replaces the reference itself, so a list
			 * fetched earlier no longer reflects the form.
			 */
			private List<MbCustomField> customFields = new ArrayList<MbCustomField>();
		    /**
		     * Fixed at the NONE bit value, as in Info.
		     */
		    private final Integer bitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();

			public Integer getBitPERMISSIONS() {
				return bitPERMISSIONS;
			}
			
		    public FieldInteger getCurrentRoofCondition() {
				return currentRoofCondition;
			}

			public FieldString getWhoCreated() {
			    return whoCreated;
			}

			public FieldString getWhoModified() {
			    return whoModified;
			}

			public FieldString getNumberalt() {
			    return numberalt;
			}

			public FieldString getName() {
			    return name;
			}

			public FieldString getRoot() {
			    return root;
			}

			public FieldString getNotes() {
			    return notes;
			}

			public FieldString getDatumUnitsLength() {
			    return datumUnitsLength;
			}

			public FieldString getDatumUnitsWidth() {
			    return datumUnitsWidth;
			}

			public FieldString getDatumUnitsVolume() {
			    return datumUnitsVolume;
			}

			public FieldString getDatumValueLength() {
			    return datumValueLength;
			}

			public FieldString getDatumValueWidth() {
			    return datumValueWidth;
			}

			public FieldString getDatumValueHeight() {
			    return datumValueHeight;
			}

			public FieldString getDatumValueArea() {
			    return datumValueArea;
			}

			public FieldString getDatumValueVolume() {
			    return datumValueVolume;
			}

			public FieldString getDatumLabelLength() {
			    return datumLabelLength;
			}

			public FieldString getDatumLabelWidth() {
			    return datumLabelWidth;
			}

			public FieldString getDatumLabelHeight() {
			    return datumLabelHeight;
			}

			public FieldString getDatumLabelArea() {
			    return datumLabelArea;
			}

			public FieldString getDatumLabelVolume() {
			    return datumLabelVolume;
			}

			public FieldString getDatumUnitsOther() {
			    return datumUnitsOther;
			}

			public FieldString getDatumValueOther() {
			    return datumValueOther;
			}

			public FieldString getDatumLabelOther() {
			    return datumLabelOther;
			}

			public FieldString getRoofaccessNotes() {
			    return roofaccessNotes;
			}

			public FieldString getRoofinsulation1Notes() {
			    return roofinsulation1Notes;
			}

			public FieldString getRoofinsulation2Notes() {
			    return roofinsulation2Notes;
			}

			public FieldString getCurrentRoofSystemNotes() {
			    return currentRoofSystemNotes;
			}

			public FieldInteger getRootId() {
			    return rootId;
			}

			public FieldWithOptions getDatumUnitsHeight() {
			    return datumUnitsHeight;
			}

			public FieldWithOptions getDatumUnitsArea() {
			    return datumUnitsArea;
			}

			public FieldWithOptions getAreaType1ListName() {
			    return areaType1ListName;
			}

			public FieldWithOptions getAreaSubtype1ListName() {
			    return areaSubtype1ListName;
			}

			public FieldWithOptions getAreaType2ListName() {
			    return areaType2ListName;
			}

			public FieldWithOptions getAreaSubtype2ListName() {
			    return areaSubtype2ListName;
			}

			public FieldWithOptions getDeckTypeListName() {
			    return deckTypeListName;
			}

			public FieldWithOptions getDeckSubtypeListName() {
			    return deckSubtypeListName;
			}

			public FieldWithOptions getRoofaccessListName() {
			    return roofaccessListName;
			}

			public FieldWithOptions getRoofinsulation1ListName() {
			    return roofinsulation1ListName;
			}

			public FieldWithOptions getRoofinsulation2ListName() {
			    return roofinsulation2ListName;
			}

			public FieldWithOptions getCurrentRoofSystemListName() {
			    return currentRoofSystemListName;
			}

			public FieldWithOptions getDatumLabelSlopeListName() {
			    return datumLabelSlopeListName;
			}

			public FieldWithOptions getDatumValueSlopeListName() {
			    return datumValueSlopeListName;
			}			
			
			public FieldWithOptions getDatumValueDrainageListName() {
			    return datumValueDrainageListName;
			}

			public FieldWithOptions getRoofMembraneTypeListName() {
				return roofMembraneTypeListName;
			}

			public FieldWithOptions getRoofMembraneMilListName() {
				return roofMembraneMilListName;
			}

			public FieldWithOptions getRoofMembraneColorListName() {
				return roofMembraneColorListName;
			}

			public FieldWithOptions getRoofInsulationType1AttachmentMethodListName() {
				return roofInsulationType1AttachmentMethodListName;
			}	

			public FieldWithOptions getRoofInsulationType1AttachmentTypeListName() {
				return roofInsulationType1AttachmentTypeListName;
			}	

			public FieldWithOptions getRoofInsulationType2AttachmentMethodListName() {
				return roofInsulationType2AttachmentMethodListName;
			}	

			public FieldWithOptions getRoofInsulationType2AttachmentTypeListName() {
				return roofInsulationType2AttachmentTypeListName;
			}	
			
			public FieldInteger getContractorId() {
				return contractorId;
			}

			/**
			 * Swaps the whole field object; references obtained earlier from getContractorId still
			 * point to the old one.
			 */
			public void setContractorId(FieldInteger contractorId) {
				this.contractorId = contractorId;
			}
					
			public FieldWithOptions getCurrentRoofSurfacing() {
				return currentRoofSurfacing;
			}			
			
			public List<MbCustomField> getCustomFields() {
				return customFields;
			}

			public void setCustomFields(List<MbCustomField> customFields) {
				this.customFields = customFields;
			}

			/**
			 * Carries the CreateForm whose validation failed, so the caller can read the submitted
			 * values back through getForm.
			 */
			public static class ValidationException extends FormValidationException{
				
				
				private static final long serialVersionUID = 1L;
				
				private CreateForm form;

				public ValidationException(CreateForm _form){
					super(_form);
					this.form = _form;
				};
				
				/**
				 * Passes the superclass a new MbEvent create form and leaves this class's form
				 * null, so getForm returns null until setForm is called.
				 */
				public ValidationException(){
					super(new MbEvent.Forms.CreateForm());
					
				}
				
				public CreateForm getForm() {
					return this.form;
				}
				
				public void setForm(CreateForm form) {
					this.form = form;
				}
			}


		}

		/**
		 * Adds only an id field, inheriting every create field. Its ValidationException extends
		 * FormValidationException directly, not CreateForm.ValidationException, so a handler for
		 * the create exception does not catch it.
		 */
		public static class EditForm extends CreateForm {
			
			public static final long serialVersionUID = 0L;
			
			private FieldInteger id = new FieldInteger();
			
			public FieldInteger getId() {
				return id;
			}
			
			public void setId(FieldInteger id) {
				this.id = id;
			}

			public static class ValidationException extends FormValidationException{
				
				private static final long serialVersionUID = 1L;
				
				private EditForm form;

				
				public ValidationException(EditForm _form){
					super(_form);
					this.form = _form;
				};
				
				/**
				 * Uses the superclass's no-argument constructor and leaves form null until setForm
				 * is called.
				 */
				public ValidationException(){
					super();
					
				}
				
				public EditForm getForm() {
					return this.form;
				}
				
				public void setForm(EditForm form) {
					this.form = form;
				}
			}
		}
		
	}
	
	// An area's id and name, the element type of Info.getAreas; both start null.
	public static class AreaQuickFindInfo {
		private static final long serialVersionUID = 1L;

		private Integer Id;
		private String name;
		
		public Integer getId() {
			return Id;
		}
		public void setId(Integer id) {
			Id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}	
}
