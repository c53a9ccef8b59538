/*
 * Sends one form-encoded POST request off the main thread and reports the parsed reply, or a
 * failure response, to the handler given at construction. doInBackground does the network check,
 * builds the request and maps caught exceptions to messages in the same way as
 * HeavyWeightSafeTask. onPostExecute calls the handler directly, with no state kept between
 * completion and delivery. Cancelling the task clears the handler.
 */
package com.calvarix.dflowslope.android.task;

import android.accounts.NetworkErrorException;
import android.os.AsyncTask;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.util.AppSpecificUtilities;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LightWeightSafeTask extends AsyncTask<RequestJSONObject, Void, ResponseJSONObjectFactory.ResponseJSONObject> {

    private static final String TAGNAME = TAGNAMES.LightWeightSafeTask.name();

    /**
     * Set by the constructor and cleared by onCancelled; onPostExecute uses it without a null
     * check.
     */
    private CompletionHandler handler;

    public interface CompletionHandler {
        public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject response);
        public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject response);
    }

    /**
     * hdlr must be non-null, since onPostExecute calls it unchecked.
     */
    public LightWeightSafeTask( CompletionHandler hdlr ) {
        super();
        this.handler = hdlr;
    }

    @Override
    protected ResponseJSONObjectFactory.ResponseJSONObject doInBackground(RequestJSONObject... options) {
        ResponseJSONObjectFactory.ResponseJSONObject ret = null;
        String strRet = "";
        // With no network, no request is built and the handler gets onTaskFailure with a
        // NetworkErrorException response.
        if( CalvarixApp.getInstance().determineNetworkState() == CalvarixApp.NETWORK_STATE.NONE ){
            ret = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse( "Network not available" , new NetworkErrorException("Network not available") );
            return ret;
        }
        // Empty options or a null first option yield null, which onPostExecute reports through
        // onTaskFailure.
        if( options.length == 0 ){
            return null;
        }
        if( options[0] == null ){
            return null;
        }

        try {
            HttpRequestFactory httpRequestFactory
                    = CalvarixApp.getInstance().getHttpTransport().createRequestFactory();
            // The URL is the server path, a slash, then the API path of the first option, so
            // server path S and API path a give S/a.
            HttpRequest request = httpRequestFactory.buildPostRequest( new GenericUrl ( CalvarixApp.getInstance().LOGIN_DIRECTORY.getSERVER_PATH()+"/"+options[0].getApiPath()) , new ByteArrayContent("application/x-www-form-urlencoded",options[0].getPostBytes()) );
            // Read and connect timeouts are 60000 ms, one minute each.
            request.setReadTimeout(60000 );
            request.setConnectTimeout(60000);
            request.setSuppressUserAgentSuffix(true);
            request.getHeaders().setUserAgent(AppSpecificUtilities.USER_AGENT);
            request.getHeaders().set("Connection", "close");
            HttpResponse response = request.execute();
            // The finally disconnects the response even when reading or parsing the body throws.
            try{
                strRet = response.parseAsString();
                DLog.i(TAGNAME, "response: \n" + strRet );
                ret = ResponseJSONObjectFactory.getInstance( strRet );
            } finally {
                response.disconnect();
            }
        } catch (JsonGenerationException e1) {
            DLog.e(TAGNAME, "JsonGenerationException", e1);
            ret = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse( "Failed to parse string into json object", e1 );
        } catch (JsonMappingException e1) {
            DLog.e(TAGNAME, "JsonMappingException", e1);
            ret = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse( "Failed to map json object to provided class type", e1 );
        } catch (IOException e) {
            DLog.e(TAGNAME, "IOException", e);
            if( e instanceof ConnectException ){
                ret = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse( "Cannot connect to server, please try again" , e );
            } else if( e instanceof HttpResponseException ){
                HttpResponseException ee = (HttpResponseException) e;
                ret = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse( "Requested resource not found. "+ee.getStatusCode()+" "+ee.getStatusMessage() , e );
            } else if( e instanceof SocketTimeoutException ) {
                ret = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse( "Socket Timeout: " + e.getMessage() , e );
            } else {
                ret = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse( "jackson parser IO Exception" , e );
            }
        } catch ( IllegalArgumentException e ){
            DLog.e(TAGNAME, "IllegalArgumentException", e);
            // strRet is still empty if the exception came before the body was read.
            ret = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse( CommonUtil.getErrorMessageFromJson( strRet ),e );
        } catch ( ClassNotFoundException e ){
            DLog.e(TAGNAME, "ClassNotFoundException", e);
            // The message is matched against a server class name; otherwise the first entry of the
            // body's "messages" array is used, and an empty or differently shaped body falls back
            // to the fixed text.
            if( e.getMessage().contains("com.calvarix.dflowslope2.engine.exception.DfLockExceptions$AccessException") ){
                ret = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse( "Record is locked to this user",e );
            } else {
                try {
                    ret = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse( new JSONObject( strRet )
                            .getJSONArray("messages")
                            .getString(0), e);
                } catch (JSONException e1) {
                    ret = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse( "Failed to parse string to json object, class not found",e );
                }
            }
        } catch ( MbLoginException le ){
            DLog.e(TAGNAME, "MbLoginException", le);
            ret = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse( "Sorry, Application was restarted by android, Please login again.",le );
        }

        return ret;
    }

    @Override
    protected void onCancelled() {
        this.handler = null;
    }

    @Override
    protected void onPostExecute(ResponseJSONObjectFactory.ResponseJSONObject result ) {
        // A null result and a result with an exception both go to onTaskFailure.
        if( result != null && !result.didExceptionOccur() ) {
            handler.onTaskComplete( result );
        } else {
            handler.onTaskFailure( result );
        }
    }

}
