/*
 * Holds one web-service call and turns it into a form-encoded POST body. The constructor fixes the
 * service name, the argument list and two flags, stored as "y" or "n". getPostBytes serialises the
 * arguments to JSON with the app's Jackson mapper, URL-encodes that JSON, and joins the four
 * fields as method, args, legible and debug.
 */
package com.calvarix.dflowslope.android.bo.explicit;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.google.api.client.util.Charsets;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Web service request, sent as a form-encoded POST body:
 * method, JSON-encoded args, legible and debug flags
 */
public class RequestJSONObject {

	private static final String TAGNAME = TAGNAMES.RequestJSONObject.name();

	private String  apiPath = "api/WebServices";
	private final String    serviceName;
	private final ArrayList<?> arguments;
	private final String legibleChar;
	private final String debugChar;

	@SuppressWarnings("unused")
	public RequestJSONObject(String serviceName, ArrayList<?> arguments) {
		// Both flags default to false and are therefore sent as "n".
		this(serviceName, arguments, false, false);
	}

	public RequestJSONObject(String serviceName, ArrayList<?> arguments, @SuppressWarnings("SameParameterValue") boolean legibleChar, @SuppressWarnings("SameParameterValue") boolean debugChar) {
		this.serviceName = serviceName;
		this.arguments = arguments;
		this.legibleChar = legibleChar ? "y" : "n";
		this.debugChar = debugChar ? "y" : "n";
	}

	public String getServiceName() {
		return serviceName;
	}

	public ArrayList<?> getArguments() {
		return arguments;
	}

	public String getApiPath() {
		return apiPath;
	}

	private String getPostString() throws IOException {
		String
				json =
				URLEncoder.encode(CalvarixApp.getJacksonObjectMapper().writeValueAsString(arguments), Charsets.UTF_8.name());
		// Example: service "getX" with arguments [1, "a"] gives args=%5B1%2C%22a%22%5D, producing
		// method=getX&args=%5B1%2C%22a%22%5D&legible=n&debug=n. serviceName is inserted without
		// encoding, so it must already be form-safe.
		String result = String.format("method=%s&args=%s&legible=%s&debug=%s",
				serviceName,
				json,
				legibleChar,
				debugChar
		);
		DLog.i(TAGNAME, "POST :" + result);
		return result;
	}

	public byte[] getPostBytes() throws IOException {
		// Bytes use the platform default charset.
		return getPostString().getBytes(Charset.defaultCharset());
	}
}
