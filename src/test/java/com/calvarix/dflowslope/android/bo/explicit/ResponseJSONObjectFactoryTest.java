/*
 * Feeds ResponseJSONObjectFactory.getInstance three JSON envelopes and checks how each one's type,
 * messages, className and object are read. A success envelope yields an instance of the class
 * named in className, filled from object. Error and warning envelopes both report that an
 * exception occurred, and the error keeps its messages for getPrettyMessage.
 */
package com.calvarix.dflowslope.android.bo.explicit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvarix.dflowslope.mobile2.bo.explict.MbHomepage;
import com.calvarix.dflowslope.mobile2.bo.explict.MbUserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The legacy RPC envelope: the payload becomes the class it names, errors are told apart. */
@RunWith(RobolectricTestRunner.class)
public class ResponseJSONObjectFactoryTest {

    @Test
    public void payloadBecomesTheNamedClassAndErrorsAreToldApart() throws Exception {
        ResponseJSONObjectFactory.ResponseJSONObject ok = ResponseJSONObjectFactory.getInstance(
                "{\"type\":\"success\",\"messages\":[],\"className\":\"com.calvarix.dflowslope.mobile2.bo.explict.MbHomepage$Info\","
                        + "\"object\":{\"authenticated\":true,\"projectModuleEnabled\":true,\"dfApiToken\":\"t1\"}}");
        assertFalse(ok.didExceptionOccur());
        MbHomepage.Info info = (MbHomepage.Info) ok.getObject();
        assertTrue(info.isProjectModuleEnabled());
        // workorderModuleEnabled is absent from the object, so it is read as false.
        assertFalse(info.isWorkorderModuleEnabled());
        assertEquals("t1", info.getDfApiToken());

        ResponseJSONObjectFactory.ResponseJSONObject error = ResponseJSONObjectFactory.getInstance(
                "{\"type\":\"error\",\"messages\":[\"Bad password\",\"Try again\"],"
                        + "\"className\":\"com.calvarix.dflowslope.mobile2.bo.explict.MbUserSession$AuthenticationException\",\"object\":{}}");
        assertTrue(error.didExceptionOccur());
        // An error's object is still an instance of the named class, here an exception type, built
        // from an empty object.
        assertTrue(error.getObject() instanceof MbUserSession.AuthenticationException);
        // Each message is followed by a newline, so two messages give Bad password, newline, Try
        // again, newline, with nothing between them.
        assertEquals("Bad password\nTry again\n", error.getPrettyMessage());

        ResponseJSONObjectFactory.ResponseJSONObject warned = ResponseJSONObjectFactory.getInstance(
                "{\"type\":\"warning\",\"messages\":[],\"className\":\"com.calvarix.dflowslope.mobile2.exception.MbLoginException\",\"object\":{}}");
        // A warning also counts as an exception, even with no messages.
        assertTrue(warned.didExceptionOccur());
    }
}
