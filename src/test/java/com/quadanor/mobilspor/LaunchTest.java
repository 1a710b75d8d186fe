/*
 * Covers what Splash does with the served params, the launch intent and the device state: which
 * screen it opens, what it stores, and how it reacts when the network, the service or the params
 * are missing. Each test serves through AppRun where it needs the service, and the @After stop
 * shuts the server so the next test can start its own.
 */
package com.quadanor.mobilspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quadanor.mobilspor.net.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.WebServiceStandIn;

/**
 * The app's start, with Robolectric as its host: it serves the web service's stand-in, launches
 * Splash as the launcher would, starts the screen that Splash opens and prints what it shows.
 * Run it alone with: mvn test -Dtest=LaunchTest#launchOpensTheServedChannelList
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void stopService() {
        AppRun.stop();
    }

    @Test
    public void launchOpensTheServedChannelList() throws Exception {
        AppRun.serve(UnaryOperator.identity());
        Intent next = AppRun.splash(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity shows its progress dialog before the channel list has arrived.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        AdapterView<?> list = AppRun.list(main);
        // The list is filled by an asynchronous load, so the looper is run until rows appear.
        AppRun.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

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
    }

    @Test
    public void topicsOfKonuListAreStoredAsSettings() throws Exception {
        AppRun.serve(UnaryOperator.identity());
        // Stored before Splash runs, so the test can check that an already stored topic keeps its
        // value.
        AppRun.add("futbol", "0");
        AppRun.splash(new Intent(Intent.ACTION_MAIN));

        // Topics not yet stored come in as "1".
        assertEquals("1", AppRun.get("genel"));
        assertEquals("0", AppRun.get("futbol"));
        assertEquals("1", AppRun.get("basketbol"));
    }

    @Test
    public void welcomeScreenLoadsItsPageAndBothButtonsOpenTheMainScreen() throws Exception {
        // Rewriting the params flag to "1" makes Splash open KarsilamaActivity instead of
        // MainActivity.
        AppRun.serve(p -> p.replace("\"KarsilamaEkraniVar\":\"0\"", "\"KarsilamaEkraniVar\":\"1\""));
        Intent next = AppRun.splash(new Intent(Intent.ACTION_MAIN));
        assertEquals(KarsilamaActivity.class.getName(), next.getComponent().getClassName());

        // Each button gets a fresh activity built from the same intent, because a click finishes
        // the activity it was on.
        for (int button : new int[]{R.id.btnKarsilamaKapat, R.id.btnKarsilamaKapatBottom}) {
            KarsilamaActivity welcome = Robolectric.buildActivity(KarsilamaActivity.class, next)
                    .setup().get();
            WebView page = welcome.findViewById(R.id.KarsilamaContentWebView);
            assertEquals(AppConfig.serviceBaseUrl + "Karsilama.html",
                    shadowOf(page).getLastLoadedUrl());

            welcome.findViewById(button).performClick();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
            assertTrue(welcome.isFinishing());
        }
    }

    @Test
    public void urlExtraOpensInAViewerOverTheNextScreen() throws Exception {
        AppRun.serve(UnaryOperator.identity());
        // Splash is started with a Url extra and no action.
        Activity splash = Robolectric.buildActivity(Splash.class,
                new Intent().putExtra("Url", "https://example.com/mac")).setup().get();
        AppRun.runUntil(splash::isFinishing);

        // The first started intent views the extra's address. The next one, read from the same
        // shadow queue, is MainActivity, so the viewer is started before the main screen.
        Intent viewer = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://example.com/mac", viewer.getDataString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheDialogsOkFinishes() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active default network, Splash shows its alert instead of calling the service.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        // The dialog appears after Splash's network check, so the looper is pumped until it
        // exists.
        AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("İnternet bağlantınızı kontrol edin.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button is expected to finish Splash, which is checked after the looper has
        // run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.runUntil(controller.get()::isFinishing);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void unreachableServiceToastsAndFinishes() throws Exception {
        // The base URL points at a port where no server runs, since serve is never called, so the
        // request fails.
        AppConfig.serviceBaseUrl = WebServiceStandIn.BASE_URL;
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        AppRun.runUntil(splash::isFinishing);

        assertTrue(splash.isFinishing());
        assertEquals("Sunucuya Bağlanamadı.Lütfen daha sonra tekrar deneyin.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paramsWithoutTheFieldsToastAndStay() throws Exception {
        // The params body becomes one object with no fields, so none of the values Splash reads is
        // present.
        AppRun.serve(p -> "{\"Params\":[{}]}");
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The wait ends once AppConfig.adFrequency reads 3, the value this test then asserts.
        AppRun.runUntil(() -> AppConfig.adFrequency == 3);

        assertEquals("Sunucuya Bağlanamadı.Lütfen daha sonra tekrar deneyin.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(3, (int) AppConfig.adFrequency);
        // After the failed parse, Splash stays open and starts nothing.
        assertTrue(!splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
