/*
 * Drives the settings, notification-topic and quota screens under Robolectric. Each test checks
 * that a control shows its stored AppRun value on opening and stores a change at once, with some
 * values mirrored into AppConfig statics. Tests that need server values serve the parameter text,
 * optionally rewritten by a string replace, and run the splash flow before building the screen.
 */
package com.quadanor.mobilspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.quadanor.mobilspor.net.AppConfig;

import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The general settings, notification topics and quota screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * AppRun state and AppConfig statics outlive each test, so this runs after every one;
     * cancelling the timer keeps a timer that a quota test started from running on into the next
     * test.
     */
    @After
    public void stop() {
        AppRun.stop();
        if (AppConfig.usageTimer != null)
            AppConfig.usageTimer.cancel();
    }

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static void click(SettingsActivity screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void settingsScreenOpensShowingTheStoredValues() {
        // Values are stored before the screen exists, so it must read them on opening; CodecKullan
        // is left unset yet is expected checked.
        AppRun.set("YataySabitle", "1");
        AppRun.set("SesliAramadanSonraTvOynat", "0");
        AppRun.set("AcilistaTumKanallariGoster", "0");
        AppRun.set("AcilistaFavorileriGoster", "1");
        AppRun.set("ListeGosterimSekli", "grid");
        SettingsActivity screen = settings();

        assertTrue(((CheckBox) screen.findViewById(R.id.cbxCodecKullan)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.cbxYataySabitle)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.cbxSesliAramadanSonraTvOynat)).isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.rbFavorileriGoster)).isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.rbKutu)).isChecked());
    }

    @Test
    public void eachCheckboxStoresItsSettingAtOnce() {
        // Each box is clicked once, so the expected values are the opposite of the opening state:
        // CodecKullan and SesliAramadanSonraTvOynat open checked, YataySabitle unchecked.
        SettingsActivity screen = settings();
        click(screen, R.id.cbxCodecKullan);
        click(screen, R.id.cbxYataySabitle);
        click(screen, R.id.cbxSesliAramadanSonraTvOynat);

        assertEquals("0", AppRun.get("CodecKullan"));
        assertEquals("1", AppRun.get("YataySabitle"));
        assertEquals("0", AppRun.get("SesliAramadanSonraTvOynat"));
    }

    @Test
    public void startupChoiceLeavesExactlyOneFlagOn() {
        // Either choice writes 1 to its own flag and 0 to the other; both directions are checked
        // so that neither flag is left on.
        SettingsActivity screen = settings();
        click(screen, R.id.rbFavorileriGoster);
        assertEquals("0", AppRun.get("AcilistaTumKanallariGoster"));
        assertEquals("1", AppRun.get("AcilistaFavorileriGoster"));
        click(screen, R.id.rbTumKanallariGoster);
        assertEquals("1", AppRun.get("AcilistaTumKanallariGoster"));
        assertEquals("0", AppRun.get("AcilistaFavorileriGoster"));
    }

    @Test
    public void listModeIsStoredAndApplied() {
        SettingsActivity screen = settings();
        click(screen, R.id.rbKutu);
        assertEquals("grid", AppRun.get("ListeGosterimSekli"));
        assertEquals("grid", AppConfig.viewType);
        click(screen, R.id.rbListe);
        assertEquals("list", AppRun.get("ListeGosterimSekli"));
        assertEquals("list", AppConfig.viewType);
    }

    @Test
    public void logoChoiceStoresTheThreeFlagsWithOneOn() {
        AppConfig.showTvLogoOption = true;
        SettingsActivity screen = settings();
        int[] buttons = {R.id.rbLogoGosterme, R.id.rbLogoKanal, R.id.rbLogoSuanTvdeNeVar};
        String[] flags = {"KanalLogoGosterme", "KanalLogoKanalLogo", "KanalLogoSuanTvdeNeVar"};
        // Flag j must read 1 only when j is the chosen index; clicking rbLogoKanal (index 1)
        // expects 0, 1, 0, so each click also clears the earlier choice.
        for (int chosen = 0; chosen < buttons.length; chosen++) {
            click(screen, buttons[chosen]);
            for (int flag = 0; flag < flags.length; flag++)
                assertEquals(flag == chosen ? "1" : "0", AppRun.get(flags[flag]));
        }
    }

    @Test
    public void whatIsOnTvChoiceIsHiddenWhenTheServerTurnsItOff() throws Exception {
        // Turns the served TVdeNeVarGoster value from 1 to 0 before the splash flow reads it;
        // without that exact text the replace changes nothing and the check fails.
        AppRun.serve(p -> p.replace("\"TVdeNeVarGoster\":\"1\"", "\"TVdeNeVarGoster\":\"0\""));
        AppRun.splash(new Intent(Intent.ACTION_MAIN));

        assertEquals(View.GONE, settings().findViewById(R.id.rbLogoSuanTvdeNeVar).getVisibility());
    }

    private static BildirimSettingsActivity notifications() throws Exception {
        return notifications(UnaryOperator.identity());
    }

    /**
     * Parameters are served and the splash flow is run before the activity is built, so the topic
     * data is in place when the screen makes its switches.
     */
    private static BildirimSettingsActivity notifications(UnaryOperator<String> params)
            throws Exception {
        AppRun.serve(params);
        AppRun.splash(new Intent(Intent.ACTION_MAIN));
        return Robolectric.buildActivity(BildirimSettingsActivity.class).setup().get();
    }

    private static Switch topic(BildirimSettingsActivity screen, int index) {
        // Takes child i of llBildirim as topic i, so that layout must hold only the topic
        // switches, in served order.
        return (Switch) ((LinearLayout) screen.findViewById(R.id.llBildirim)).getChildAt(index);
    }

    @Test
    public void notificationScreenHasASwitchPerTopicSetFromItsStoredValue() throws Exception {
        // Only futbol is stored off, so switch 1 is unchecked and the rest are checked (i != 1);
        // one topic off leaves the master switch off.
        AppRun.add("futbol", "0");
        BildirimSettingsActivity screen = notifications();

        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.llBildirim)).getChildCount());
        String[] titles = {"Genel Duyurular", "Futbol Maçları", "Basketbol Maçları"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], topic(screen, i).getText().toString());
            assertEquals(i != 1, topic(screen, i).isChecked());
        }
        assertFalse(((Switch) screen.findViewById(R.id.sTumBildirimleriAcKapa)).isChecked());
    }

    @Test
    public void turningATopicOffStoresItAndTurnsTheMasterSwitchOff() throws Exception {
        BildirimSettingsActivity screen = notifications();
        Switch master = screen.findViewById(R.id.sTumBildirimleriAcKapa);
        assertTrue(master.isChecked());

        // setChecked fires the change listener as a toggle would, so storing 0 and clearing the
        // master switch both happen in that listener.
        topic(screen, 0).setChecked(false);
        assertEquals("0", AppRun.get("genel"));
        assertFalse(master.isChecked());
    }

    @Test
    public void touchingTheMasterSwitchOnTurnsEveryTopicOnEvenWithKeysBeyondTheTitles()
            throws Exception {
        AppRun.add("genel", "0");
        AppRun.add("futbol", "0");
        // Adds a fourth key, tenis, to the served list ending in basketbol while the titles stay
        // three, giving four keys but only three switches.
        BildirimSettingsActivity screen = notifications(p -> p.replace("basketbol\"",
                "basketbol,tenis\""));
        Switch master = screen.findViewById(R.id.sTumBildirimleriAcKapa);
        // A touch-down at (1, 1) reaches the master switch before setChecked(true), so the change
        // follows a touch, as when a user flips it.
        master.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        master.setChecked(true);

        for (int i = 0; i < 3; i++)
            assertTrue(topic(screen, i).isChecked());
        assertEquals("1", AppRun.get("genel"));
        assertEquals("1", AppRun.get("futbol"));
    }

    private static KotaYonetActivity quota() {
        return Robolectric.buildActivity(KotaYonetActivity.class).setup().get();
    }

    @Test
    public void trackingCheckboxStoresItAndStartsTheUsageTimer() {
        // Both flags are cleared first so the assertions prove that the checkbox itself turns
        // tracking on and starts the timer.
        AppConfig.quotaCheckEnabled = false;
        AppConfig.usageTimerRunning = false;
        KotaYonetActivity screen = quota();
        ((CompoundButton) screen.findViewById(R.id.cbxKotaKontroluYap)).setChecked(true);

        assertEquals("1", AppRun.get("KotaKontroluYap"));
        assertTrue(AppConfig.usageTimerRunning);
        assertNotNull(AppConfig.usageTimer);
        assertEquals("Veri trafiği izleniyor.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingAQuotaStoresItAndANonNumberIsNotStored() {
        KotaYonetActivity screen = quota();
        EditText field = screen.findViewById(R.id.txtKotaDeger);
        field.setText("2500");
        screen.findViewById(R.id.btnKotaDegeriKaydet).performClick();
        assertEquals("2500", AppRun.get("Kota"));
        assertEquals(2500f, AppConfig.quotaLimit, 0f);

        // A non-number such as çok must leave the stored value and AppConfig.quotaLimit at the
        // earlier 2500.
        field.setText("çok");
        screen.findViewById(R.id.btnKotaDegeriKaydet).performClick();
        assertEquals("2500", AppRun.get("Kota"));
        assertEquals(2500f, AppConfig.quotaLimit, 0f);
    }

    @Test
    public void resetMakesTheCurrentUsageTheBaselineAndTheTextShowsUsageSinceItUntilClosed()
            throws Exception {
        AppConfig.quotaCheckEnabled = true;
        // The text shows usage minus the reset baseline over 1024: (3072 − 1024) / 1024 = 2.00 Mb.
        AppConfig.usedQuota = 3072;
        AppConfig.usedQuotaAtReset = 1024;
        ActivityController<KotaYonetActivity> controller =
                Robolectric.buildActivity(KotaYonetActivity.class).setup();
        KotaYonetActivity screen = controller.get();
        TextView usage = screen.findViewById(R.id.txtKullanilanKotaDeger);
        AppRun.runUntil(() -> usage.getText().toString().equals("2.00 Mb"));
        assertEquals("2.00 Mb", usage.getText().toString());

        // Reset stores the current 3072 as the baseline, so the text becomes (3072 − 3072) / 1024
        // = 0.00 Mb.
        screen.findViewById(R.id.btnKotaSifirla).performClick();
        assertEquals("3072", AppRun.get("KotaSifirlamaIcinDusulecekMiktar"));
        AppRun.runUntil(() -> usage.getText().toString().equals("0.00 Mb"));
        assertEquals("0.00 Mb", usage.getText().toString());

        // After the screen is destroyed, usage rises to 5120, which would read 2.00 Mb if
        // refreshing went on; the sleeps and looper idles let any leftover refresh run and post,
        // yet the text must stay 0.00 Mb.
        controller.pause().stop().destroy();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        AppConfig.usedQuota = 5120;
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.00 Mb", usage.getText().toString());
    }
}
