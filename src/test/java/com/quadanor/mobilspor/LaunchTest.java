package com.quadanor.mobilspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quadanor.mobilspor.net.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import webservice.WebServiceStandIn;

/**
 * The app's start, with Robolectric as its host: it serves the web service's stand-in, launches
 * Splash as the launcher would, starts the screen that Splash opens and prints what it shows.
 * Run it alone with: mvn test -Dtest=LaunchTest
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Runs the main looper, while Volley's threads answer, until the check holds. */
    static void runUntil(java.util.function.BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void launchOpensTheServedChannelList() throws Exception {
        HttpServer service = WebServiceStandIn.start(new File("stubs/webservice/data"));
        try {
            AppConfig.serviceBaseUrl = WebServiceStandIn.BASE_URL;
            Splash splash = Robolectric.buildActivity(Splash.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            Intent[] next = new Intent[1];
            runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
            AdapterView<?> list = main.findViewById(AppConfig.viewType.equals("grid")
                    ? R.id.listKanal : R.id.listKanalListView);
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

            String title = ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
            List<String> names = new ArrayList<>();
            ListAdapter adapter = (ListAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++)
                names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.txtKanalAdi))
                        .getText().toString());
            System.out.println(title + ": " + names);

            assertEquals("Kanallar", title);
            assertEquals(Arrays.asList("Spor Kanalı Bir", "Şampiyonlar Ligi Özel",
                    "Ağır Sıklet Çarşısı", "Bütün Maç Özetleri"), names);
        } finally {
            service.stop(0);
        }
    }
}
