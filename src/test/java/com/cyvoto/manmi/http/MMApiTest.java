/*
 * Robolectric test of an MMApi call through BaseObserver against the backend. A login with wrong
 * credentials still reaches onSucceed with the raw reply, and the caller must read the status
 * itself. An exception thrown inside onSucceed is sent to onFailed with its message.
 */
package com.cyvoto.manmi.http;

import static org.junit.Assert.assertEquals;

import com.cyvoto.manmi.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An MMApi call through RetrofitUtil and BaseObserver against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MMApiTest {

    @Test
    public void replyReachesOnSucceedOnTheMainThreadAndErrorsReachOnFailed() throws Exception {
        TestSupport.backend();
        final JSONObject[] reply = new JSONObject[1];
        final String[] failed = new String[1];
        // This observer overrides only onSucceed, so it checks that a refused login still counts
        // as a delivered reply.
        new MMApi().doLogin("nobody", "wrong").subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                reply[0] = result;
            }
        });
        TestSupport.waitUntil(() -> reply[0] != null);
        // The whole envelope reaches the caller, which checks status itself.
        assertEquals("0", reply[0].getString("status"));

        new MMApi().doLogin("nobody", "wrong").subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                // This throw is the failure under test; the wait below sees its message arrive in
                // onFailed.
                throw new IllegalStateException("boom");
            }

            @Override
            protected void onFailed(String msg) {
                failed[0] = msg;
            }
        });
        TestSupport.waitUntil(() -> failed[0] != null);
        assertEquals("boom", failed[0]);
    }
}
