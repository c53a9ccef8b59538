package com.calvarix.dflowslope.mobile2.bo.explict;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * An office of a company.
 */
public class MbOffice {

	/**
	 * The office as shown on its detail screen: name, address with its position (autoGeocoded
	 * tells that the position was worked out from the address rather than set by hand) and the
	 * office's phone numbers. A position that the answer leaves out or null stays zero, which
	 * TextMapLaunchFormItem reads as unset.
	 */
	public static class Info implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name = "";
		private String address = "";
		@JsonSetter(nulls = Nulls.SKIP)
		private BigDecimal latitude = BigDecimal.ZERO;
		@JsonSetter(nulls = Nulls.SKIP)
		private BigDecimal longitude = BigDecimal.ZERO;
		private Boolean autoGeocoded = false;
		private ArrayList<MbPhoneNumber.Info> phoneNumbers = new ArrayList<MbPhoneNumber.Info>();

		public Info() {
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public BigDecimal getLatitude() {
			return latitude;
		}

		public void setLatitude(BigDecimal latitude) {
			this.latitude = latitude;
		}

		public BigDecimal getLongitude() {
			return longitude;
		}

		public void setLongitude(BigDecimal longitude) {
			this.longitude = longitude;
		}

		public Boolean getAutoGeocoded() {
			return autoGeocoded;
		}

		public void setAutoGeocoded(Boolean autoGeocoded) {
			this.autoGeocoded = autoGeocoded;
		}

		public ArrayList<MbPhoneNumber.Info> getPhoneNumbers() {
			return phoneNumbers;
		}

		public void setPhoneNumbers(ArrayList<MbPhoneNumber.Info> phoneNumbers) {
			this.phoneNumbers = phoneNumbers;
		}
	}

}
