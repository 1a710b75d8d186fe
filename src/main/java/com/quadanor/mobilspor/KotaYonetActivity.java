/*
 * Quota screen that lets the user turn data-usage tracking on or off, save a quota figure and zero
 * the shown usage. Each choice is kept both in an AppConfig static field and in a settings row of
 * the app database. A repeating timer keeps the usage text current from the shared AppConfig
 * counters. Turning tracking on does not launch MainActivity: it creates one with new, sets a
 * context, a settings store and a handler on it, and calls its startDataUsageTimer.
 */
package com.quadanor.mobilspor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadanor.mobilspor.model.Setting;
import com.quadanor.mobilspor.net.AppConfig;
import com.quadanor.mobilspor.net.ShareHelper;

import java.util.Timer;
import java.util.TimerTask;

public class KotaYonetActivity extends AppCompatActivity
{
    /**
     * Used for sharing from the menu and also for formatting the usage number on each timer tick.
     */
    ShareHelper paylasHelper;
    /**
     * Kept true so the sort menu item stays hidden.
     */
    private boolean sortHidden = true;
    private CheckBox cbxKotaKontrolling;
    private View divider;
    private TextView txtCurrentConsumption;
    private Button btnResetConsumption;
    private EditText txtExpectedUsage;
    private Button btnSaveExpectedUsage;
    private com.quadanor.mobilspor.database.DatabaseHelper mobilsporDb;
    /**
     * Built as a non-daemon Timer, so its thread keeps running until cancel is called.
     */
    private Timer guncelKullanimTxtTimer;
    private Handler handler;

    /**
     * Uses the same theme mapping as the notification settings screen, and is called ahead of
     * super.onCreate so the style applies to setContentView.
     */
    private void applyTheme()
    {
        switch (AppConfig.themeId)
        {
            case 1: setTheme(R.style.AppTheme); break;
            case 2: setTheme(R.style.AppTheme2); break;
            case 3: setTheme(R.style.AppTheme3); break;
            case 4: setTheme(R.style.AppTheme4); break;
            case 5: setTheme(R.style.AppTheme5); break;
            case 6: setTheme(R.style.AppTheme6); break;
            case 7: setTheme(R.style.AppTheme7); break;
            default: setTheme(R.style.AppTheme); break;
        }
    }

