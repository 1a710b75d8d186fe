/*
 * Launches the app through AppRun for each test and drives MainActivity, the player and the
 * adapters through clicks, menu items, looper runs and shadowed results. It then checks what lands
 * in the views, the settings database, AppConfig and the started intents. Tests that need a
 * different setting store it before launching, because screens read it while starting, and params
 * rewrites go through launch(params). The @After method shuts the server and cancels the shared
 * usage timer, both static, so no test leaks them into the next.
 */
package com.quadanor.mobilspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.NetworkDispatcher;
import com.quadanor.mobilspor.adapter.ChannelAdapter;
import com.quadanor.mobilspor.adapter.FavoritesAdapter;
import com.quadanor.mobilspor.model.Channel;
import com.quadanor.mobilspor.net.AppConfig;
import com.quadanor.mobilspor.net.UidTrafficShadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.WebServiceStandIn;

/**
 * The main screen's jobs, on the app launched through Splash against the service's stand-in.
 * Served order: Spor Kanalı Bir and Şampiyonlar Ligi Özel (defaultplayer), Ağır Sıklet Çarşısı
 * (web) and Bütün Maç Özetleri (category 9001).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The order in which the served data lists its channels; the expected lists in the tests are
     * slices or reorderings of it.
     */
    private static final List<String> SERVED = Arrays.asList("Spor Kanalı Bir",
            "Şampiyonlar Ligi Özel", "Ağır Sıklet Çarşısı", "Bütün Maç Özetleri");

    @After
    public void stop() {
        AppRun.stop();
        // The timer lives in AppConfig and would keep firing into later tests if left running.
        if (AppConfig.usageTimer != null)
            AppConfig.usageTimer.cancel();
    }

    private static MainActivity launch(UnaryOperator<String> params) throws Exception {
        AppRun.serve(params);
        return AppRun.main();
    }

    private static MainActivity launch() throws Exception {
        return launch(UnaryOperator.identity());
    }

    private static View row(AdapterView<?> list, int position) {
        // Builds a fresh row from the adapter each time, with no view to reuse, so the row
        // reflects the adapter's current state.
        return ((Adapter) list.getAdapter()).getView(position, null, list);
    }

    private static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) row(list, i).findViewById(R.id.txtKanalAdi)).getText().toString());
        return names;
    }

    private static Intent tap(MainActivity main, int position) {
        AdapterView<?> list = AppRun.list(main);
        // Clicks the row as the list would and returns the next intent started from MainActivity,
        // or null when the click started nothing.
        list.performItemClick(row(list, position), position, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private static int icon(ImageView view) {
        // The drawable's resource id, which tells which heart or sort icon a view carries.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString();
    }

    @Test
    public void gridSettingFillsTheGridWithCategoriesReadAsUtf8() throws Exception {
        // Stored before launch, because the list kind is read while the main screen starts.
        AppRun.set("ListeGosterimSekli", "grid");
        MainActivity main = launch();
        AdapterView<?> grid = main.findViewById(R.id.listKanal);

        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.listKanalListView).getVisibility());
        assertEquals(SERVED, names(grid));
        // The third row's category name has non-ASCII letters, so reading it with the wrong
        // charset would change this text.
        assertEquals("Güreş ve Dövüş", ((TextView) row(grid, 2)
                .findViewById(R.id.txtKanalKategoriAdi)).getText().toString());
    }

    @Test
    public void heartTogglesAFavouriteAndFavorilerListsAndDeletesThem() throws Exception {
        MainActivity main = launch();
        AdapterView<?> list = AppRun.list(main);
        ImageView heart = row(list, 0).findViewById(R.id.btnAddFavori);
        // Channel 11 is the first served row; each click flips both the database entry and the
        // icon.
        heart.performClick();
        assertTrue(AppRun.settings().isFavorite(11));
        assertEquals(R.drawable.ic_favorite_black_24dp, icon(heart));
        heart.performClick();
        assertFalse(AppRun.settings().isFavorite(11));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, icon(heart));

        // Favourites rows 0 and 1, then switches to Favoriler, where the same view now shows only
        // those two.
        row(list, 0).findViewById(R.id.btnAddFavori).performClick();
        row(list, 1).findViewById(R.id.btnAddFavori).performClick();
        main.findViewById(R.id.botnav_favoriler).performClick();
        assertEquals(SERVED.subList(0, 2), names(list));

        // Deleting from a favourites row removes both the database entry and the row at once,
        // leaving one row.
        row(list, 0).findViewById(R.id.btnDeleteFromFavorite).performClick();
        assertFalse(AppRun.settings().isFavorite(11));
        assertEquals(SERVED.subList(1, 2), names(list));
    }

    @Test
    public void kanallarAfterFavorilerShowsTheServedChannelsOnly() throws Exception {
        MainActivity main = launch();
        AdapterView<?> list = AppRun.list(main);
        row(list, 0).findViewById(R.id.btnAddFavori).performClick();
        main.findViewById(R.id.botnav_favoriler).performClick();
        main.findViewById(R.id.botnav_kanallar).performClick();
        // Switching back reloads from the service, so the test waits for four rows and then checks
        // that no favourite row was added or repeated.
        AppRun.runUntil(() -> list.getAdapter().getCount() == SERVED.size());

        assertEquals(SERVED, names(list));
    }

    private static long volleyThreads() {
        // Counts the Volley NetworkDispatcher threads alive in the JVM.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void failedLoadIsRetriedAfterAPauseAndLoadsShareOneQueue() throws Exception {
        MainActivity main = launch();
        // Taken after launch, so any new request queue would raise this count.
        long threads = volleyThreads();
        AtomicInteger requests = new AtomicInteger();
        // A context that answers every request with status 500 and counts the requests.
        AppRun.service.createContext("/kapali/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        String served = AppConfig.serviceBaseUrl;
        // Points loads at that failing context by swapping the path segment of the base URL.
        AppConfig.serviceBaseUrl = served.replace("WcfMobilSporTv", "kapali");
        main.findViewById(R.id.botnav_favoriler).performClick();
        main.findViewById(R.id.botnav_kanallar).performClick();
        AppRun.runUntil(() -> requests.get() > 0);
        long failed = SystemClock.uptimeMillis();
        // Two seconds of looper time pass after the first failure with still only one request, so
        // no retry comes sooner.
        AppRun.runUntil(() -> SystemClock.uptimeMillis() - failed >= 2000);
        assertEquals(1, requests.get());

        // With the working URL back, the pending retry fills the list with the served channels.
        AppConfig.serviceBaseUrl = served;
        AdapterView<?> list = AppRun.list(main);
        AppRun.runUntil(() -> list.getAdapter().getCount() == SERVED.size());
        assertEquals(SERVED, names(list));
        // An unchanged thread count shows that the retry used the existing queue.
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void searchFiltersByNameIgnoringCaseInBothSections() throws Exception {
        MainActivity main = launch();
        AdapterView<?> list = AppRun.list(main);
        SearchView search = main.findViewById(R.id.txtArama);
        // Only the first name contains spor in any case; the empty query brings back all four
        // rows.
        search.setQuery("SPOR", false);
        assertEquals(SERVED.subList(0, 1), names(list));
        search.setQuery("", false);
        assertEquals(SERVED, names(list));

        // Favourites are added straight through the database, and the Favoriler section then
        // filters its own rows.
        AppRun.settings().addFavorite((Channel) list.getAdapter().getItem(0));
        AppRun.settings().addFavorite((Channel) list.getAdapter().getItem(1));
        main.findViewById(R.id.botnav_favoriler).performClick();
        search.setQuery("LIGI", false);
        assertEquals(SERVED.subList(1, 2), names(list));
        search.setQuery("", false);
        assertEquals(SERVED.subList(0, 2), names(list));
    }

    @Test
    public void voiceResultBecomesTheQueryAndPlaysTheFirstMatch() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.btnSpeak).performClick();
        // The speech button starts the recognizer for a result, not as a plain start.
        Intent speech = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());

        // Delivers one recognized phrase as if the recognizer had returned it.
        shadowOf(main).receiveResult(speech, Activity.RESULT_OK, new Intent().putExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Şampiyonlar"))));
        assertEquals("Şampiyonlar", ((SearchView) main.findViewById(R.id.txtArama)).getQuery()
                .toString());
        assertEquals(SERVED.subList(1, 2), names(AppRun.list(main)));
        // The single match is started in the player and becomes AppConfig.selectedChannel.
        assertEquals(VideoViewActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SERVED.get(1), AppConfig.selectedChannel.getName());
    }

    @Test
    public void voiceSearchWithoutARecognizerToasts() throws Exception {
        MainActivity main = launch();
        // With checkActivities on, no activity resolves the speech intent, so the button meets the
        // same failure as on a device without a recognizer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.btnSpeak).performClick();

        assertEquals("Cihazınız sesli aramayı desteklemiyor.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortGoesAToZThenZToAThenServerOrderChangingItsIconAndKeepsFavouriteRows() throws Exception {
        MainActivity main = launch();
        AdapterView<?> list = AppRun.list(main);
        MenuItem sort = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_mode_sort_button);
        // Ascending order puts Ş after S, so Şampiyonlar Ligi Özel comes last.
        List<String> ascending = Arrays.asList(SERVED.get(2), SERVED.get(3), SERVED.get(0),
                SERVED.get(1));
        List<String> descending = new ArrayList<>(ascending);
        java.util.Collections.reverse(descending);

        // Each press moves the cycle on: A to Z, then Z to A, then server order, and the icon
        // shows the next step.
        main.onOptionsItemSelected(sort);
        assertEquals(ascending, names(list));
        assertEquals(R.drawable.ic_sort_za, shadowOf(sort.getIcon()).getCreatedFromResId());
        main.onOptionsItemSelected(sort);
        assertEquals(descending, names(list));
        assertEquals(R.drawable.ic_sort_cancel, shadowOf(sort.getIcon()).getCreatedFromResId());
        main.onOptionsItemSelected(sort);
        assertEquals(SERVED, names(list));
        assertEquals(R.drawable.ic_sort_az, shadowOf(sort.getIcon()).getCreatedFromResId());

        AppRun.settings().addFavorite((Channel) list.getAdapter().getItem(1));
        AppRun.settings().addFavorite((Channel) list.getAdapter().getItem(0));
        main.findViewById(R.id.botnav_favoriler).performClick();
        // In Favoriler the press leaves the favourites adapter and its two rows in place.
        main.onOptionsItemSelected(sort);
        assertTrue(list.getAdapter() instanceof FavoritesAdapter);
        assertEquals(SERVED.subList(0, 2), names(list));
    }

    @Test
    public void channelsPlayByTheirPlayerTypeAndCategory() throws Exception {
        MainActivity main = launch();

        // Row 1 uses the default player; row 2 is a web channel opened by ACTION_VIEW; row 3, in
        // category 9001, opens its page with FLAG_ACTIVITY_NO_HISTORY set.
        assertEquals(VideoViewActivity.class.getName(), tap(main, 1).getComponent().getClassName());
        Intent web = tap(main, 2);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(AppConfig.serviceBaseUrl + "Karsilama.html", web.getDataString());
        Intent outside = tap(main, 3);
        assertEquals(AppConfig.serviceBaseUrl + "ozetler.html", outside.getDataString());
        assertTrue((outside.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    @Test
    public void interstitialShowsWhenTheCounterReachesReklamSiklik() throws Exception {
        MainActivity main = launch();
        List<Integer> counters = new ArrayList<>();
        // Row 0 always opens the player, so each pass is one play.
        for (int play = 0; play < 4; play++) {
            assertEquals(VideoViewActivity.class.getName(),
                    tap(main, 0).getComponent().getClassName());
            counters.add(AppConfig.adCounter);
        }
        // The counter starts at ReklamSiklik (4): the ad shows and resets it, then each play adds 2.
        assertEquals(Arrays.asList(2, 4, 6, 2), counters);
    }

    @Test
    public void bugunReklamYokShowsNoAd() throws Exception {
        MainActivity main = launch(p -> p.replace("\"BugunReklamYok\":\"0\"",
                "\"BugunReklamYok\":\"1\""));
        // The ad is suppressed, so the counter never resets: it starts at 4 and adds 2 per play,
        // so four plays give 12.
        for (int play = 0; play < 4; play++)
            tap(main, 0);

        assertEquals(12, (int) AppConfig.adCounter);
    }

    private static void swipe(View view, float fromX, float toX) {
        // Down, a move at the midpoint, then up, at event times 0, 50 and 100 ms, all at y = 100.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE,
                (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void playerPlaysHighlightsAndChangesChannelByTapAndSwipe() throws Exception {
        MainActivity main = launch();
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class,
                tap(main, 1)).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        ListView strip = player.findViewById(R.id.listKanalButton);
        String base = AppConfig.serviceBaseUrl + "yayin/";

        assertEquals(base + "sampiyon.m3u8", shadowOf(video).getVideoURIString());
        // Row 1's background uses colorPrimaryDark because playingPosition is 1.
        assertEquals(player.getResources().getColor(R.color.colorPrimaryDark),
                ((ColorDrawable) row(strip, 1).getBackground()).getColor());
        strip.performItemClick(row(strip, 0), 0, 0);
        assertEquals(base + "sporbir.m3u8", shadowOf(video).getVideoURIString());
        // From row 0, a swipe from x 300 to 50 plays the next channel, and a swipe from 50 to 300
        // plays the previous one.
        swipe(video, 300, 50);
        assertEquals(base + "sampiyon.m3u8", shadowOf(video).getVideoURIString());
        swipe(video, 50, 300);
        assertEquals(base + "sporbir.m3u8", shadowOf(video).getVideoURIString());
    }

    @Test
    public void yataySabitleLocksThePlayerToLandscape() throws Exception {
        // Stored before launch; the player reads it in onCreate.
        AppRun.set("YataySabitle", "1");
        MainActivity main = launch();
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class,
                tap(main, 0)).setup().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void pickingAThemeStoresItAndRecreatesInItsColours() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.botnav_temadegistir).performClick();
        ViewGroup themes = main.findViewById(R.id.rlThemeContainer);
        assertEquals(View.VISIBLE, themes.getVisibility());
        // The picker holds seven swatches, one for each theme id.
        assertEquals(7, ((ViewGroup) themes.getChildAt(0)).getChildCount());

        themes.findViewWithTag("3").performClick();
        // Idling runs the work the pick posted. After that the id is stored and
        // AppConfig.primaryDarkColor holds that theme's dark colour.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("3", AppRun.get("ThemeId"));
        assertEquals(main.getResources().getColor(R.color.colorPrimaryDark3),
                AppConfig.primaryDarkColor);
    }

    @Test
    public void splashBackgroundFollowsTheStoredTheme() {
        // The base URL is set with no server running; only the background colour drawn from theme
        // 5 is checked.
        AppConfig.serviceBaseUrl = WebServiceStandIn.BASE_URL;
        AppRun.set("ThemeId", "5");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        assertEquals(splash.getResources().getColor(R.color.colorPrimaryDark5),
                ((ColorDrawable) splash.findViewById(R.id.rlMain).getBackground()).getColor());
    }

    @Test
    public void takedownBannerCutsTheNoticeOpensItAndCanBeHidden() throws Exception {
        MainActivity main = launch();
        String notice = main.getString(R.string.YayinKaldirmaTalebiTxt);
        View banner = main.findViewById(R.id.llYayinKaldirmaTalebi);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner shows the first 225 characters of the notice, then an ellipsis and a
        // read-more line.
        assertEquals(notice.substring(0, 225) + "...\nDevamını Oku.",
                ((TextView) main.findViewById(R.id.txtYayinKaldirTxt)).getText().toString());

        // Clicking shows the whole notice in a dialog; ticking the checkbox stores
        // YayinKaldirGoster as "0" and hides the banner.
        banner.performClick();
        assertEquals(notice, dialogMessage());
        ((android.widget.CheckBox) main.findViewById(R.id.cbxYayinKaldirBirdahaGosterme))
                .setChecked(true);
        assertEquals("0", AppRun.get("YayinKaldirGoster"));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void drawerItemsOpenTheirScreensMailAndTheNotice() throws Exception {
        MainActivity main = launch();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Parallel arrays: each drawer item and the activity it should start.
        int[] screens = {R.id.nav_ayarbildirimler, R.id.nav_ayargenel, R.id.nav_ayarkotayonetimi};
        Class<?>[] opened = {BildirimSettingsActivity.class, SettingsActivity.class,
                KotaYonetActivity.class};
        for (int i = 0; i < screens.length; i++) {
            main.onNavigationItemSelected(nav.getMenu().findItem(screens[i]));
            assertEquals(opened[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The contact item starts a mailto ACTION_SENDTO intent.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_bize_ulasin));
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:iletisim@example.com", mail.getDataString());

        // This item shows the full notice in a dialog, as the banner does.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_yayinkaldir));
        assertEquals(main.getString(R.string.YayinKaldirmaTalebiTxt), dialogMessage());
    }

    @Test
    public void shareOpensAChooserAndRateOpensTheMarketOrElseTheWebPage() throws Exception {
        MainActivity main = launch();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        main.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_paylas));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose text ends with the app's store query.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=com.quadanor.mobilspor"));

        MenuItem rate = toolbar.getMenu().findItem(R.id.action_puanver);
        main.onOptionsItemSelected(rate);
        assertEquals("market://details?id=com.quadanor.mobilspor",
                shadowOf(main).getNextStartedActivity().getDataString());

        String page = "http://play.google.com/store/apps/details?id=com.quadanor.mobilspor";
        // Now only the web page resolves, so starting the market intent fails and the rate item
        // falls back to the page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
        main.onOptionsItemSelected(rate);
        assertEquals(page, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesTheDrawerReturnsToKanallarThenAsksForARating() throws Exception {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation; closing is animated, so the loop calls computeScroll to move
        // it along.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        AppRun.runUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Back from Favoriler returns to the Kanallar section instead of leaving.
        main.findViewById(R.id.botnav_favoriler).performClick();
        main.onBackPressed();
        assertEquals("Kanallar", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());

        // Back on Kanallar asks for a rating; declining stores PuanIstendi as "1" and finishes the
        // screen.
        main.onBackPressed();
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        rating.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.runUntil(main::isFinishing);
        assertEquals("1", AppRun.get("PuanIstendi"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void channelAdapterMarksFavouritesFromTheDatabaseAtBindTime() {
        AppConfig.serviceBaseUrl = WebServiceStandIn.BASE_URL;
        // A plain activity is enough, because the adapter is built and bound directly with a
        // single channel.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Channel channel = new Channel();
        channel.setChannelId(21);
        channel.setName("Yeni Kanal");
        channel.setImageUrl("");
        channel.setCurrentUrl("");
        ChannelAdapter adapter = new ChannelAdapter(activity, activity,
                new ArrayList<Object>(Arrays.asList(channel)));

        // The heart and the channel's tag, 1 or 0, come from the database each time a row is
        // bound, with no list refresh needed.
        AppRun.settings().addFavorite(channel);
        ImageView heart = adapter.getView(0, null, null).findViewById(R.id.btnAddFavori);
        assertEquals(R.drawable.ic_favorite_black_24dp, icon(heart));
        assertEquals(1, channel.getTag());
        AppRun.settings().removeFavorite(21);
        heart = adapter.getView(0, null, null).findViewById(R.id.btnAddFavori);
        assertEquals(R.drawable.ic_favorite_border_black_24dp, icon(heart));
        assertEquals(0, channel.getTag());
    }

    @Test
    @Config(shadows = UidTrafficShadow.class)
    public void dataUsageTimerStoresTheAppsTraffic() throws Exception {
        // Sent plus received bytes make 5120, and the stored usage is 5, which is that sum over
        // 1024.
        UidTrafficShadow.txBytes = 3072;
        UidTrafficShadow.rxBytes = 2048;
        // Turned on before launch, so the usage timer starts with the main screen.
        AppRun.set("KotaKontroluYap", "1");
        launch();
        // The stored figure starts at "0", so the wait ends once the timer has written a value.
        AppRun.runUntil(() -> !"0".equals(AppRun.get("KullanilanKota")));

        assertEquals("5", AppRun.get("KullanilanKota"));
    }
}
