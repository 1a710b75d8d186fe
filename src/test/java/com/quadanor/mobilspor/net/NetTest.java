/*
 * Exercises three net-package parts in isolation: JsonRequest turning a body that is not a JSON
 * object into an error, SwipeListener picking one direction from a synthetic drag, and
 * TrafficMonitor reading the per-uid byte counters that UidTrafficShadow supplies. Nothing goes
 * over the network; the request is parsed and delivered by hand.
 */
package com.quadanor.mobilspor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules of the net package that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

    @Test
    public void jsonRequestHandsABodyThatIsNotAnObjectToTheErrorListener() {
        // A one-element array lets the lambda record what it receives.
        VolleyError[] delivered = new VolleyError[1];
        JsonRequest request = new JsonRequest(Request.Method.GET, "http://127.0.0.1/", null,
                response -> { }, error -> delivered[0] = error);
        // The response's error goes straight to deliverError, as Volley would pass it after a
        // failed parse; a JSON array body must yield a ParseError.
        request.deliverError(request.parseNetworkResponse(new NetworkResponse(
                "[{\"KanalNo\":\"1\"}]".getBytes(StandardCharsets.ISO_8859_1))).error);

        assertTrue(delivered[0] instanceof ParseError);
    }

    /**
     * Sends a touch-down at (300, 300), a move to the midpoint and a touch-up at (toX, toY) over
     * 100 ms, and returns the hooks fired, in order.
     */
    private static List<String> swipes(float toX, float toY) {
        List<String> hooks = new ArrayList<>();
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnTouchListener(new SwipeListener(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSwipeLeft() {
                hooks.add("left");
            }

            @Override
            public void onSwipeRight() {
                hooks.add("right");
            }

            @Override
            public void onSwipeUp() {
                hooks.add("up");
            }

            @Override
            public void onSwipeDown() {
                hooks.add("down");
            }
        });
        float x = 300, y = 300;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE,
                (x + toX) / 2, (y + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, toY, 0));
        return hooks;
    }

    @Test
    public void swipeCallsTheDominantDirectionOnlyPastTheThresholds() {
        // Offsets from (300, 300): (−250, −50) is left, (250, 50) right, (−100, 250) down since y
        // grows downward, and (50, −250) up; (−60, 0) must fire nothing, so 60 pixels in 100 ms
        // stays under the thresholds.
        assertEquals(Arrays.asList("left"), swipes(50, 250));
        assertEquals(Arrays.asList("right"), swipes(550, 350));
        assertEquals(Arrays.asList("down"), swipes(200, 550));
        assertEquals(Arrays.asList("up"), swipes(350, 50));
        assertEquals(Collections.emptyList(), swipes(240, 300));
    }

    @Test
    @Config(shadows = UidTrafficShadow.class)
    public void trafficMonitorReadsTheCountersAgainOnRefresh() {
        UidTrafficShadow.txBytes = 1024;
        UidTrafficShadow.rxBytes = 1024;
        TrafficMonitor monitor = new TrafficMonitor(
                RuntimeEnvironment.getApplication().getApplicationInfo());
        // Byte counts are summed and divided by 1024: (1024 + 1024) / 1024 gives 2.
        assertEquals(2, monitor.getTotalKilobytes());

        UidTrafficShadow.txBytes = 4096;
        UidTrafficShadow.rxBytes = 2048;
        // refresh must re-read the counters: (4096 + 2048) / 1024 = 6.
        monitor.refresh();
        assertEquals(6, monitor.getTotalKilobytes());
    }
}
