package com.calvarix.dflowslope.mobile2.bo.explict;

import java.io.Serializable;

/**
 * Phone numbers of a contact, company or office.
 */
public class MbPhoneNumber {

	/**
	 * One phone number as it is shown and dialled.
	 */
	public static class Info implements Serializable {

		private static final long serialVersionUID = 1L;

		private String phoneNumber = "";

		public Info() {
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}
	}

}
