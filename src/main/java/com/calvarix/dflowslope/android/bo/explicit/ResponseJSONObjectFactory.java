package com.calvarix.dflowslope.android.bo.explicit;

import androidx.annotation.NonNull;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.KotlinUtil;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds {@link ResponseJSONObject} instances from server responses
 */
public class ResponseJSONObjectFactory {

	private static final String FACTORY_TAGNAME = TAGNAMES.ResponseJSONObjectFactory.name();

	public static class ResponseJSONObject {

		private static final String TAGNAME = TAGNAMES.ResponseJSONObject.name();

		/**
		 * Checked for "success" or "error"
		 */
		private String            type;
		private ArrayList<String> messages;

		private String className;

		/**
		 * Payload, converted to an instance of className
		 */
		private Object object;

		@SuppressWarnings("unused")
		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		@SuppressWarnings("unused")
		public ArrayList<String> getMessages() {
			return messages;
		}

		public void setMessages(ArrayList<String> messages) {
			this.messages = messages;
		}

		@SuppressWarnings("unused")
		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		@SuppressWarnings("unused")
		public Object getObject() {
			return object;
		}

		public void setObject(Object object) {
			this.object = object;
		}

		public boolean didExceptionOccur() {
			return type.equalsIgnoreCase("error") || (!type.equalsIgnoreCase("success") && className.toLowerCase().indexOf("exception") > 0);
		}

		public String getPrettyMessage() {
			//go through messages and concatenate them
			StringBuilder stringBuilder = new StringBuilder();
			for (String msg : messages) {
				stringBuilder.append(msg);
				stringBuilder.append("\n");
			}
			return stringBuilder.toString();
		}

		@NonNull
		public static ResponseJSONObject buildExceptionResponse(String message, Exception ex) {

			final String msg = message == null ? "" : message;
			final Exception exception = ex == null ?
					new RuntimeException("Method called: buildExceptionResponse, error: Exception cannot be null") :
					ex;

			ResponseJSONObject result = new ResponseJSONObject();

			result.setClassName(exception.getClass().getCanonicalName());
			ArrayList<String> messages = new ArrayList<>();
			messages.add(msg);
			result.setMessages(messages);
			result.setObject(exception);
			result.setType("error"); //marks the response as an exception

			return result;

		}

	}

	/**
	 * @param responseString String value of the json string returned by the server
	 * @return mapped to {@link ResponseJSONObject}. You must check the returned object to determine
	 * if it was an "error" type response
	 * @throws IOException              if the response cannot be parsed
	 * @throws ClassNotFoundException   if className names no loadable class
	 * @throws IllegalArgumentException if the payload cannot be converted
	 */
	public static ResponseJSONObject getInstance(String responseString) throws
			IllegalArgumentException,
			ClassNotFoundException,
			IOException {

		// construct a JsonParser from a JsonFactory
		JsonParser parser = new JsonFactory().createParser(responseString);

		ObjectMapper mapper = KotlinUtil.Companion.getJacksonObjectMapperKotlin();

		ResponseJSONObject result = mapper.readValue(parser, ResponseJSONObject.class);

		if (result.object != null) {
			Class<?> clazz = null;
			try {
				clazz = Class.forName(result.className);
				result.object = mapper.convertValue(result.object, clazz);
			} catch (NoSuchMethodError e) {
				//fall back to the app's default mapper
				clazz = Class.forName(result.className);
				result.object = CalvarixApp.getJacksonObjectMapper().convertValue(result.object, clazz);
			}
			DLog.i(FACTORY_TAGNAME, result.object.getClass().getCanonicalName());
		}

		return result;
	}
}
