/*
 * Holds the data types for a mobile work order: a status enum, a report with labor, material,
 * other-charge and work-date lists, a detail record, list and quick-find rows, per-date counting
 * buckets, and input forms for status, notes and other charges. Most collections and sub-objects
 * are final fields created inline, and their getters return those same instances, so callers fill
 * or edit them in place rather than replacing them. Each form type nests a ValidationException
 * that carries a form of its own type, passing it to FormValidationException.
 */
package com.calvarix.dflowslope.mobile2.bo.explict;

import com.calvarix.commons.util.app.form.FieldDate;
import com.calvarix.commons.util.app.form.FieldDouble;
import com.calvarix.commons.util.app.form.FieldInteger;
import com.calvarix.commons.util.app.form.FieldString;
import com.calvarix.commons.util.app.form.Form;
import com.calvarix.commons.util.app.form.FormValidationException;
import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.mobile2.Utility;
import com.calvarix.dflowslope2.engine.bo.explicit.DfList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MbWorkOrder {
	
	/**
	 * Each constant carries a display label, an upper-case value used for lookup, and an order
	 * number; the order runs 1 to 10 in declaration order, so it equals ordinal() + 1.
	 */
	public enum STATUS {
		REPORTED("Reported", "REPORTED", 1),
		SCHEDULED("Scheduled", "SCHEDULED", 2),
		IN_PROGRESS("In-Progress", "IN-PROGRESS", 3),
		COMPLETED("Completed", "COMPLETED", 4),
		ON_HOLD("On-Hold", "ON-HOLD", 5),
		CANCELED("Canceled", "CANCELED", 6),
		ESTIMATE_REQUESTED("Estimate Requested", "ESTIMATE REQUESTED", 7),
		ESTIMATE_COMPLETED("Estimate Completed", "ESTIMATE COMPLETED", 8),
		BUDGETED("Budgeted / Proposed", "BUDGETED / PROPOSED", 9),
		DECLINED("Declined", "DECLINED", 10);
		
		
		private final String label;
		private final String value;
		/**
		 * Boxed Integer, so getOrder() returns an object; compare with equals or intValue rather
		 * than ==.
		 */
		private final Integer order;
		
		private STATUS (String _label, String _value, Integer _order)
		{
			label = _label;
			value = _value;
			order = _order;
		}
		
		// Case-insensitive lookup by value; null when nothing matches
		public static STATUS fromString(String value) {
			// The match is against the value, not the constant name: "in-progress" finds
			// IN_PROGRESS, but "IN_PROGRESS" finds nothing because the value uses a hyphen. A null
			// argument matches no constant, so the method returns null.
			for (STATUS status : values()) {
				if (status.getValue().equalsIgnoreCase(value)) {
					return status;
				}
			}
			return null;
		}
		
		/**
		 * Returns the label, not the value. Each label differs from its value only in case, so
		 * fromString(s.toString()) gives back s for every constant, e.g. "Budgeted / Proposed"
		 * matches "BUDGETED / PROPOSED".
		 */
		public String toString() {
			return this.label;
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
	
	public static class Report {
		
		/**
		 * Report body: the work-performed text, a status date, three item lists, the work dates,
		 * and an authorization flag with its date kept as a string.
		 */
		public static class ReportInfo {
			private static final long serialVersionUID = 1L;
			private String workPerformed = "";
			/**
			 * Final and without a setter, so every instance reports Utility.NO_DATE as its status
			 * date.
			 */
			private final Date statusDate = Utility.NO_DATE;
			
			/**
			 * The three item lists are final, and their getters hand out these same lists, so
			 * items are added by mutating what the getter returns.
			 */
			private final ArrayList<ReportItem> laborList = new ArrayList<ReportItem>();
			private final ArrayList<ReportItem> materialList = new ArrayList<ReportItem>();
			private final ArrayList<ReportItem> otherChargeList = new ArrayList<ReportItem>();
			/**
			 * Unlike the item lists, this one is not final and can be swapped through
			 * setWorkDates.
			 */
			private ArrayList<WorkDateItem> workDates = new ArrayList<WorkDateItem>();
			
			private boolean isAuthorized = false;
			private String authorizedDateString = "";
			public String getWorkPerformed() {
				return workPerformed;
			}
			public Date getStatusDate() {
				return statusDate;
			}
			public ArrayList<ReportItem> getLaborList() {
				return laborList;
			}
			public ArrayList<ReportItem> getMaterialList() {
				return  materialList;
			}
			public ArrayList<ReportItem> getOtherChargeList() {
				return otherChargeList;
			}
			public boolean isAuthorized() {
				return isAuthorized;
			}
			public void setAuthorized(boolean isAuthorized) {
				this.isAuthorized = isAuthorized;
			}
			public String getAuthorizedDateString() {
				return authorizedDateString;
			}
			public void setAuthorizedDateString(String authorizedDateString) {
				this.authorizedDateString = authorizedDateString;
			}
			public ArrayList<WorkDateItem> getWorkDates() {
				return workDates;
			}
			/**
			 * Replaces the list reference; a list obtained earlier from getWorkDates stays
			 * detached, and later additions to it no longer reach this report.
			 */
			public void setWorkDates(ArrayList<WorkDateItem> workDates) {
				this.workDates = workDates;
			}
		}
		
		/**
		 * One report line: a description, a list value and a work date. It has no setters or
		 * constructor arguments here, so all three stay null on a plain new instance.
		 */
		public static class ReportItem {
			private static final long serialVersionUID = 1L;
			private String itemDescription;
			private String listValue;
			private Date workDate;
			public Date getWorkDate() {
				return workDate;
			}
			public String getListValue() {
				return listValue;
			}
			public String getItemDescription() {
				return itemDescription;
			}
		}
		
		public static class WorkDateItem {
			private static final long serialVersionUID = 1L;
			/**
			 * Start and end are kept as raw strings; nothing here parses them or checks that the
			 * start comes before the end.
			 */
			private String startDate;
			private String endDate;
			public String getStartDate() {
				return startDate;
			}
			public void setStartDate(String startDate) {
				this.startDate = startDate;
			}
			public String getEndDate() {
				return endDate;
			}
			public void setEndDate(String endDate) {
				this.endDate = endDate;
			}
		}
		
	}
	
	/**
	 * Full work-order detail. Many fields are final with inline values and no setter, so on a
	 * plain new instance their getters return those starting values.
	 */
	public static class Info {

		private static final long serialVersionUID = 1L;
		
		/**
		 * Id, buildingName, numberOfCorrespondences, numberOfEvents, processType and
		 * bitPERMISSIONS have no initializer, so they read null until set; only Id and
		 * numberOfEvents have setters among them.
		 */
		private Integer Id;
		
		private Integer bitPERMISSIONS;
		
		private String buildingName;
		
		private Integer numberOfCorrespondences;
		
		private Integer numberOfEvents;
		
		private String processType;
		
		private Boolean timeCardViewPermission = false;
		
		/**
		 * Each section permission is final and starts at the ALLOW.NONE bit value, so every one of
		 * these getters returns that value whatever bitPERMISSIONS holds.
		 */
		private final Integer laborbitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
		private final Integer materialbitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
		private final Integer otherchargebitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
		private final Integer worknotesbitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
		private final Integer frontofbuildingbitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
		private final Integer addphotobitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
		private final Integer woChkListbldgAreasbitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
		private final Integer woChkListAreasbitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
		private final Integer woChkListPhotosbitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
		private final Integer woChkListReportbitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
		private final Integer woChkListbitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
		private final Integer workstatusbitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
		private final Integer materialNameFreeFormbitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
		
		

		private String altId = "";
		
		private String clientId = "";
		
		/**
		 * Start of a chain of initializers: invoiceToRootId copies buildingId,
		 * frontOfTheBuildingId copies invoiceToRootId, siteTagCount copies that, and
		 * fieldReportCount copies siteTagCount, so all five read 0. Java runs instance
		 * initializers in textual order and rejects a plain forward reference, so these
		 * declarations must keep their relative order.
		 */
		private final Integer buildingId = 0;
		
		private final ArrayList<AreaQuickFindInfo> areas = new ArrayList<AreaQuickFindInfo>();
		
		private String woBuildingAddress = "";
	
		/**
		 * Latitude and longitude are final BigDecimal zeros with no setters, so both always
		 * compare equal to BigDecimal.ZERO.
		 */
		private final BigDecimal woBuildingLatitude = new BigDecimal(0);
		
		private final BigDecimal woBuildingLongitude = new BigDecimal(0);
		
		private final Boolean woBuildingAutoGeocoded = false;
		
		private String woBuildingDescription = "";
		
		private String woBuildingNotes = "";
		
		private String woCompanyNotes = "";

		
		/**
		 * The MbCollectionBoItem members are created empty and are final; callers fill them
		 * through the object each getter returns. division is not final but has no setter.
		 */
		private final MbCollectionBoItem woType = new MbCollectionBoItem();
		
		private final MbCollectionBoItem woSubType = new MbCollectionBoItem();
		
		private String status = "";
		
		private String invoiceToRoot = "";
		
		private String invoiceToRootName = "";
		
		/**
		 * Takes buildingId's value, 0, when the instance is built; it does not follow buildingId
		 * afterwards.
		 */
		private final Integer invoiceToRootId = buildingId;
		
		private String workDescription = "";
		
		private final MbCollectionBoItem reportedBy = new MbCollectionBoItem();
		
		private final MbCollectionBoItem directQuestionsTo = new MbCollectionBoItem();
		
		private final MbCollectionBoItem reportTo = new MbCollectionBoItem();
		
		private final MbCollectionBoItem altReportTo = new MbCollectionBoItem();
		
		private final MbCollectionBoItem salesperson = new MbCollectionBoItem();
		
		private final MbCollectionBoItem estimator = new MbCollectionBoItem();
		
		private final MbCollectionBoItem invoiceRootOffice = new MbCollectionBoItem();
		
		private final Integer frontOfTheBuildingId = invoiceToRootId;
		
		private MbCollectionBoItem division = new MbCollectionBoItem();
		
		/**
		 * siteTagCount and fieldReportCount are not final, but no setter exists for either, so
		 * both keep the 0 handed down the chain.
		 */
		private Integer siteTagCount = frontOfTheBuildingId;
		
		private Integer fieldReportCount = siteTagCount;
		
		public Integer getNumberOfEvents() {
			return numberOfEvents;
		}

		public Integer getNumberOfCorrespondences() {
			return numberOfCorrespondences;
		}
		public Integer getSiteTagCount() {
			return siteTagCount;
		}
		public Integer getFieldReportCount() {
			return fieldReportCount;
		}
		
		public void setNumberOfEvents(Integer numberOfEvents) {
			this.numberOfEvents = numberOfEvents;
		}

		public Integer getId() {
			return Id;
		}
		public void setId(Integer id) {
			Id = id;
		}
		public String getWoBuildingDescription() {
			return woBuildingDescription;
		}
		public String getWoBuildingNotes() {
			return woBuildingNotes;
		}
		public String getWoCompanyNotes() {
			return woCompanyNotes;
		}
		public Integer getFrontOfTheBuildingId() {
			return frontOfTheBuildingId;
		}
		public String getAltId() {
			return altId;
		}
		public String getClientId() {
			return clientId;
		}
		public MbCollectionBoItem getInvoiceRootOffice() {
			return invoiceRootOffice;
		}
		public Integer getBuildingId() {
			return buildingId;
		}

		public String getBuildingName() {
			return buildingName;
		}
		public ArrayList<AreaQuickFindInfo> getAreas() {
			return areas;
		}
		public String getWoBuildingAddress() {
			return woBuildingAddress;
		}
		public MbCollectionBoItem getWoType() {
			return woType;
		}
		public MbCollectionBoItem getWoSubType() {
			return woSubType;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		
		public String getInvoiceToRoot() {
			return invoiceToRoot;
		}

		public String getInvoiceToRootName() {
			return invoiceToRootName;
		}

		public Integer getInvoiceToRootId() {
			return invoiceToRootId;
		}

		public String getWorkDescription() {
			return workDescription;
		}
		public MbCollectionBoItem getReportedBy() {
			return reportedBy;
		}
		public MbCollectionBoItem getDirectQuestionsTo() {
			return directQuestionsTo;
		}
		public MbCollectionBoItem getReportTo() {
			return reportTo;
		}
		public MbCollectionBoItem getAltReportTo() {
			return altReportTo;
		}
		public MbCollectionBoItem getSalesperson() {
			return salesperson;
		}
		public MbCollectionBoItem getEstimator() {
			return estimator;
		}

		public String getProcessType() {
			return processType;
		}

		public Integer getLaborbitPERMISSIONS() {
			return laborbitPERMISSIONS;
		}

		public Integer getMaterialbitPERMISSIONS() {
			return materialbitPERMISSIONS;
		}

		public Integer getOtherchargebitPERMISSIONS() {
			return otherchargebitPERMISSIONS;
		}

		public Integer getWorknotesbitPERMISSIONS() {
			return worknotesbitPERMISSIONS;
		}

		public Integer getFrontofbuildingbitPERMISSIONS() {
			return frontofbuildingbitPERMISSIONS;
		}

		public Integer getAddphotobitPERMISSIONS() {
			return addphotobitPERMISSIONS;
		}

		public Integer getWoChkListbldgAreasbitPERMISSIONS() {
			return woChkListbldgAreasbitPERMISSIONS;
		}

		public Integer getWoChkListAreasbitPERMISSIONS() {
			return woChkListAreasbitPERMISSIONS;
		}

		public Integer getWoChkListPhotosbitPERMISSIONS() {
			return woChkListPhotosbitPERMISSIONS;
		}

		public Integer getWoChkListReportbitPERMISSIONS() {
			return woChkListReportbitPERMISSIONS;
		}

		public Integer getWoChkListbitPERMISSIONS() {
			return woChkListbitPERMISSIONS;
		}

		public Integer getWorkstatusbitPERMISSIONS() {
			return workstatusbitPERMISSIONS;
		}

		public BigDecimal getWoBuildingLatitude() {
			return woBuildingLatitude;
		}

		public BigDecimal getWoBuildingLongitude() {
			return woBuildingLongitude;
		}

		public Boolean getWoBuildingAutoGeocoded() {
			return woBuildingAutoGeocoded;
		}
		public Integer getBitPERMISSIONS() {
			return bitPERMISSIONS;
		}
		public Integer getMaterialNameFreeFormbitPERMISSIONS() {
			return materialNameFreeFormbitPERMISSIONS;
		}
		public MbCollectionBoItem getDivision() {
			return division;
		}
		public Boolean getTimeCardViewPermission() {
			return timeCardViewPermission;
		}
	}
	
	/**
	 * Shared columns for work-order list rows; the id starts null and the text columns start as
	 * empty strings, each with a getter and setter.
	 */
	public abstract static class ListInfo {
		
		private static final long serialVersionUID = 1L;
		
		private Integer Id;
		
		private String altId = "";

		private String client = "";

		private String status = "";
		
		private String woBuildingName = "";
		
		private String woBuildingAddress = "";
		
		
		public Integer getId() {
			return Id;
		}

		public void setId(Integer id) {
			Id = id;
		}

		public String getAltId() {
			return altId;
		}

		public void setAltId(String altId) {
			this.altId = altId;
		}

		public String getClient() {
			return client;
		}

		public void setClient(String client) {
			this.client = client;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getWoBuildingName() {
			return woBuildingName;
		}

		public void setWoBuildingName(String woBuildingName) {
			this.woBuildingName = woBuildingName;
		}

		public String getWoBuildingAddress() {
			return woBuildingAddress;
		}

		public void setWoBuildingAddress(String woBuildingAddress) {
			this.woBuildingAddress = woBuildingAddress;
		}
	}
	
	public static class AreaQuickFindInfo {
		
		private static final long serialVersionUID = 1L;
		
		private Integer Id;
		
		private String name = "";
		
		private String rooftypename = "";
		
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

		public String getRooftypename() {
			return rooftypename;
		}

		public void setRooftypename(String rooftypename) {
			this.rooftypename = rooftypename;
		}
	}
	
	/**
	 * List row that adds a status date, null until setStatusDate is called.
	 */
	public static class QuickFindInfo extends ListInfo {
		
		private static final long serialVersionUID = 1L;
		
		private Date statusDate;
		
		public Date getStatusDate() {
			return statusDate;
		}

		public void setStatusDate(Date statusDate) {
			this.statusDate = statusDate;
		}
	}
	
	/**
	 * List row that adds a work time, area names and a division id defaulting to 0.
	 */
	public static class CommonQuickFindInfoItem extends ListInfo {
		private static final long serialVersionUID = 1L;
		
		private String workTime;
		
		/**
		 * No initializer and no setter, so getAreaNames returns null on a plain new instance;
		 * callers must check for null before iterating.
		 */
		private List<String> areaNames;
		
		private Integer divisionId = 0;
		
		public String getWorkTime() {
			return workTime;
		}

		public void setWorkTime(String workTime) {
			this.workTime = workTime;
		}

		public List<String> getAreaNames() {
			return areaNames;
		}
		
		public Integer getDivisionId() {
			return divisionId;
		}

		public void setDivisionId(Integer _divisionId) {
			this.divisionId = _divisionId;
		}
	}
	
	/**
	 * Ordered collection of per-date buckets, with a lookup by exact date.
	 */
	public static class CommonQuickFindInfo {
	
		private static final long serialVersionUID = 1L;
		
		/**
		 * Package-private and final; the same list is handed out by getDates, so buckets are added
		 * through that reference.
		 */
		final ArrayList<CommonQuickFindInfoDate> dates = new ArrayList<CommonQuickFindInfoDate>();
		
		public ArrayList<CommonQuickFindInfoDate> getDates() {
			return dates;
		}
		
		/**
		 * Scans the buckets in list order and returns the first whose date matches; it returns
		 * null when the list is empty or nothing matches. With duplicate dates, only the earliest
		 * bucket is ever found.
		 */
		public CommonQuickFindInfoDate getByDate(Date _date) {
			
			CommonQuickFindInfoDate rDate = null;
			for (CommonQuickFindInfoDate date : dates) {
				// Date.compareTo compares milliseconds, so 10:00:00.000 and 10:00:00.001 on the
				// same day do not match; callers wanting day buckets must pass dates already cut
				// to the same time of day.
				if (date.getDate().compareTo(_date) == 0) {
					rDate = date;
					break;
				}
			}
			
			return rDate;
		}
	}
	
	/**
	 * Bucket that pairs a date and label with a running count.
	 */
	public static class CommonQuickFindInfoDate {
		
		private static final long serialVersionUID = 1L;
		
		private Integer count = 0;
		
		private String label = "";
		
		private final Date date;
		
		/**
		 * The count starts at 0 and is raised here, so a bucket built with a date and label
		 * already counts 1, and one incrementCount later it reads 2.
		 */
		public CommonQuickFindInfoDate(Date _date, String _label) {
			this.date = _date;
			this.label = _label;
			this.incrementCount();
		}

		/**
		 * The no-argument form stamps the current time, an empty label and a count of 0, so its
		 * count is one lower than the two-argument form.
		 */
		public CommonQuickFindInfoDate() {
			this.date = new Date();
			this.label = "";
		}

		public Integer getCount() {
			return count;
		}

		public void setCount(Integer count) {
			this.count = count;
		}

		public Date getDate() {
			return date;
		}

		public String getLabel() {
			return label;
		}
		
		/**
		 * count++ unboxes the Integer; after setCount(null) this call throws NullPointerException.
		 */
		public void incrementCount() {
			this.count++;
		}
	}
	
	public static class Forms {
		
		/**
		 * Form for changing a work order's status and status date.
		 */
		public static class WorkStatus {
			public static class EditForm extends Form {
				
				public static final long serialVersionUID = 0L;
				
				private FieldInteger id = new FieldInteger();
	        	
				private FieldDate statusDate = new FieldDate();
	        	
	        	/**
	        	 * Not given an inline value; the constructor builds it and binds it to the STATUS
	        	 * list name.
	        	 */
	        	private FieldWithOptions status;
	        	
	        	public EditForm() {
	        		status = new FieldWithOptions();
	        		status.setListName(CalvarixApp.LIST_TYPE.STATUS.toString());
	        	}

				public FieldInteger getId() {
					return id;
				}

				public void setId(FieldInteger id) {
					this.id = id;
				}
	        	
	        	public FieldDate getStatusDate() {
					return statusDate;
				}

				public void setStatusDate(FieldDate statusDate) {
					this.statusDate = statusDate;
				}

				public FieldWithOptions getStatus() {
					return status;
				}

				/**
				 * Replaces the whole field, so the STATUS list name set by the constructor is lost
				 * unless the new field carries one.
				 */
				public void setStatus(FieldWithOptions status) {
					this.status = status;
				}
				/**
				 * Carries the rejected form; the same instance goes to FormValidationException and
				 * is returned by getForm until setForm replaces it.
				 */
				public static class ValidationException extends FormValidationException {
					
					private static final long serialVersionUID = 1L;
					
					private EditForm form;
					
					public ValidationException(final EditForm _form) {
						super(_form);
						this.form = _form; 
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
		
		public static class WorkNotes {
			/**
			 * Work-notes form holding paired original and new texts, a status with its date, and
			 * roof and weather condition choices with matching list ids.
			 */
			public static class EditForm extends Form {
	
				public static final long serialVersionUID = 0L;
				
				/**
				 * The fields this constructor touches are declared further down, but Java runs
				 * every field initializer before the constructor body, so status, roofCondition
				 * and weatherCondition already exist here. Each is bound to its list name: STATUS
				 * from CalvarixApp, and Roof_Condition and Weather_Condition from DfList.
				 */
				public EditForm() {
					this.status.setListName(CalvarixApp.LIST_TYPE.STATUS.toString());
					this.roofCondition.setListName(DfList.Name.Roof_Condition.toString());
					this.weatherCondition.setListName(DfList.Name.Weather_Condition.toString());
				}
				
				private FieldInteger id = new FieldInteger();
				
				/**
				 * Original and new texts are kept as separate fields; this class never compares or
				 * merges them.
				 */
				private final FieldString workPerformedOriginal = new FieldString();
				
	        	private final FieldString workPerformedNew = new FieldString();
	        	
	        	private final FieldString workToBePerformedOriginal = new FieldString();
				
	        	private final FieldString workToBePerformedNew = new FieldString();
	        	
	        	private final FieldString workNotesNew = new FieldString();
	        	
	        	private final FieldString workNotesOriginal = new FieldString();
				
	        	private FieldWithOptions status = new FieldWithOptions();
	        	
	        	private final FieldDate statusDate = new FieldDate();
	        	
	        	private final FieldWithOptions roofCondition = new FieldWithOptions();

	        	private final FieldWithOptions weatherCondition = new FieldWithOptions();
	        	
	        	/**
	        	 * The two list-id integers sit beside the option fields, and nothing here keeps
	        	 * them in step with the chosen options.
	        	 */
	        	private final FieldInteger weatherConditionListId = new FieldInteger();
	        	
	        	private final FieldInteger roofConditionListId = new FieldInteger();

				public FieldInteger getId() {
					return id;
				}
				
				public void setId(FieldInteger id) {
					this.id = id;
				}
				
				public FieldString getWorkPerformedOriginal() {
					return workPerformedOriginal;
				}

				public FieldString getWorkPerformedNew() {
					return workPerformedNew;
				}
				
				public FieldString getWorkToBePerformedOriginal() {
					return workToBePerformedOriginal;
				}
				
				public FieldString getWorkToBePerformedNew() {
					return workToBePerformedNew;
				}
				
				public FieldString getWorkNotesOriginal() {
					return workNotesOriginal;
				}
				
				public FieldString getWorkNotesNew() {
					return workNotesNew;
				}
				
				public FieldWithOptions getStatus() {
					return status;
				}

				public void setStatus(FieldWithOptions status) {
					this.status = status;
				}

				public FieldDate getStatusDate() {
					return statusDate;
				}

				public FieldInteger getWeatherConditionListId() {
					return weatherConditionListId;
				}
				
				public FieldInteger getRoofConditionListId() {
					return roofConditionListId;
				}
				
				public FieldWithOptions getRoofCondition() {
					return roofCondition;
				}
				
				public FieldWithOptions getWeatherCondition() {
					return weatherCondition;
				}
				
				public static class ValidationException extends FormValidationException {
					
					private static final long serialVersionUID = 1L;
					
					private EditForm form;
					
					/**
					 * Builds two separate EditForm instances, one handed to the superclass and
					 * another stored for getForm, so a change made through one does not appear on
					 * the other.
					 */
					public ValidationException() {
						super(new EditForm());
						this.form = new EditForm();
					}
					
					public ValidationException(final EditForm _form) {
						super(_form);
						this.form = _form; 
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
		
		public static class OtherCharges {
			/**
			 * Form for adding an other-charge line to a work order.
			 */
			public static class CreateForm extends Form {
				
				private static final long serialVersionUID = 1L;
				
				final FieldInteger workorderId = new FieldInteger();
				
				final FieldInteger otherChargeId = new FieldInteger();
	        	
				final FieldDate workDate = new FieldDate();
	        	
	        	final FieldString description = new FieldString();
	        	
	        	final FieldString approved = new FieldString();
	        	
	        	final FieldDouble quantity = new FieldDouble();
	        	
	        	/**
	        	 * Starts at the ALLOW.NONE bit value and, unlike the Info permissions, can be
	        	 * changed through its setter.
	        	 */
	        	private Integer bitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
	        	
	        	/**
	        	 * Gives each field a starting value: an empty description, work-order and
	        	 * other-charge ids of 0, approved set to "n" and a quantity of 0.0.
	        	 */
	        	public CreateForm() {
	        		this.getDescription().setValue("");
	        		this.getWorkorderId().setValue(0);
	        		this.getOtherChargeId().setValue(0);
	        		this.getApproved().setValue("n");
	        		this.getQuantity().setValue(0.0);
	        		// Only the work date and the description are flagged required; the ids, the
	        		// approval flag and the quantity are not.
	        		this.workDate.setRequired(true);
	        		this.description.setRequired(true);
	        	}
				
				public Integer getBitPERMISSIONS() {
					return bitPERMISSIONS;
				}

				public void setBitPERMISSIONS(Integer bitPERMISSIONS) {
					this.bitPERMISSIONS = bitPERMISSIONS;
				}

				public FieldInteger getOtherChargeId() {
					return otherChargeId;
				}

				public FieldInteger getWorkorderId() {
					return workorderId;
				}

				public FieldDate getWorkDate() {
					return workDate;
				}

				public FieldString getDescription() {
					return description;
				}

				public FieldString getApproved() {
					return approved;
				}

				public FieldDouble getQuantity() {
					return quantity;
				}

				public static class ValidationException extends FormValidationException {
					
					private static final long serialVersionUID = 1L;
					
					private CreateForm form;
					
					public ValidationException() {
						super(new CreateForm());
						this.form = new CreateForm();
					}
					
					public ValidationException(final CreateForm _form) {
						super(_form);
						this.form = _form; 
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
			 * Java runs CreateForm's constructor first through the implicit super() call, so an
			 * edit form gets the same starting values and required flags, plus its own id.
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
				/**
				 * This nested class hides CreateForm.ValidationException under the same simple
				 * name; both extend FormValidationException directly, so catching one type does
				 * not catch the other.
				 */
				public static class ValidationException extends FormValidationException {
					
					private static final long serialVersionUID = 1L;
					
					private EditForm form;
					
					public ValidationException() {
						super(new EditForm());
						this.form = new EditForm();
					}
					
					public ValidationException(final EditForm _form) {
						super(_form);
						this.form = _form; 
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
	}
}
