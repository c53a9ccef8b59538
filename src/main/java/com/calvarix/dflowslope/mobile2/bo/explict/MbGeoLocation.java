package com.calvarix.dflowslope.mobile2.bo.explict;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Device locations sent along with time card actions.
 */
public class MbGeoLocation {

	/**
	 * One location fix: position, when it was taken (as UTC "yyyy-MM-dd'T'HH:mm:ss'Z'" and as
	 * local "yyyy-MM-dd HH:mm" text, with the device's time zone id), speed and horizontal
	 * accuracy in metres.
	 */
	public static class GeoPoint implements Serializable {

		private static final long serialVersionUID = 1L;

		private BigDecimal latitude;
		private BigDecimal longitude;
		private String dateTimeRecordedUTC;
		private String dateTimeRecordedLocal;
		private String timeZone;
		private Double speedInMetersPerSec;
		private Integer horizontalAccuracy;

		public GeoPoint() {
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

		public String getDateTimeRecordedUTC() {
			return dateTimeRecordedUTC;
		}

		public void setDateTimeRecordedUTC(String dateTimeRecordedUTC) {
			this.dateTimeRecordedUTC = dateTimeRecordedUTC;
		}

		public String getDateTimeRecordedLocal() {
			return dateTimeRecordedLocal;
		}

		public void setDateTimeRecordedLocal(String dateTimeRecordedLocal) {
			this.dateTimeRecordedLocal = dateTimeRecordedLocal;
		}

		public String getTimeZone() {
			return timeZone;
		}

		public void setTimeZone(String timeZone) {
			this.timeZone = timeZone;
		}

		public Double getSpeedInMetersPerSec() {
			return speedInMetersPerSec;
		}

		public void setSpeedInMetersPerSec(Double speedInMetersPerSec) {
			this.speedInMetersPerSec = speedInMetersPerSec;
		}

		public Integer getHorizontalAccuracy() {
			return horizontalAccuracy;
		}

		public void setHorizontalAccuracy(Integer horizontalAccuracy) {
			this.horizontalAccuracy = horizontalAccuracy;
		}
	}

}
