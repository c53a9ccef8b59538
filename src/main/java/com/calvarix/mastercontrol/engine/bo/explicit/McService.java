package com.calvarix.mastercontrol.engine.bo.explicit;

import java.io.Serializable;

/**
 * A service registered in the login directory.
 */
public class McService {

	/**
	 * What the login directory answers for a service code: where that service's server lives.
	 * url is the full server path; protocol, host, port, resource and version are its parts.
	 */
	public static class LookupView implements Serializable {

		private static final long serialVersionUID = 1L;

		private String url;
		private String serviceCode;
		private Integer port;
		private String protocol;
		private String host;
		private String resource;
		private String version;

		public LookupView() {
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getServiceCode() {
			return serviceCode;
		}

		public void setServiceCode(String serviceCode) {
			this.serviceCode = serviceCode;
		}

		public Integer getPort() {
			return port;
		}

		public void setPort(Integer port) {
			this.port = port;
		}

		public String getProtocol() {
			return protocol;
		}

		public void setProtocol(String protocol) {
			this.protocol = protocol;
		}

		public String getHost() {
			return host;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public String getResource() {
			return resource;
		}

		public void setResource(String resource) {
			this.resource = resource;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}
	}

}
