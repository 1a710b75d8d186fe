/*
 * Main screen of a live TV channel browser. It fetches the channel list as JSON, shows it in a
 * grid or a list, filters it by typed or spoken text, sorts it by name, and plays a chosen
 * channel, sometimes after an interstitial ad. State is shared through static AppConfig fields.
 * Settings read by loadSettings decide the view type, the takedown notice, quota tracking and the
 * start section. channelList, favoriteList and selectedChannel carry data from loading to
 * filtering, sorting and playback. onCreate must apply the theme before inflating the layout and
 * read settings before building the screen. The bottom bar switches among three Section values,
 * each switch resetting the toolbar and its drawer button.
 */
package com.quadanor.mobilspor;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.quadanor.mobilspor.adapter.ChannelAdapter;
import com.quadanor.mobilspor.adapter.FavoritesAdapter;
import com.quadanor.mobilspor.database.DatabaseHelper;
import com.quadanor.mobilspor.model.Channel;
import com.quadanor.mobilspor.model.Setting;
import com.quadanor.mobilspor.net.AppConfig;
import com.quadanor.mobilspor.net.JsonRequest;
import com.quadanor.mobilspor.net.ShareHelper;
import com.quadanor.mobilspor.net.TrafficMonitor;
import com.quadanor.mobilspor.net.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for drawer item clicks, search text changes and search close.
 * Most screen state lives in AppConfig statics, so it outlives this instance and is seen again
 * after recreate().
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    public static String logTag = "Main Activity";
    private static final String className = MainActivity.class.getName();
    /**
     * Filled from AppConfig.adsAppId in onCreate and passed to MobileAds.initialize there. The
     * empty initial value is never used for that call.
     */
    private static String appId = "";
    private Toolbar toolbar;
    private GridView gridView;
    private DrawerLayout drawerLayout;
    private ShareHelper shareHelper;
    private ListView listView;
    private View takedownRequestView;
    private LinearLayout filterLayout;
    private TextView filterText;
    /**
     * Decides which filter a query runs, what autoplay after voice search does, and what the back
     * button does. It is set before the list or theme views are shown, because setThemeVisible
     * reads it.
     */
    private Section currentSection;
    private ChannelAdapter channelAdapter;
    private InterstitialAd interstitialAd;
    private ImageLoader imageLoader;
    private FavoritesAdapter favoriteAdapter;
    /**
     * Holds the result of the most recent filter call, which onActivityResult reads to pick the
     * first match for autoplay. It is replaced by a new list on every filter call, even an empty
     * one.
     */
    private ArrayList<Object> filteredChannels;
    private ImageButton filterClearButton;
    private ImageButton speakButton;
    private RelativeLayout themeContainer;
    private NavigationView navigationView;
    private AdView adView;
    private BottomNavigationView bottomNavigation;
    private SearchView searchView;
    /**
     * Used as a case label in onActivityResult, so it must stay a compile-time constant, and it
     * must match the request code passed to startActivityForResult by the speak button.
     */
    private final int speechRequestCode = 100;

    /**
     * Set to this activity in onCreate. The click listeners start activities through it, and the
     * usage timer reads the application info from it.
     */
    public Context appContext;
    /**
     * Created in onCreate on the main thread, so every Runnable posted to it, from the load retry
     * or the usage timer, runs on the UI thread. onDestroy clears all of its pending callbacks.
     */
    public Handler handler;
    /**
     * Replaced with a new DatabaseHelper in onCreate, loadSettings and showFavorites. Every
     * settings read and write in this class goes through the current instance.
     */
    public DatabaseHelper settingsStore;
    /**
     * Overwritten with AppConfig.indexText in onCreate. It becomes the title of the app-indexing
     * view action built in createAppIndexAction.
     */
    String description = "Mobil TV, Canlı Yayın, Yerli ve Yabancı Canlı Televizyon Yayınları";
    /**
     * Cycles 0, 1, 2, 0 on each tap of the sort action. 0 means the next tap sorts A to Z, 1 means
     * Z to A, and 2 means the list returns to server order.
     */
    private int sortMode = 0;
    private Menu optionsMenu;
    /**
     * Gives the drawer header one of seven backgrounds for AppConfig.themeId 1 to 7. It runs after
     * setContentView, so it only changes the header view's background. For any other id the header
     * keeps the background from its layout.
     */
    private void applyDrawerTheme(LinearLayout navTop) {
        ImageView icon = (ImageView) navTop.findViewById(R.id.imageView);

        switch (AppConfig.themeId) {
            case 1:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar));
                break;
            case 2:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar2));
                break;
            case 3:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar3));
                break;
            case 4:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar4));
                break;
            case 5:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar5));
                break;
            case 6:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar6));
                break;
            case 7:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar7));
                break;
            default:
                setTheme(R.style.AppTheme);
                break;
        }
    }

    /**
     * Rebinds the visible grid or list to the channels whose name contains the filter text,
     * ignoring case. For example, "HA" matches a channel named "Alpha", because "alpha" contains
     * "ha". In the Kanallar section favoriteList holds the full loaded channel list, since
     * loadChannels fills both lists.
     */
    private void filterChannels(String filterText) {
        filteredChannels = new ArrayList<>();

        if(filterText.length() > 0)
        {
            // Iterates over a shallow copy, so the list being scanned cannot change during the
            // loop. The Channel objects in it are the same ones, so filteredChannels holds shared
            // instances.
            ArrayList clone = (ArrayList) AppConfig.favoriteList.clone();

            for(int i = 0; i < clone.size(); i++)
            {
                if(((Channel)clone.get(i)).getName().toLowerCase().contains(filterText.toLowerCase()))
                {
                    filteredChannels.add((clone.get(i)));
                }
            }

            // A new adapter is built on every keystroke. Which widget receives it follows
            // AppConfig.viewType, where "grid" means the GridView and any other value means the
            // ListView.
            channelAdapter = new ChannelAdapter(this, this, filteredChannels);
            if(AppConfig.viewType.equals("grid"))
                gridView.setAdapter(channelAdapter);
            else
                listView.setAdapter(channelAdapter);
        } else
        {
            // An empty filter binds favoriteList itself rather than a copy, so a later in-place
            // sort of that list reaches this adapter's data.
            channelAdapter = new ChannelAdapter(this, this,AppConfig.favoriteList );
            if(AppConfig.viewType.equals("grid"))
                gridView.setAdapter(channelAdapter);
            else
                listView.setAdapter(channelAdapter);
        }
    }

    /**
     * Finds the first ImageButton among the toolbar's direct children and makes a tap on it open
     * the drawer. Callers run this right after setSupportActionBar, so the listener lands on
     * whichever button the toolbar holds at that moment.
     */
    private void bindNavButton(Toolbar toolbar) {
        ImageButton imageButton = null;

        for(int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                imageButton = (ImageButton) toolbar.getChildAt(i);
                break;
            }
        }

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the drawer is already open does nothing. Closing is left to the
                // drawer itself, the back button and onNavigationItemSelected.
                if(!drawerLayout.isDrawerOpen(GravityCompat.START))
                    drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * Same name match as filterChannels, with the same case rules, but binds a FavoritesAdapter,
     * so rows in the Favoriler section come from that adapter. An empty filter rebinds the whole
     * shared favoriteList.
     */
    private void filterFavorites(String filterText) {
        filteredChannels = new ArrayList<>();

        if(filterText.length() > 0)
        {
            ArrayList clone = (ArrayList) AppConfig.favoriteList.clone();

            for(int i = 0; i < clone.size(); i++)
            {
                if(((Channel)clone.get(i)).getName().toLowerCase().contains(filterText.toLowerCase()))
                {
                    filteredChannels.add((clone.get(i)));
                }
            }

            favoriteAdapter = new FavoritesAdapter(this, this, filteredChannels);
            if(AppConfig.viewType.equals("grid"))
                gridView.setAdapter(favoriteAdapter);
            else
                listView.setAdapter(favoriteAdapter);
        } else
        {
            favoriteAdapter = new FavoritesAdapter(this, this,AppConfig.favoriteList);
            if(AppConfig.viewType.equals("grid"))
                gridView.setAdapter(favoriteAdapter);
            else
                listView.setAdapter(favoriteAdapter);
        }
    }

    /**
     * Handles taps on the bottom bar. Returning true marks the tapped item as selected, and any id
     * not listed returns false so the selection stays put.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener bottomNavListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.botnav_kanallar:
                    // Makes the toolbar's second child visible again before the Kanallar list is
                    // shown.
                    toolbar.getChildAt(1).setVisibility(View.VISIBLE);
                    showChannels();
                    // currentSection is set before setThemeVisible(false), which restores the
                    // search bar and list only when the section is Kanallar or Favoriler.
                    // Reversing these two lines would leave the theme picker on screen.
                    MainActivity.this.currentSection = Section.Kanallar;
                    setThemeVisible(false);
                    searchView.setQueryHint(getString(R.string.aramaHintKanalTxt));
                    updateListVisibility();
                    bottomNavigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
                    setSupportActionBar(toolbar);
                    bindNavButton(toolbar);
                    // onCreateOptionsMenu reads this flag to hide the sort action while the theme
                    // picker is showing.
                    showingThemes = false;
                    return true;
                case R.id.botnav_favoriler:
                    showFavorites();
                    MainActivity.this.currentSection = Section.Favoriler;
                    setThemeVisible(false);
                    searchView.setQueryHint(getString(R.string.aramaHintKanalTxt));
                    updateListVisibility();
                    bottomNavigation.getMenu().findItem(R.id.botnav_favoriler).setChecked(true);
                    setSupportActionBar(toolbar);
                    bindNavButton(toolbar);
                    showingThemes = false;
                    return true;
                case R.id.botnav_temadegistir:
                    toolbar.setTitle("Tema Değiştir");
                    MainActivity.this.currentSection = Section.TemaDegistir;
                    // The Kanallar item is checked first. setThemeVisible(true) then checks the
                    // theme item, so the theme item ends up as the selected one.
                    bottomNavigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
                    setSupportActionBar(toolbar);
                    bindNavButton(toolbar);
                    setThemeVisible(true);
                    showingThemes = true;
                    return true;
            }
            return false;
        }
    };

    /**
     * true hides the search bar, speak button, both list views, the filter bar and the takedown
     * notice, and shows the theme picker. false restores the search bar and the one list view that
     * matches viewType, but only in the two list sections. In TemaDegistir it changes nothing. The
     * takedown notice is shown again by showChannels or showFavorites, not here.
     */
    private void setThemeVisible(boolean visible) {
        if(visible) {
            searchView.setVisibility(View.GONE);
            speakButton.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            takedownRequestView.setVisibility(View.GONE);
            themeContainer.setVisibility(View.VISIBLE);
            bottomNavigation.getMenu().findItem(R.id.botnav_temadegistir).setChecked(true);
            setSupportActionBar(toolbar);
            bindNavButton(toolbar);
        }
        else {
            if(currentSection== Section.Kanallar || currentSection==Section.Favoriler){
                searchView.setVisibility(View.VISIBLE);
                speakButton.setVisibility(View.VISIBLE);
                if(AppConfig.viewType.equals("grid")) {
                    gridView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
                themeContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The three screens reachable from the bottom bar. Kanallar is the fallback that the back
     * button and error paths return to.
     */
    protected enum Section{
        Kanallar,
        Favoriler,
        TemaDegistir
    }

    /**
     * Resets the toolbar title and the checked bottom item, hides the filter bar, shows the
     * takedown notice if enabled, and wires clicks on whichever view viewType selects. It then
     * starts a fresh network load, so every switch to Kanallar fetches the list again.
     */
    private void showChannels() {
        toolbar.setTitle("Kanallar");
        bottomNavigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
        setSupportActionBar(toolbar);
        bindNavButton(toolbar);
        filterLayout.setVisibility(View.GONE);

        if(AppConfig.showTakedownNotice)
            takedownRequestView.setVisibility(View.VISIBLE);

        if(AppConfig.viewType.equals("grid")) {
            if (gridView != null) { //Null Checking prevents the system from Crashing.
                gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // The clicked row's tag is expected to hold its Channel, so the adapter
                        // must set it. The channel is stored in AppConfig.selectedChannel, which
                        // playChannel reads later.
                        AppConfig.selectedChannel = (Channel) view.getTag();

                        // A category id above 9000 means an outside link. 9001 opens the channel's
                        // serverUrl with ACTION_VIEW, and 9000 or below goes through the ad gate
                        // and the player.
                        if(AppConfig.selectedChannel.getCategoryId() > 9000)
                        {
                            Uri uri = Uri.parse(AppConfig.selectedChannel.getServerUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // The link opens in a separate document task and is not kept in the
                            // back stack, so returning leaves this activity as it was.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                appContext.startActivity(intent);
                            } catch (ActivityNotFoundException anf) {
                                // When no app can open the link, a store page opens instead.
                                appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                            }
                        } else
                        {
                            showAdThenPlay();
                        }
                    }
                });
            }
            } else {

            if (listView != null) { //Null Checking prevents the system from Crashing.
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // In list mode any exception while handling the click, such as a tag that
                        // is not a Channel, leads to showChannels, which re-wires the listener and
                        // reloads the list.
                        try {
                            AppConfig.selectedChannel = (Channel) view.getTag();

                            if(AppConfig.selectedChannel.getCategoryId() > 9000)
                            {
                                Uri uri = Uri.parse(AppConfig.selectedChannel.getServerUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    appContext.startActivity(intent);
                                } catch (ActivityNotFoundException anf) {
                                    appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                                }
                            } else
                            {
                                showAdThenPlay();
                            }

                        } catch (Exception e) {
                            showChannels();
                            bottomNavigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
                            bindNavButton(toolbar);
                        }
                    }
                });
            }
        }
        loadChannels();
    }

    /**
     * Mirrors showChannels, but takes its rows from the favorites stored in the database instead
     * of the network. The same outside-link and ad-gate rules apply to clicks.
     */
    private void showFavorites() {
        toolbar.setTitle("Favoriler");
        bottomNavigation.getMenu().findItem(R.id.botnav_favoriler).setChecked(true);
        setSupportActionBar(toolbar);
        bindNavButton(toolbar);
        filterLayout.setVisibility(View.GONE);

        if(AppConfig.showTakedownNotice)
            takedownRequestView.setVisibility(View.VISIBLE);

        if(AppConfig.viewType.equals("grid")) {
            if (gridView != null) { //Null Checking prevents the system from Crashing.
                gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        AppConfig.selectedChannel = (Channel) view.getTag();

                        if(AppConfig.selectedChannel.getCategoryId() > 9000)
                        {
                            Uri uri = Uri.parse(AppConfig.selectedChannel.getServerUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                appContext.startActivity(intent);
                            } catch (ActivityNotFoundException anf) {
                                appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                            }
                        } else
                        {
                            showAdThenPlay();
                        }
                    }
                });
            }
            } else {

            if (listView != null) { //Null Checking prevents the system from Crashing.
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        try {
                            AppConfig.selectedChannel = (Channel) view.getTag();

                            if(AppConfig.selectedChannel.getCategoryId() > 9000)
                            {
                                Uri uri = Uri.parse(AppConfig.selectedChannel.getServerUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    appContext.startActivity(intent);
                                } catch (ActivityNotFoundException anf) {
                                    appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                                }
                            } else
                            {
                                showAdThenPlay();
                            }

                        } catch (Exception e) {
                            // An error while opening a favorite brings up the full channel screen
                            // and reloads it. currentSection keeps its previous value.
                            showChannels();
                            bottomNavigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
                            bindNavButton(toolbar);
                        }
                    }
                });
            }
        }

        // Reads favorites through a new database helper. The result then stands in for both
        // channelList and favoriteList.
        settingsStore = new DatabaseHelper(this, AppConfig.databaseName, null, AppConfig.databaseVersion);
        AppConfig.favoriteList = settingsStore.getFavorites();
        // Both statics now point to the one list object read from the database. Sorting in this
        // section therefore reorders channelList as well, which the sort reset relies on.
        AppConfig.channelList = AppConfig.favoriteList;
        favoriteAdapter = new FavoritesAdapter(this, this,AppConfig.favoriteList);
        if(AppConfig.viewType.equals("grid"))
            gridView.setAdapter(favoriteAdapter);
        else
            listView.setAdapter(favoriteAdapter);
    }

    /**
     * Ads are requested only while AppConfig.noAdsToday is false. This is the same test as in
     * onCreate, which creates interstitialAd only in that case, so the guard also keeps
     * interstitialAd non-null here.
     */
    private void loadInterstitialAd() {
        // For example, with adFrequency 4, a counter at 2 gives 3 >= 4, which is false, so nothing
        // loads. A counter at 4 gives 5 >= 4 and triggers a request.
        if (!AppConfig.noAdsToday) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The counter is read when the posted Runnable runs on the UI thread, not when
                    // loadInterstitialAd is called.
                    if((AppConfig.adCounter + 1) >= AppConfig.adFrequency) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                    }
                }
            });
        }
    }

    /**
     * Gates playback on the interstitial. When interstitialAd.isLoaded() is true and the counter
     * has reached AppConfig.adFrequency, the counter resets to 0 and interstitialAd.show() is
     * called instead of playing. The listener's onAdClosed() in onCreate then plays the channel.
     * In every other case the channel plays at once.
     */
    private void showAdThenPlay()
    {
        if(!AppConfig.noAdsToday) {
            if (interstitialAd.isLoaded()) {
                // With adFrequency 4 and a loaded ad, a counter of 4 shows the ad and resets the
                // count. A counter of 2 plays at once and keeps counting.
                if (AppConfig.adCounter >= AppConfig.adFrequency) {
                    AppConfig.adCounter = 0;
                    interstitialAd.show();
                }else
                {
                    playChannel();
                }
            } else {
                // A new ad is requested one play before the threshold. With adFrequency 4 the
                // request goes out once the counter is 3 or more.
                if((AppConfig.adCounter + 1) >= AppConfig.adFrequency){
                    loadInterstitialAd();
                }

                // When no ad is ready the channel plays without waiting for one. A request started
                // here serves a later click.
                playChannel();
            }
        } else {
            playChannel();
        }
    }

    private void playChannel()
    {
        // The counter is raised here and again below, so each play adds 2. With adFrequency 4 the
        // counter goes 0, 2, 4, and the ad branch is reached on the third click.
        AppConfig.adCounter++;
        // Marked true before every play attempt, whatever the player type.
        AppConfig.hasConnection = true;

        AppConfig.adCounter++;
        // Reads the channel stored by a click listener or by voice autoplay, so one of those must
        // run first.
        Channel selected = AppConfig.selectedChannel;
        if (selected.getServerUrl() != null) {
            try {
                // The player type is compared ignoring case, so "DefaultPlayer" also matches. The
                // intent carries no extras. Any type other than the two listed starts nothing,
                // though the counter has already been raised.
                if (selected.getPlayerType().toLowerCase().equals("defaultplayer")) //Play with default player
                {
                    Intent intent = new Intent(appContext, VideoViewActivity.class);
                    appContext.startActivity(intent);
                } else if (selected.getPlayerType().toLowerCase().equals("web")) //play with web browser
                {
                    Uri uri = Uri.parse(selected.getServerUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the channel list and rebinds the adapter to AppConfig.favoriteList. channelList is
     * emptied at the start and again when the response arrives. A failed request calls this method
     * again after five seconds, on the app's one request queue.
     */
    private void loadChannels() {
        // Emptied before the request goes out, so code that reads channelList during the fetch
        // sees no channels.
        AppConfig.channelList = new ArrayList<>();

        try {
            // Shows a dialog when there is none or it is not showing. Any failure here is ignored
            // so the request still goes out.
            if (AppConfig.progressDialog == null || !AppConfig.progressDialog.isShowing()) {
                AppConfig.progressDialog = ProgressDialog.show(MainActivity.this, getString(R.string.PleaseWaitTxt), getString(R.string.KanallarYukleniyorTxt), true, true);
            }
        } catch (Exception e) {
        }

        // The file name is appended directly to serviceBaseUrl, so the base must end with a
        // separator.
        String url = AppConfig.serviceBaseUrl + "KanallarV101.txt";
        // Uses the app-wide Volley queue. Callbacks are delivered on the main thread, so the
        // adapters can be set directly in onResponse.
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        JsonRequest jsrequest = new JsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The response must hold a "Kanallar" array. A missing key throws
                    // JSONException, which is only logged, so the dialog stays up and the old
                    // adapter stays bound.
                    JSONArray KanallarArray = response.getJSONArray("Kanallar");

                    // Two separate lists are built and filled with the same Channel objects.
                    // Sorting favoriteList later leaves channelList in server order.
                    AppConfig.channelList = new ArrayList<>();
                    AppConfig.favoriteList = new ArrayList<>();

                    for (int i = 0, count = KanallarArray.length(); i < count; i++) {
                        JSONObject jsonObj = KanallarArray.getJSONObject(i);

                        Channel channel = new Channel();
                        // Numeric ids come as strings and are parsed with Integer.parseInt.
                        channel.setChannelId(Integer.parseInt((jsonObj.getString("KanalNo"))));
                        channel.setCategoryId(Integer.parseInt((jsonObj.getString("KategoriNo"))));
                        // The string's characters are turned back into ISO-8859-1 bytes and
                        // decoded as UTF-8. This repairs UTF-8 text that was read as Latin-1; for
                        // example, the two characters "Ã§" become "ç". The same repair is applied
                        // to the channel name below.
                        channel.setCategoryName(new String(jsonObj.getString("KategoriAdi").getBytes("ISO-8859-1"), "UTF-8"));
                        channel.setCurrentUrl(jsonObj.getString("KanalSuanUrl"));
                        channel.setImageUrl(jsonObj.getString("KanalLogo"));
                        channel.setName(new String(jsonObj.getString("KanalAdi").getBytes("ISO-8859-1"), "UTF-8"));
                        channel.setServerUrl(jsonObj.getString("ServerUrl"));
                        // Order is the channel's position in the server array, starting at 0.
                        channel.setOrder(i);
                        channel.setPlayerType(jsonObj.getString("PlayerType"));
                        channel.setPlayerControl(jsonObj.getString("PlayerControl"));
                        channel.setOpenType(jsonObj.getString("OpenType"));
                        channel.setPatternText(jsonObj.getString("PatternText"));
                        channel.setStaticText(jsonObj.getString("StaticText"));
                        channel.setLinkIndex(jsonObj.getString("LinkIndex"));
                        channel.setHeaders(jsonObj.getString("Headers"));
                        channel.setUserAgent(jsonObj.getString("UserAgent"));
                        channel.setForeign(0);

                        AppConfig.favoriteList.add(channel);
                        AppConfig.channelList.add(channel);
                    }
                    // The dialog is dismissed before the adapter is rebound. A failure while
                    // dismissing is ignored so the list still appears.
                    try {
                        if (AppConfig.progressDialog != null) {
                            if (AppConfig.progressDialog.isShowing()) {
                                AppConfig.progressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {

                    }
                    // Binds favoriteList, which at this point holds every channel in server order.
                    channelAdapter = new ChannelAdapter(MainActivity.this, MainActivity.this, AppConfig.favoriteList);
                    if (AppConfig.viewType.equals("grid"))
                        gridView.setAdapter(channelAdapter);
                    else
                        listView.setAdapter(channelAdapter);

                } catch (JSONException e) {
                    Log.i("Kanal Listesi", e.toString());
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request retries every five seconds until one succeeds. The retry is
                // posted to the main-thread handler, so onDestroy can cancel it, and each retry
                // shows the progress dialog again if it is not up.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadChannels();
                    }
                }, 5000);
            }
        });

        requestQueue.add(jsrequest);
    }

    /**
     * Shows exactly one of the two list widgets according to viewType, and always hides the filter
     * bar. If either widget is missing, both keep their current visibility.
     */
    private void updateListVisibility() {
        if (AppConfig.viewType.equals("grid")) {
            if (gridView != null && listView != null) { //Null Checking prevents the system from Crashing.
                gridView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else {
            if (gridView != null && listView != null) { //Null Checking prevents the system from Crashing.
                gridView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }

        filterLayout.setVisibility(View.GONE);
    }

    /**
     * Copies stored settings into AppConfig. Every key read here must already exist in the store,
     * because getValue is called on each result directly.
     */
    private void loadSettings() {
        settingsStore = new DatabaseHelper(this, AppConfig.databaseName, null, AppConfig.databaseVersion);

        //Load layout type
        AppConfig.viewType = (settingsStore.getSetting("ListeGosterimSekli")).getValue();

        // Quota values are stored as text and parsed as floats, so a stored value must be a valid
        // number.
        AppConfig.quotaLimit = Float.parseFloat((settingsStore.getSetting("Kota")).getValue());
        // A switch setting is on only when its stored value is exactly "1". Any other value,
        // including "true", counts as off.
        AppConfig.quotaCheckEnabled = (settingsStore.getSetting("KotaKontroluYap")).getValue().equals("1");

        AppConfig.usedQuota = Float.parseFloat((settingsStore.getSetting("KullanilanKota")).getValue());
        AppConfig.usedQuotaAtReset = Float.parseFloat((settingsStore.getSetting("KotaSifirlamaIcinDusulecekMiktar")).getValue());
        AppConfig.isAutoplay = (settingsStore.getSetting("SesliAramadanSonraTvOynat")).getValue().equals("1");
        AppConfig.showAllChannelsAtStart = (settingsStore.getSetting("AcilistaTumKanallariGoster")).getValue().equals("1");
        AppConfig.showFavoritesAtStart = (settingsStore.getSetting("AcilistaFavorileriGoster")).getValue().equals("1");
        AppConfig.showNowOnTvLogo = (settingsStore.getSetting("KanalLogoSuanTvdeNeVar")).getValue().equals("1");
        AppConfig.showChannelLogo = (settingsStore.getSetting("KanalLogoKanalLogo")).getValue().equals("1");
        AppConfig.hideLogo = (settingsStore.getSetting("KanalLogoGosterme")).getValue().equals("1");
        AppConfig.showTakedownNotice = (settingsStore.getSetting("YayinKaldirGoster")).getValue().equals("1");

        // While AppConfig.logoMigrated is false and the now-on-TV logo mode is on, this moves to
        // channel-logo mode. The three keys become 0, 1 and 0 in the store and in AppConfig
        // together.
        if(!AppConfig.logoMigrated){
            if(AppConfig.showNowOnTvLogo) {
                // One Setting object is renamed and reused for each of the three writes, and each
                // write goes to the store before the next rename.
                Setting settingSuanTv = new Setting();
                settingSuanTv.setName("KanalLogoSuanTvdeNeVar");
                settingSuanTv.setValue("0");
                settingsStore.updateSetting(settingSuanTv);
                AppConfig.showNowOnTvLogo = false;

                settingSuanTv.setName("KanalLogoKanalLogo");
                settingSuanTv.setValue("1");
                settingsStore.updateSetting(settingSuanTv);
                AppConfig.showChannelLogo = true;

                settingSuanTv.setName("KanalLogoGosterme");
                settingSuanTv.setValue("0");
                settingsStore.updateSetting(settingSuanTv);
                AppConfig.hideLogo = false;
            }
        }

    }

    /**
     * Must run before super.onCreate and setContentView, since setTheme only affects views
     * inflated afterwards. AppConfig.themeId holds the theme number 1 to 7; any other value
     * falls back to the first theme. The matching primary-dark colour int is stored in
     * AppConfig.primaryDarkColor.
     */
    private void applyThemeStyle() {

        switch (AppConfig.themeId) {
            case 1:
                setTheme(R.style.AppTheme);
                AppConfig.primaryDarkColor = getResources().getColor(R.color.colorPrimaryDark);
                break;
            case 2:
                setTheme(R.style.AppTheme2);
                AppConfig.primaryDarkColor = getResources().getColor(R.color.colorPrimaryDark2);
                break;
            case 3:
                setTheme(R.style.AppTheme3);
                AppConfig.primaryDarkColor = getResources().getColor(R.color.colorPrimaryDark3);
                break;
            case 4:
                setTheme(R.style.AppTheme4);
                AppConfig.primaryDarkColor = getResources().getColor(R.color.colorPrimaryDark4);
                break;
            case 5:
                setTheme(R.style.AppTheme5);
                AppConfig.primaryDarkColor = getResources().getColor(R.color.colorPrimaryDark5);
                break;
            case 6:
                setTheme(R.style.AppTheme6);
                AppConfig.primaryDarkColor = getResources().getColor(R.color.colorPrimaryDark6);
                break;
            case 7:
                setTheme(R.style.AppTheme7);
                AppConfig.primaryDarkColor = getResources().getColor(R.color.colorPrimaryDark7);
                break;
            default:
                setTheme(R.style.AppTheme);
                AppConfig.primaryDarkColor = getResources().getColor(R.color.colorPrimaryDark);
                break;
        }
    }

    /**
     * Stores "1" under PuanIstendi. From then on onBackPressed skips the rating dialog.
     */
    private void saveRatePrompted() {
        Setting setting = new Setting();
        setting.setName("PuanIstendi");
        setting.setValue("1");
        settingsStore.updateSetting(setting);
    }

    private boolean isRatePrompted() {
        // The stored value must parse as an integer, and only 1 counts as already prompted.
        return Integer.parseInt((settingsStore.getSetting("PuanIstendi")).getValue()) == 1;
    }

    /**
     * Reached from a view in the theme picker whose tag holds the theme number. For example, tag
     * "3" sets themeId to 3 and stores "3" under ThemeId. recreate() then runs onCreate again,
     * where applyThemeStyle reads the static themeId set here and picks AppTheme3.
     */
    public void ThemeSec(View view)
    {
        // The tag is turned into a string and parsed, so a tag that is not a whole number throws
        // NumberFormatException.
        AppConfig.themeId = Integer.parseInt(String.valueOf(view.getTag()));
        Setting setting = settingsStore.getSetting("ThemeId");
        setting.setValue(String.valueOf(AppConfig.themeId));
        settingsStore.updateSetting(setting);

        AppConfig.themeChanged = true;
        // After recreate, onCreate picks the start section again from the stored setting, so this
        // value is replaced.
        currentSection = Section.Kanallar;

        bottomNavigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
        setSupportActionBar(toolbar);
        bindNavButton(toolbar);
        recreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and before the layout is inflated, or the
        // views keep the default style.
        applyThemeStyle();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        appId = AppConfig.adsAppId;
        // Ads are initialized even when noAdsToday is set. Only the interstitial below depends on
        // that flag.
        MobileAds.initialize(this, appId);

        description = AppConfig.indexText;

        // The listeners and the usage timer read appContext, so it is assigned before any of them
        // can run.
        appContext = this;
        shareHelper = new ShareHelper(this);

        // The grid is R.id.listKanal and the list is R.id.listKanalListView. Both are looked up,
        // and the view type later decides which one is visible.
        gridView = (GridView) findViewById(R.id.listKanal);
        listView = (ListView) findViewById(R.id.listKanalListView);
        themeContainer = (RelativeLayout) findViewById(R.id.rlThemeContainer);


        // All ad code here sits behind this same !AppConfig.noAdsToday test. Keep the tests
        // in step, or interstitialAd may be null where it is used.
        if(!AppConfig.noAdsToday) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AppConfig.interstitialUnitId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Closing an ad that showAdThenPlay displayed requests the next ad and then
                    // plays the channel that was held back.
                    loadInterstitialAd();
                    playChannel();
                }
            });

            loadInterstitialAd();
        }

        //Load Settings From Database
        settingsStore = new DatabaseHelper(this, AppConfig.databaseName, null, AppConfig.databaseVersion);

        // Created on the main thread so that posted work runs on the UI thread. It must exist
        // before loadChannels can schedule a retry.
        handler = new Handler();

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must run before anything reads AppConfig.viewType or AppConfig.showTakedownNotice, which
        // includes every step below.
        loadSettings();

        takedownRequestView = findViewById(R.id.llYayinKaldirmaTalebi);

        // The notice shows a remote image, a shortened text, a tap-to-read dialog and a checkbox
        // to hide it for good.
        if(AppConfig.showTakedownNotice) {
            takedownRequestView.setVisibility(View.VISIBLE);
            NetworkImageView dmcaImage = (NetworkImageView) findViewById(R.id.imgDMCA);

            String imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/cc.jpg";

            imageLoader = VolleySingleton.getInstance(appContext.getApplicationContext()).getImageLoader();
            // The listener from getImageListener puts the placeholder drawable on the view while
            // the image loads and on error. setImageUrl then binds the same URL through the shared
            // loader.
            imageLoader.get(imageUrl, ImageLoader.getImageListener(dmcaImage, R.drawable.tv_primary7, R.drawable.tv_primary7));
            dmcaImage.setImageUrl(imageUrl, imageLoader);

            TextView dmcaText = (TextView) findViewById(R.id.txtYayinKaldirTxt);
            // The card shows the first 225 characters of the full notice, an ellipsis and a
            // read-more line. The full text appears in the dialog on tap.
            dmcaText.setText(getString(R.string.YayinKaldirmaTalebiTxt).substring(0, 225) + "..." + "\nDevamını Oku.");

            takedownRequestView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    // The dialog cannot be cancelled, so it closes only through its OK button.
                    builder.setTitle(MainActivity.this.getString(R.string.YayinKaldirmaTxt))
                            .setMessage(MainActivity.this.getString(R.string.YayinKaldirmaTalebiTxt))
                            .setPositiveButton(R.string.OkText, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (dialog != null) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }).setCancelable(false);

                    builder.create();
                    builder.show();
                }
            });

            AppCompatCheckBox cbDontShowAgain = (AppCompatCheckBox) findViewById(R.id.cbxYayinKaldirBirdahaGosterme);
            if(cbDontShowAgain != null){
                // Only checking the box acts: it stores "0" under YayinKaldirGoster and hides the
                // notice. Unchecking writes nothing.
                cbDontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            Setting setting = new Setting();
                            setting.setName("YayinKaldirGoster");
                            setting.setValue("0");

                            settingsStore.updateSetting(setting);
                            AppConfig.showTakedownNotice = false;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    takedownRequestView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
            }

        }   else
        {
            takedownRequestView.setVisibility(View.GONE);
        }


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle syncs the toolbar's drawer icon with the drawer state, and bindNavButton
        // later makes a tap on that icon open the drawer.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // The drawer header is header view 0 of the navigation view. It is themed here to match
        // the colours chosen by applyThemeStyle.
        LinearLayout navTop = (LinearLayout) navigationView.getHeaderView(0).findViewById(R.id.navTop);
        applyDrawerTheme(navTop);



        filterText = (TextView) findViewById(R.id.txtFilter);
        filterClearButton = (ImageButton) findViewById(R.id.btnFilterClear);
        filterLayout = (LinearLayout) findViewById(R.id.llFilter);
        // Clearing the filter hides the filter bar and shows the full channel screen, which also
        // reloads the list from the network.
        filterClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterLayout != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            filterLayout.setVisibility(View.GONE);
                            showingThemes = false;
                            showChannels();
                        }
                    });
                }
            }
        });
        // Runs after the filter bar is looked up, because it hides filterLayout.
        updateListVisibility();

        // AppConfig.usageTimerRunning becomes true once the timer starts and false when onDestroy
        // cancels it. Because AppConfig is shared, a second timer is not started while one runs.
        if (!AppConfig.usageTimerRunning) {
            startDataUsageTimer();
        }

        // The bottom bar must be assigned before the start section is shown, since showChannels
        // and showFavorites mark items in its menu.
        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(bottomNavListener);
        searchView = (SearchView) findViewById(R.id.txtArama);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        speakButton = (ImageButton) findViewById(R.id.btnSpeak);
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the system speech recognizer with a free-form model in the device
                // language. The result arrives in onActivityResult under speechRequestCode.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));

                try {
                    startActivityForResult(intent, speechRequestCode);
                } catch (ActivityNotFoundException anf) {
                    // Without a speech recognizer on the device, the user sees a short message and
                    // no search runs.
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.speech_not_supported),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });


        // AcilistaTumKanallariGoster, read into showAllChannelsAtStart: when it is true the
        // app opens on Kanallar, otherwise on Favoriler.
        if(AppConfig.showAllChannelsAtStart) {
            currentSection = Section.Kanallar;
            toolbar.setTitle("Kanallar");
            setSupportActionBar(toolbar);
            bottomNavigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
            showChannels();
        }   else
        {
            currentSection = Section.Favoriler;
            toolbar.setTitle("Favoriler");
            setSupportActionBar(toolbar);
            bottomNavigation.getMenu().findItem(R.id.botnav_favoriler).setChecked(true);
            showFavorites();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case speechRequestCode: {
                if (resultCode == RESULT_OK && data != null) {
                    // The recognizer returns candidate phrases, and only the first is used for the
                    // search box and the filter.
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    SearchView filter = (SearchView) findViewById(R.id.txtArama);
                    filter.setQuery(result.get(0), false);

                    // The theme section has no list of its own, so a spoken query there falls back
                    // to the channel filter.
                    switch (currentSection) {
                        case Kanallar:
                            filterChannels(result.get(0).toLowerCase());
                            break;

                        case Favoriler:
                            filterFavorites(result.get(0).toLowerCase());
                            break;
                        default:
                            filterChannels(result.get(0).toLowerCase());
                            break;
                    }

                    // With autoplay on, the first match in the current list order plays through
                    // playChannel, skipping the interstitial gate in showAdThenPlay. For example,
                    // if a spoken query matches three channels, the first of those three plays.
                    if (currentSection == Section.Kanallar) {
                        if (AppConfig.isAutoplay && !filteredChannels.isEmpty()) {
                            AppConfig.selectedChannel = (Channel) filteredChannels.get(0);
                            playChannel();
                        }

                    } else if (currentSection == Section.Favoriler) {
                        if (AppConfig.isAutoplay && !filteredChannels.isEmpty()) {
                            AppConfig.selectedChannel = (Channel) filteredChannels.get(0);
                            playChannel();
                        }
                    }
                }
                break;
            }

        }
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (currentSection != Section.Kanallar){
            currentSection = Section.Kanallar;
            showingThemes = false;
            toolbar.setTitle("Kanallar");
            setThemeVisible(false);
            showChannels();
        } else if (!isRatePrompted()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.PuanIsteBaslikTxt))
                    .setMessage(R.string.PuanIsteTxt)
                    .setPositiveButton(R.string.EvetTxt, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            saveRatePrompted();
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                MainActivity.this.startActivity(intent);
                                if (dialog != null) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {

                                    }
                                }

                            } catch (ActivityNotFoundException anf) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                        }
                    })
                    .setNegativeButton(R.string.HayirTxt, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            saveRatePrompted();
                            if (dialog != null) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {

                                }
                            }

                            MainActivity.this.finish();
                        }
                    })
                    .setNeutralButton(getString(R.string.DahaSonraHatirlatTxt), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (dialog != null) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {

                                }
                            }

                            MainActivity.this.finish();
                        }
                    })
                    .setCancelable(false);

            builder.create();
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem sortAction = menu.findItem(R.id.action_mode_sort_button);
        sortAction.setVisible(!showingThemes);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cikis:
                // The exit item follows the same chain as the back button, so it may close the
                // drawer, change section or ask for a rating before leaving.
                onBackPressed();
                break;
            case R.id.action_mode_sort_button:
                // Cycles through A-Z, Z-A and the original order
                if (sortMode == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.setIcon(R.drawable.ic_sort_za);
                        }
                    });
                    sortMode++;
                    // Sorts favoriteList in place, not a copy. In Favoriler that list is also
                    // channelList, so both change order.
                    ArrayList<Object> sorted = AppConfig.favoriteList;
                    // For example, names "b", "a", "c" become "a", "b", "c" on the first tap and
                    // "c", "b", "a" on the second. The third tap returns to the order held in
                    // channelList.
                    Collections.sort(sorted, new NameAscComparator());
                    // Favoriler keeps its own rows: filterFavorites("") rebinds the whole list.
                    if (currentSection == Section.Favoriler)
                        filterFavorites("");
                    else {
                        channelAdapter = new ChannelAdapter(this, this, sorted);
                        if (AppConfig.viewType.equals("grid"))
                            gridView.setAdapter(channelAdapter);
                        else
                            listView.setAdapter(channelAdapter);
                    }
                } else if (sortMode == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.setIcon(R.drawable.ic_sort_cancel);
                        }
                    });
                    sortMode++;
                    ArrayList<Object> sorted = AppConfig.favoriteList;
                    Collections.sort(sorted, new NameDescComparator());
                    // Favoriler keeps its own rows: filterFavorites("") rebinds the whole list.
                    if (currentSection == Section.Favoriler)
                        filterFavorites("");
                    else {
                        channelAdapter = new ChannelAdapter(this, this, sorted);
                        if (AppConfig.viewType.equals("grid"))
                            gridView.setAdapter(channelAdapter);
                        else
                            listView.setAdapter(channelAdapter);
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.setIcon(R.drawable.ic_sort_az);
                        }
                    });
                    sortMode = 0;
                    // In Kanallar favoriteList becomes a copy, so later sorts leave channelList in
                    // server order. In Favoriler both names stay one list, so a favourite removed
                    // from the rows is gone from channelList too.
                    AppConfig.favoriteList = currentSection == Section.Favoriler ? AppConfig.channelList
                            : new ArrayList<>(AppConfig.channelList);
                    if (currentSection == Section.Favoriler)
                        filterFavorites("");
                    else {
                        channelAdapter = new ChannelAdapter(this, this, AppConfig.favoriteList);
                        if (AppConfig.viewType.equals("grid"))
                            gridView.setAdapter(channelAdapter);
                        else
                            listView.setAdapter(channelAdapter);
                    }
                }
                break;
            case R.id.action_paylas: {
                // Builds the share text from a resource string followed by the app's store link
                // for this package.
                String shareText = getString(R.string.PaylasTavsiyeEtText) + " http://play.google.com/store/apps/details?id=" + getPackageName();
                String appName = getString(R.string.app_name);
                String shareTitle = getString(R.string.PaylasText);
                shareHelper.share(shareText, appName, shareTitle);
                break;
            }
            case R.id.action_puanver: {
                // Opens the app's page in the store app, and falls back to the store web page when
                // no app handles market links.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            }
            default:
                break;
        }
        // Every item, whether handled above or not, is passed on to the superclass as well.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_ayarbildirimler) {
            startActivity(new Intent(this, BildirimSettingsActivity.class));
        } else if (id == R.id.nav_ayargenel) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.nav_ayarkotayonetimi) {
            startActivity(new Intent(this, KotaYonetActivity.class));
        } else if (id == R.id.nav_yayinoner) {
            // Both contact items open mail to the same address resource.
            shareHelper.sendEmail(getString(R.string.email));
        } else if (id == R.id.nav_bize_ulasin) {
            shareHelper.sendEmail(getString(R.string.email));
        } else if (id == R.id.nav_yayinkaldir) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.YayinKaldirmaTxt))
                    .setMessage(getString(R.string.YayinKaldirmaTalebiTxt))
                    .setPositiveButton(R.string.OkText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (dialog != null) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {

                                }
                            }
                        }
                    }).setCancelable(false);

            builder.create();
            builder.show();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Every 5000 ms, starting at once, posts to the main-thread handler. The handler reads the
     * app's total traffic in kilobytes and saves it as KullanilanKota, the same key loadSettings
     * reads into AppConfig.usedQuota. Nothing runs unless quota checking (KotaKontroluYap) is
     * on. The timer is kept in AppConfig, Timer(false) runs on a non-daemon thread, and onDestroy
     * cancels it.
     */
    public void startDataUsageTimer() {
        if (AppConfig.quotaCheckEnabled) {
            AppConfig.usageTimerRunning = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                AppConfig.usageTimer = new Timer(false);
                AppConfig.usageTask = new TimerTask() {
                    @Override
                    public void run() {
                        MainActivity.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                TrafficMonitor trafficMonitor = new TrafficMonitor(MainActivity.this.appContext.getApplicationInfo());
                                trafficMonitor.refresh();
                                AppConfig.usedQuota = trafficMonitor.getTotalKilobytes();

                                Setting setting = settingsStore.getSetting("KullanilanKota");
                                setting.setValue(String.valueOf(AppConfig.usedQuota));
                                settingsStore.updateSetting(setting);
                            }
                        });
                    }
                };
                AppConfig.usageTimer.scheduleAtFixedRate(AppConfig.usageTask, 0, 5000);
            }
        }
    }

    /**
     * Builds a new view action each time it is called, using description as its title. Any
     * exception makes it return null, which onStart and onStop treat as "do not log".
     */
    public Action createAppIndexAction() {
        try {
            return Actions.newView(description, "https://play.google.com/store/search");
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    public boolean onClose() {

        return false;
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // A pending channel reload and the data-usage timer stop with the activity; the next
        // onCreate starts the timer again.
        handler.removeCallbacksAndMessages(null);
        if (AppConfig.usageTimerRunning) {
            AppConfig.usageTimer.cancel();
            AppConfig.usageTimerRunning = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        switch (currentSection) {
            case Kanallar:
                filterChannels(query);
                break;

            case Favoriler:
                filterFavorites(query);
                break;
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        switch (currentSection) {
            case Kanallar:
                filterChannels(query);
                break;

            case Favoriler:
                filterFavorites(query);
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // start and end each receive a freshly built action with the same title and URL.
        if (createAppIndexAction() != null) {
            FirebaseUserActions.getInstance().start(createAppIndexAction());
        }
    }

    @Override
    protected void onStop() {
        if (createAppIndexAction() != null) {
            FirebaseUserActions.getInstance().end(createAppIndexAction());
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
    }

    /**
     * Set by the bottom bar, the back button and the filter clear button. It is read only when the
     * options menu is created.
     */
    private boolean showingThemes = false;
    public class NameAscComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            // Plain String.compareTo is case-sensitive, so an uppercase name sorts before a
            // lowercase one. For example, "Zeta" comes before "alpha".
            return ((Channel)lhs).name.compareTo(((Channel)rhs).name);
        }
    }

    public class NameDescComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            // Swapping the operands reverses the ascending order, with the same case-sensitive
            // rule.
            return ((Channel)rhs).name.compareTo(((Channel)lhs).name);
        }
    }
}
