/*
 * Builds one notification switch per configured topic, keeps each switch's state in a settings
 * row, and subscribes or unsubscribes the matching Firebase Messaging topic when that switch
 * changes. A master switch turns every row on or off, and it is recomputed after each row change
 * so that it ends up on only when all rows are on. The shared ignoreChanges flag stops the two
 * directions from feeding back into each other: row listeners set it, a touch on the master clears
 * it, and the master's listener acts only while it is clear.
 */
package com.quadanor.mobilspor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quadanor.mobilspor.model.Setting;
import com.quadanor.mobilspor.net.AppConfig;
import com.quadanor.mobilspor.net.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class BildirimSettingsActivity extends AppCompatActivity
{
    private LayoutInflater inflater;
    private LinearLayout switchContainer;
    private List<Switch> switches;
    private String[] titles;
    private String[] keys;
    private Switch masterSwitch;
    private boolean ignoreChanges = false;
    private com.quadanor.mobilspor.database.DatabaseHelper mobilsporDb;
    private ShareHelper paylasHelper;

    /**
     * Decides from the stored row rather than from the caller, so the row must be saved first: a
     * value of "1" subscribes to the topic named key and any other value unsubscribes.
     */
    private void enableTopic(String key){

        Setting setting = mobilsporDb.getSetting(key);
        if (setting != null) {
            if (setting.getValue().equals("1"))
            {
                FirebaseMessaging.getInstance().subscribeToTopic(key);
            }
            else
            {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(key);
            }
        }
        else
        {
            setting.setName(key);
            setting.setValue("1");
            mobilsporDb.addSetting(setting);
        }
    }

    /**
     * Unsubscribes from the topic named key whenever a settings row for it exists, whatever value
     * that row holds.
     */
    private void disableTopic(String key){

        Setting setting = mobilsporDb.getSetting(key);

        if (setting != null) {
            if (setting.getValue().equals("0"))
            {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(key);
            }
            else
            {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(key);
            }
        }
        else
        {
            setting.setName(key);
            setting.setValue("0");
            mobilsporDb.addSetting(setting);
        }
    }

    /**
     * Inflates one themed Switch per title, gives it id i and text titles[i], and binds its
     * listener to keys[i], so the i-th entries of topicLabels and topicKeys must name the same
     * topic; for example, keys "a,b" and labels "A,B" give two rows with ids 0 and 1.
     */
    private void populateSwitches() {
        // Topic keys and their display titles are comma-separated lists in the config
        keys = AppConfig.topicKeys.split(",");
        titles = AppConfig.topicLabels.split(",");

        switches = new ArrayList<>(keys.length);

        for (int i = 0; i < titles.length; i++) {

            Switch sw;

            // themeId 1 to 7 picks the matching row layout, and any other value falls back to
            // the first one, as in applyTheme.
            switch (AppConfig.themeId) {
                case 1:
                    sw = (Switch) inflater.inflate(R.layout.row_bildirim_setting, null);
                    break;
                case 2:
                    sw = (Switch) inflater.inflate(R.layout.row_bildirim_setting2, null);
                    break;
                case 3:
                    sw = (Switch) inflater.inflate(R.layout.row_bildirim_setting3, null);
                    break;
                case 4:
                    sw = (Switch) inflater.inflate(R.layout.row_bildirim_setting4, null);
                    break;
                case 5:
                    sw = (Switch) inflater.inflate(R.layout.row_bildirim_setting5, null);
                    break;
                case 6:
                    sw = (Switch) inflater.inflate(R.layout.row_bildirim_setting6, null);
                    break;
                case 7:
                    sw = (Switch) inflater.inflate(R.layout.row_bildirim_setting7, null);
                    break;
                default:
                    sw = (Switch) inflater.inflate(R.layout.row_bildirim_setting, null);
                    break;
            }

            sw.setText(titles[i]);
            sw.setId(i);
            switches.add(sw);
            switchContainer.addView(switches.get(i));
            final int index = i;
            switches.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Raised before the writes so that, when updateMasterSwitch flips the master,
                    // the master's listener does not push that state back onto every row.
                    ignoreChanges = true;
                    if (!b) {
                        // The value is saved before disableTopic or enableTopic runs, because both
                        // of them read the stored row to choose what to do.
                        Setting setting = mobilsporDb.getSetting(keys[index]);
                        setting.setValue("0");
                        mobilsporDb.updateSetting(setting);
                        disableTopic(keys[index]);
                    }
                    else {
                        Setting setting = mobilsporDb.getSetting(keys[index]);
                        setting.setValue("1");
                        mobilsporDb.updateSetting(setting);
                        enableTopic(keys[index]);
                    }

                    updateMasterSwitch();
                }
            });
        }

        ignoreChanges = false;
    }

    /**
     * A non-zero product means the rows are mixed. For example, 3 on and 2 off gives 6 and the
     * master turns off, 5 on and 0 off turns it on, and all off or no rows at all turns it off.
     */
    private void updateMasterSwitch(){
        int active = 0;
        int passive = 0;
        for (Switch _sw : switches) {
            if (_sw.isChecked()) {
                active++;
            }
            else {
                passive++;
            }
        }
        if (active * passive != 0) {
            masterSwitch.setChecked(false);
        }
        else if (active != 0) {
            masterSwitch.setChecked(true);
        }
        else {
            masterSwitch.setChecked(false);
        }

    }

    /**
     * Checks row i when the value stored for keys[i] parses to 1 and unchecks it otherwise;
     * non-integer text makes parseInt throw. Any row whose state changes here fires its listener,
     * which saves the same value again, re-applies its topic and updates the master.
     */
    private void restoreSwitchStates(){
        for (int i = 0; i <switches.size(); i++) {
            int value = Integer.parseInt(mobilsporDb.getSetting(keys[i]).getValue());
            boolean active =  value == 1;
            switches.get(i).setChecked(active);
        }
    }

    /**
     * Kept true so that onCreateOptionsMenu hides the sort item on this screen.
     */
    private boolean sortHidden = true;

    /**
     * Runs before super.onCreate so the chosen style is in place before any view is inflated.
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    //Uygulama başlatılınca yapılacaklar
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        super.onCreate(savedInstanceState);

        FirebaseApp.initializeApp(getApplicationContext());
        setContentView(R.layout.activity_bildirim_settings);

        // Opened before populateSwitches and restoreSwitchStates, because both read settings rows
        // through it.
        mobilsporDb = new com.quadanor.mobilspor.database.DatabaseHelper(this, AppConfig.databaseName, null, AppConfig.databaseVersion);

        //Instantiate Services
        paylasHelper = new ShareHelper(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarSettings);
        toolbar.setTitle("Bildirim Tercihleri");

        setSupportActionBar(toolbar);

        switchContainer = (LinearLayout) findViewById(R.id.llBildirim);
        inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        populateSwitches();
        // Looked up before restoreSwitchStates, because restored rows call updateMasterSwitch,
        // which uses this field.
        masterSwitch = (Switch) findViewById(R.id.sTumBildirimleriAcKapa);
        restoreSwitchStates();

        if (masterSwitch == null) return;

        // A touch arrives before the check change it causes, so clearing the flag here lets a
        // user's tap on the master reach its listener; returning false keeps the normal toggle
        // handling.
        masterSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ignoreChanges = false;
                return false;
            }
        });

        // Copies the new state onto each row, whose own listener then saves it and sets its topic.
        // Example: three rows are off and the master is tapped on. After the first row turns on, 1
        // on and 2 off make updateMasterSwitch turn the master off, which is ignored because the
        // row listener raised the flag. After the third row turns on, the master ends on.
        masterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!ignoreChanges) {
                    for (int i = 0; i < switches.size(); i++) {
                        // Reads rows from the container by position, which matches switches only
                        // while the container's first children are the rows in insertion order.
                        Switch sw = (Switch)switchContainer.getChildAt(i);
                        sw.setChecked(b);
                    }
                }
            }
        });
    }

    //Üst menü başlatılınca yapılacaklar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_mode_sort_button);
        item.setVisible(sortHidden != true);

        return true;
    }

    /**
     * The close item acts like Back, the share item hands ShareHelper a store link built from this
     * package name, and the rate item opens the store.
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
            // The market scheme is tried first; if no app handles it, ActivityNotFoundException
            // falls back to the same page over http.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent _goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            _goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(_goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
