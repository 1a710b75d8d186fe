/*
 * Binds a list of favourite items to list or grid rows for an Android AdapterView. The constructor
 * gives each distinct item class a view-type number. getView fills each Channel row with a name, a
 * logo, a theme-tinted delete button and an animation that depends on scroll direction, and it
 * reads the static AppConfig flags and theme each time it binds a row. The delete button calls
 * removeFavorite to delete the channel from the favourites database. It then removes the item from
 * the list this adapter shares with its caller and redraws the rows, so config changes also show
 * up on that redraw.
 */
package com.quadanor.mobilspor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quadanor.mobilspor.R;
import com.quadanor.mobilspor.model.Channel;
import com.quadanor.mobilspor.net.AppConfig;
import com.quadanor.mobilspor.net.ShareHelper;
import com.quadanor.mobilspor.net.VolleySingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FavoritesAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * This is the caller's own list reference, not a copy, so removals made by the delete button
     * are visible to whoever passed it in.
     */
    private ArrayList<Object> items;
    private LayoutInflater inflater=null;
    private ImageLoader imageLoader;
    Context context;
    ShareHelper shareHelper;
    private String imageUrl;
    /**
     * Index of the most recently bound row. Starting at -1 means the first row bound, position 0,
     * counts as moving down the list.
     */
    private int lastPosition = -1;
    /**
     * Maps each item class to a view-type number. It is built once in the constructor and never
     * updated afterwards.
     */
    private final Map<Class<?>, Integer> viewTypes;

    /**
     * Every element of items must be non-null, because the constructor calls getClass on each one.
     * The activity must be non-null because it supplies the inflater.
     */
    public FavoritesAdapter(Context c, Activity a, ArrayList<Object> items) {
        context = c;
        shareHelper = new ShareHelper(c);
        activity = a;
        this.items = items;
        // Each adapter inflates its rows with its own activity's inflater.
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Map<Class<?>, Integer> viewTypesBuilder = new HashMap<>();
        int viewTypeCount = 0;

        // Numbers classes in order of first appearance. For example, items [Channel, Channel,
        // Other] gives Channel 0 and Other 1, and repeated classes keep their first number.
        for (Object item : items) {
            if (!viewTypesBuilder.containsKey(item.getClass())) {
                viewTypesBuilder.put(item.getClass(), viewTypeCount++);
            }
        }

        this.viewTypes = Collections.unmodifiableMap(viewTypesBuilder); // make it immutable
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every position reports id 0, so rows cannot be told apart by id.
     */
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's class must have been present in items when the adapter was built. Otherwise
        // the map has no entry and the Integer cannot be unboxed.
        return viewTypes.get(getItem(position).getClass());
    }

    public View getView(final int position, View vi, ViewGroup parent) {
        View v = vi;
        Object o = items.get(position);

        // A new row is inflated on every call, and the passed-in view is not reused. The grid
        // layout is chosen only when viewType is exactly "grid"; any other value uses the list
        // layout.
        if (AppConfig.viewType.equals("grid"))
            v = inflater.inflate(R.layout.row_favorite2, null);
        else
            v = inflater.inflate(R.layout.row_favorite, null);

        if (o instanceof Channel){
            Channel channel = (Channel)items.get(position);

            TextView tvKanalAdi = (TextView)v.findViewById(R.id.txtKanalAdi);
            tvKanalAdi.setText(channel.getName());

            NetworkImageView nivKanalLogo = (NetworkImageView)v.findViewById(R.id.imgKanalLogo);
            // Fetches the shared Volley image loader through the application context on each bind.
            // The logo requests and setImageUrl below both use this loader.
            imageLoader = VolleySingleton.getInstance(context.getApplicationContext()).getImageLoader();

            // Converts 55dp to pixels for the current screen density. For example, a density of
            // 3.0 gives 165px, and the cast drops any fraction.
            int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, context.getResources().getDisplayMetrics());

            // When logoMode is 1, the logo URL depends on which logo flag is set. Hidden
            // starts with an empty URL, which the switch below replaces with the themed icon.
            // Channel logo uses the channel image. Now on TV uses the current URL only when
            // showTvLogoOption is on.
            if (AppConfig.logoMode == 1){
                String url = "";
                if(AppConfig.hideLogo){
                    url = "";
                    // The logo width is forced only in the list layout. The grid layout keeps the
                    // width from its XML.
                    if (!AppConfig.viewType.equals("grid"))
                        nivKanalLogo.getLayoutParams().width = width;
                }
                else if(AppConfig.showChannelLogo){
                    url = channel.getImageUrl();
                    if (!AppConfig.viewType.equals("grid"))
                        nivKanalLogo.getLayoutParams().width = width;
                }
                else if(AppConfig.showNowOnTvLogo) {
                    // The Now on TV logo gets a wider slot of 120dp, which is 240px at density
                    // 2.0. getCurrentUrl must return non-null here, because its length is read.
                    if (AppConfig.showTvLogoOption) {
                        width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics());
                        if (channel.getCurrentUrl().length() == 0)
                            url = channel.getImageUrl();
                        else
                            url = channel.getCurrentUrl();
                        if (!AppConfig.viewType.equals("grid"))
                            nivKanalLogo.getLayoutParams().width = width;
                    } else {
                        // With the TV logo option off, the URL stays empty, and the width stays at
                        // the 55dp value computed above. If none of the three logo flags is set,
                        // the URL also stays empty and the width is left unchanged.
                        url = "";
                        if (!AppConfig.viewType.equals("grid"))
                            nivKanalLogo.getLayoutParams().width = width;
                    }
                }
                // themeId 1 to 7 picks a theme, meaning the placeholder drawable, the hidden-logo
                // icon and the name color. Any other value uses theme 1. The same drawable is used
                // for both the default and the error image.
                switch (AppConfig.themeId) {
                    case 1:
                        if(AppConfig.hideLogo)
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary.png";
                        // The listener shows the first drawable while the image loads and the
                        // second if loading fails. Both are the theme placeholder, so a failed URL
                        // looks the same as one still loading.
                        imageLoader.get(url, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary, R.drawable.tv_primary));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        break;
                    case  2:
                        if(AppConfig.hideLogo)
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary2.png";
                        imageLoader.get(url, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary2, R.drawable.tv_primary2));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark2));
                        break;
                    case  3:
                        if(AppConfig.hideLogo)
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary3.png";
                        imageLoader.get(url, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary3, R.drawable.tv_primary3));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark3));
                        break;
                    case  4:
                        if(AppConfig.hideLogo)
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary4.png";
                        imageLoader.get(url, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary4, R.drawable.tv_primary4));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark4));
                        break;
                    case  5:
                        if(AppConfig.hideLogo)
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary5.png";
                        imageLoader.get(url, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary5, R.drawable.tv_primary5));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark5));
                        break;
                    case  6:
                        if(AppConfig.hideLogo)
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary6.png";
                        imageLoader.get(url, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary6, R.drawable.tv_primary6));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark6));
                        break;
                    case  7:
                        if(AppConfig.hideLogo)
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary7.png";
                        imageLoader.get(url, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary7, R.drawable.tv_primary7));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark7));
                        break;
                    default:
                        if(AppConfig.hideLogo)
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary.png";
                        imageLoader.get(url, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary, R.drawable.tv_primary));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        break;
                }
                // The URL is set after the switch so that the hidden-logo icon URL chosen there is
                // the one shown.
                nivKanalLogo.setImageUrl(url, imageLoader);
            } else {
                // Outside logoMode 1, every row shows the themed category icon instead of
                // the channel's own logo. imageUrl is a field that each call overwrites.
                switch (AppConfig.themeId) {
                    case 1:
                        // This branch never reads the channel's own image or current URL, so every
                        // Channel row gets the same icon for the theme.
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary, R.drawable.tv_primary));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        break;
                    case  2:
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary2.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary2, R.drawable.tv_primary2));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark2));
                        break;
                    case  3:
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary3.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary3, R.drawable.tv_primary3));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark3));
                        break;
                    case  4:
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary4.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary4, R.drawable.tv_primary4));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark4));
                        break;
                    case  5:
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary5.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary5, R.drawable.tv_primary5));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark5));
                        break;
                    case  6:
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary6.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary6, R.drawable.tv_primary6));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark6));
                        break;
                    case  7:
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary7.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary7, R.drawable.tv_primary7));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark7));
                        break;
                    default:
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(nivKanalLogo, R.drawable.tv_primary, R.drawable.tv_primary));
                        tvKanalAdi.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        break;
                }
                // Binds the network image view to the icon URL chosen by the theme switch.
                nivKanalLogo.setImageUrl(imageUrl, imageLoader);
            }

            // The button may be absent from the inflated layout, so tinting and the click handler
            // are skipped when it is null.
            ImageView btnDelete = (ImageView)v.findViewById(R.id.btnDeleteFromFavorite);
            if (btnDelete != null) {
                switch (AppConfig.themeId) {
                    case 1:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark)));
                        break;
                    case 2:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark2)));
                        break;
                    case 3:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark3)));
                        break;
                    case 4:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark4)));
                        break;
                    case 5:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark5)));
                        break;
                    case 6:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark6)));
                        break;
                    case 7:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark7)));
                        break;
                    // Unlike the logo switches, which fall back to theme 1 colours, an unknown
                    // themeId tints the delete button with colorAccent3.
                    default:
                        ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent3)));
                        break;
                }
                // The listener captures the position the row was bound at. notifyDataSetChanged
                // rebinds the rows, so the remaining rows get fresh positions after a removal.
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The channel is read at the position before the list is changed. Removing
                        // the item first would shift the list, so a different element, or none,
                        // would sit at that index.
                        Channel channel = (Channel)items.get(position);
                        // Deletes the channel from the database and shows a toast. This happens
                        // before the in-memory list is changed.
                        removeFavorite(channel);
                        // Removes the item from the shared list by index. The viewTypes map is not
                        // rebuilt, so it may still list the class of an item that is gone.
                        items.remove(position);
                        // Tells the AdapterView the data changed, so getCount shrinks by one and
                        // the visible rows are bound again.
                        notifyDataSetChanged();
                    }
                });
            }

            // A row further down than the last bound row slides up from the bottom; any other row
            // slides down from the top. For example, binding 4 and then 5 gives up, and scrolling
            // back to 3 gives down. lastPosition is shared by all rows, so the direction reflects
            // the order of binding.
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            v.startAnimation(animation);
            lastPosition = position;

            // Stores the bound Channel on the row view, so code that holds only the view can get
            // the channel back.
            v.setTag(channel);
        } else {
            // A non-Channel item discards the row inflated above and returns the view passed in,
            // which may be null.
            v = vi;
        }
        return v;
    }

    /**
     * Opens a new DatabaseHelper on each call and deletes the favourite by channel id. It then
     * shows a short toast made of the channel name followed by the localized
     * deleted-from-favourites text.
     */
    private void removeFavorite(Channel channel){
        // This uses the database package helper opened with the configured name and version.
        com.quadanor.mobilspor.database.DatabaseHelper dbHelper = new com.quadanor.mobilspor.database.DatabaseHelper(context, AppConfig.databaseName, null, AppConfig.databaseVersion);
        // Rows are matched by channel id, not by name, so two channels with the same name are
        // removed separately.
        dbHelper.removeFavorite(channel.getChannelId());
        Toast.makeText(context, channel.getName() + " " + context.getString(R.string.DeletedFromFavoritesTxt), Toast.LENGTH_SHORT).show();
    }
}
