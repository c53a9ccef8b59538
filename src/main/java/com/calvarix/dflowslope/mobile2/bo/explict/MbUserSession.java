/*
 * Models a user's login session for the mobile client: the credentials sent to sign in, the
 * session data held afterwards, and the errors tied to both. AuthenticationException reacts to an
 * authentication failure by asking CalvarixApp to log out and reports whether that happened.
 * AuthenticationToken gathers app name, client version, service code, credentials and time-zone
 * offset. BaseInfoImpl holds the session state and implements Info, and the private InfoImpl adds
 * Serializable on top of it.
 */
package com.calvarix.dflowslope.mobile2.bo.explict;

import android.content.Context;

import com.calvarix.commons.util.app.ServiceException;
import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.util.ExceptionManager;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Date;

public class MbUserSession {

    public static class AuthenticationException extends ServiceException {
        static final long serialVersionUID = 0L;

        public AuthenticationException(String _msg) {
            super(_msg);

        }

        /**
         * Returns LOGGEDOUT when CalvarixApp.LOGOUT reports true for the given context and
         * message, and DEFAULT otherwise, so the caller learns whether the user was signed out.
         */
        @Override
        public ExceptionManager.EX_HANDLER_RESPONSE handleErrorResponse(Context context, String message) {
            return CalvarixApp.LOGOUT(context, message) ?
                    ExceptionManager.EX_HANDLER_RESPONSE.LOGGEDOUT : ExceptionManager.EX_HANDLER_RESPONSE.DEFAULT;
        }

    }
    /**
     * Every field is a boxed type that starts null. timeZoneOffset here is an Integer while
     * BaseInfoImpl holds an int, so copying a null offset across would throw a
     * NullPointerException on unboxing.
     */
    public static class AuthenticationToken {
        private String appName;
        private Double clientVersion;
        private String serviceCode;
        private String username;
        /**
         * The password is held as a plain String and getPassword returns it as is.
         */
        private String password;
        private Integer timeZoneOffset;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public Double getClientVersion() {
            return clientVersion;
        }

        public void setClientVersion(Double clientVersion) {
            this.clientVersion = clientVersion;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return this.password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public Integer getTimeZoneOffset() {
            return this.timeZoneOffset;
        }

        public void setTimeZoneOffset(Integer timeZoneOffset) {
            this.timeZoneOffset = timeZoneOffset;
        }
    }

    public static interface Info {

        public String getClientAppVersion();

    }

    /**
     * Both private exceptions only pass a message to ServiceException and add no handling of their
     * own.
     */
    private	static	class	ClientVersionException	extends	ServiceException	{
        static	final	long	serialVersionUID	=	0L;
        public	ClientVersionException(String	_msg){
            super(_msg);
        }
    }

    private	static	class	ServiceCodeException	extends	ServiceException	{
        static	final	long	serialVersionUID	=	0L;
        public	ServiceCodeException(String	_msg){
            super(_msg);
        }
    }



    /**
     * InfoImpl adds Serializable, but BaseInfoImpl does not implement it, so Java serialization
     * writes none of the inherited fields. On reading back, BaseInfoImpl's no-argument constructor
     * runs and those fields return as null, 0 or false.
     */
    private static class InfoImpl extends BaseInfoImpl implements Info, Serializable {

        private static final long serialVersionUID = 1L;

        public InfoImpl() {

        }
    }

    /**
     * Plain session holder. Defaults are timeZoneOffset 0, userId 0 and authenticated false, and
     * every object field stays null until set.
     */
    public static class BaseInfoImpl implements Info {
        private String clientAppVersion;
        private int timeZoneOffset = 0;
        private String serviceCode;
        private String sessionId;
        private int userId;
        private String username;
        private boolean authenticated;
        private String app;
        /**
         * loginTimestamp keeps the caller's Date object, so the setter and getter share that one
         * mutable reference.
         */
        private Date loginTimestamp;
        private InetAddress remoteAddress;


        @Override
        public String getClientAppVersion() {
            return clientAppVersion;
        }

        public void setClientAppVersion(String clientAppVersion) {
            this.clientAppVersion = clientAppVersion;
        }

        public int getTimeZoneOffset() {
            return timeZoneOffset;
        }

        public void setTimeZoneOffset(int timeZoneOffset) {
            this.timeZoneOffset = timeZoneOffset;
        }

        /**
         * @return the serviceCode
         */
        public String getServiceCode() {
            return serviceCode;
        }

        /**
         * @param serviceCode the serviceCode to set
         */
        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return this.username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public boolean isAuthenticated() {
            return authenticated;
        }

        public void setAuthenticated(boolean authenticated) {
            this.authenticated = authenticated;
        }

        public String getApp() {
            return app;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public Date getLoginTimestamp() {
            return loginTimestamp;
        }

        public void setLoginTimestamp(Date loginTimestamp) {
            this.loginTimestamp = loginTimestamp;
        }

        public InetAddress getRemoteAddress() {
            return remoteAddress;
        }

        public void setRemoteAddress(InetAddress remoteAddress) {
            this.remoteAddress = remoteAddress;
        }

    }
}
