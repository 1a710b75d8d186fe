/*
 * Runs the two push services and the application object under Robolectric and checks only their
 * visible effects: log lines read back per tag, the token string, the tracker's identity and the
 * latest toast. Service callbacks are called by hand on instances Robolectric creates, so no
 * message or token ever comes from outside.
 */
package com.quadanor.mobilspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The push services and the application class. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Keeps the message text of each entry under the tag in logging order, so one assertEquals
     * checks both the content and the sequence.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    @Test
    public void pushMessageLogsTheSenderAndABodyWhenThereIsOne() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("/topics/futbol", "Maç başladı"));
        // A null body gives the stub message no notification, so this message must add only its
        // From line.
        service.onMessageReceived(new RemoteMessage("/topics/genel", null));

        assertEquals(Arrays.asList("From: /topics/futbol", "Message Notification Body: Maç başladı",
                "From: /topics/genel"), logged("MyFirebaseMsgService"));
    }

    @Test
    public void refreshedTokenIsLogged() {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();

        assertEquals(Arrays.asList("Refreshed token: " + FirebaseInstanceId.getInstance().getToken()),
                logged("MyFirebaseIIDService"));
    }

    @Test
    public void applicationKeepsOneTrackerAndWarnsOnLowMemory() {
        AnalyticsApplication application = (AnalyticsApplication) RuntimeEnvironment.getApplication();
        // Two calls must return the very same object, not merely equal ones.
        assertSame(application.getTracker(), application.getTracker());

        application.onLowMemory();
        assertEquals("Cihaz belleği azaldı; bazı kanallar yavaş açılabilir.",
                ShadowToast.getTextOfLatestToast());
    }
}