    @Override
    //Uygulama başlatılınca yapılacaklar
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kota_yonet);

        divider = findViewById(R.id.dividerKotaYonetimi);

        // themeId 1 to 7 picks the matching divider drawable, and any other value falls back to
        // the first one.
        switch (AppConfig.themeId) {
            case 1:
                divider.setBackgroundResource(R.drawable.side_nav_bar);
                break;
            case 2:
                divider.setBackgroundResource(R.drawable.side_nav_bar2);
                break;
            case 3:
                divider.setBackgroundResource(R.drawable.side_nav_bar3);
                break;
            case 4:
                divider.setBackgroundResource(R.drawable.side_nav_bar4);
                break;
            case 5:
                divider.setBackgroundResource(R.drawable.side_nav_bar5);
                break;
            case 6:
                divider.setBackgroundResource(R.drawable.side_nav_bar6);
                break;
            case 7:
                divider.setBackgroundResource(R.drawable.side_nav_bar7);
                break;
            default:
                divider.setBackgroundResource(R.drawable.side_nav_bar);
                break;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarKotaYonet);
        toolbar.setTitle("Kota Yönetimi");

        this.setSupportActionBar(toolbar);

        // Must exist before the timer starts at the end of onCreate, because the first tick runs
        // at once.
        handler = new Handler();

        // Opened before any listener below reads or updates settings rows.
        mobilsporDb = new com.quadanor.mobilspor.database.DatabaseHelper(this, AppConfig.databaseName, null, AppConfig.databaseVersion);

        //Instantiate Services
        paylasHelper = new ShareHelper(this);

        txtCurrentConsumption = (TextView) findViewById(R.id.txtKullanilanKotaDeger);
        btnResetConsumption = (Button) findViewById(R.id.btnKotaSifirla);

        btnResetConsumption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset copies the current counter usedQuota into the baseline usedQuotaAtReset and
                // persists it. Usage is shown as counter minus baseline, so it reads 0 right after
                // a reset; for example, 5120 - 5120 = 0.
                Setting consumptionToResetFrom = mobilsporDb.getSetting("KotaSifirlamaIcinDusulecekMiktar");
                AppConfig.usedQuotaAtReset = AppConfig.usedQuota;
                consumptionToResetFrom.setValue(""+AppConfig.usedQuotaAtReset);
                mobilsporDb.updateSetting(consumptionToResetFrom);
                Toast.makeText(KotaYonetActivity.this, getString(R.string.KotaSifirlandiTxt), Toast.LENGTH_SHORT).show();
            }
        });

        cbxKotaKontrolling = (CheckBox) findViewById(R.id.cbxKotaKontroluYap);

        // The checkbox mirrors AppConfig.quotaCheckEnabled, which the once-a-second update checks
        // before drawing usage.
        cbxKotaKontrolling.setChecked(AppConfig.quotaCheckEnabled);
        // The static flag changes before the row is saved, so the next tick already follows the
        // new state. Turning tracking off only stops the drawing here and does not cancel any
        // timer started earlier.
        cbxKotaKontrolling.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppConfig.quotaCheckEnabled = b;
                // The KotaKontroluYap row must already exist; it holds the flag as "1" or "0".
                Setting kotaKontroluSetting = mobilsporDb.getSetting("KotaKontroluYap");
                kotaKontroluSetting.setValue(b ? "1" : "0");
                mobilsporDb.updateSetting(kotaKontroluSetting);

                if(b){
                    // MainActivity is instantiated directly rather than started with an Intent.
                    // The fields set below are filled in by hand before startDataUsageTimer runs,
                    // and a second settings store is opened for it.
                    MainActivity ma = new MainActivity();
                    ma.appContext = getApplicationContext();
                    ma.settingsStore = new com.quadanor.mobilspor.database.DatabaseHelper(KotaYonetActivity.this, AppConfig.databaseName, null, AppConfig.databaseVersion);
                    // A Handler made this way binds to the current thread's looper, which is the
                    // main thread here because checkbox listeners run on it.
                    ma.handler = new Handler();
                    ma.startDataUsageTimer();
                    Toast.makeText(KotaYonetActivity.this, getString(R.string.TrafikIzlemeBasladiTxt), Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(KotaYonetActivity.this,getString(R.string.TrafikIzlemeDuraklatildiTxt), Toast.LENGTH_SHORT).show();
                }
            }
        });

        txtExpectedUsage = (EditText) findViewById(R.id.txtKotaDeger);
        // Shows the quota currently held in AppConfig.quotaLimit.
        txtExpectedUsage.setText(""+AppConfig.quotaLimit);

        btnSaveExpectedUsage = (Button) findViewById(R.id.btnKotaDegeriKaydet);

        btnSaveExpectedUsage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Float.parseFloat decides what is valid. "2048" becomes 2048.0 and "1e3" becomes
                // 1000.0, while "" or "1,5" throws, so the method returns with no toast and
                // quotaLimit keeps its old value.
                Setting kota = mobilsporDb.getSetting("Kota");
                // The typed text is stored as entered. Empty or non-numeric input is rejected
                // before updateSetting runs, so invalid text is never saved.
                kota.setValue(txtExpectedUsage.getText().toString());
                try {
                    AppConfig.quotaLimit = Float.parseFloat(kota.getValue());
                } catch (NumberFormatException e) {
                    return;
                }
                mobilsporDb.updateSetting(kota);
                Toast.makeText(KotaYonetActivity.this, getString(R.string.KotaDegerKaydetTxt), Toast.LENGTH_LONG).show();
            }
        });

        // Ticks every second starting immediately, until onDestroy cancels it. The handler was
        // created on the main thread, so posting through it lets the timer's background thread
        // update views.
        guncelKullanimTxtTimer = new Timer(false);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Draws nothing while tracking is off, so the last value shown stays on
                        // screen.
                        if (AppConfig.quotaCheckEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                            // Usage since the last reset, divided by 1024 before the " Mb" suffix.
                            // For example, a counter of 7168 with a baseline of 5120 gives 2048,
                            // and 2048 / 1024 = 2 is passed to formatUsage.
                            float usage = AppConfig.usedQuota - AppConfig.usedQuotaAtReset;
                            txtCurrentConsumption.setText(paylasHelper.formatUsage(usage / 1024) + " Mb");
                            txtCurrentConsumption.animate().alpha(10.0f).start();
                        }
                    }
                });

            }
        };
        // A delay of 0 runs the first tick at once. Fixed-rate scheduling measures the one-second
        // spacing from the start and runs late ticks back to back to catch up.
        guncelKullanimTxtTimer.scheduleAtFixedRate(task, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps further ticks from posting to this screen's views once it is
        // destroyed.
        guncelKullanimTxtTimer.cancel();
        super.onDestroy();
    }

    //Üst menü başlatılınca yapılacaklar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_mode_sort_button);
        // Hidden while sortHidden is true; this relies on the main menu containing that item id.
        item.setVisible(sortHidden != true);
        return true;
    }


    /**
     * Close goes back, share passes a store link to ShareHelper, and rate opens the store app,
     * with a browser fallback.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //Menübarda çarpı seçeneğine tıklanınca yapılacaklar
        if(id == R.id.action_cikis){
            onBackPressed();
        }
        //Menübarda paylaş seçeneğine tıklanınca yapılacaklar
        else if(id == R.id.action_paylas){
            String uygulamaUrl = getString(R.string.PaylasTavsiyeEtText) + " " + "http://play.google.com/store/apps/details?id="+ getPackageName();
            String uygulamaAdi = getString(R.string.app_name);
            String paylasText = getString(R.string.PaylasText);

            paylasHelper.share(uygulamaUrl, uygulamaAdi, paylasText);
        }
        //Menübarda Puan Ver seçeneğine tıklanınca yapılacaklar
        else if(id == R.id.action_puanver){
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent _goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            _goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(_goToMarket);
            } catch (ActivityNotFoundException e) {
                // Reached only when no installed app accepts the market scheme, in which case the
                // same listing is opened over http.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
