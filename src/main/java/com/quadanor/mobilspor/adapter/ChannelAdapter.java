/*
 * Builds list or grid rows from a mixed item list, filling in only Channel items. Each channel row
 * gets a logo picked from the AppConfig logo flags and theme, text colored by theme and, for
 * categories below 9000, a heart button backed by the DatabaseHelper favorites store. getView
 * copies the stored favorite state into the channel's tag each time it builds a row. The heart's
 * click handler writes the store, flips the tag, swaps the icon and calls notifyDataSetChanged, so
 * rows are rebuilt from the store. The view type map is fixed from the items present when the
 * adapter is built.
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

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quadanor.mobilspor.R;
import com.quadanor.mobilspor.database.DatabaseHelper;
import com.quadanor.mobilspor.model.Channel;
import com.quadanor.mobilspor.net.AppConfig;
import com.quadanor.mobilspor.net.VolleySingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ChannelAdapter extends BaseAdapter {
    private final Context context;
    private final Activity activity;
    /**
     * The list is kept by reference. getCount and getView read it as it is now, while viewTypes
     * reflects only the classes present when the constructor ran.
     */
    private final ArrayList<Object> items;
    private final LayoutInflater inflater;
    /**
     * Maps each item class to a view type index. Indexes start at 0 and follow the order in which
     * each class first appears.
     */
    private final Map<Class<?>, Integer> viewTypes;
    /**
     * Favorites store opened with the AppConfig database name and version. isFavorite and the
     * click handler both read and write through it.
     */
    private final DatabaseHelper favorites;
    /**
     * These row view fields are reassigned on every getView call, so they refer to the last row
     * built. The click listener captures its own channel and clicked view instead of reading them.
     */
    private NetworkImageView logoImage;
    private TextView channelNameView;
    private TextView categoryNameView;
    private ImageView favoriteButton;
    private ImageLoader imageLoader;
    private String imageUrl;
    /**
     * Position of the previously built row. It starts at -1, so the first row at position 0 counts
     * as moving forward and gets up_from_bottom.
     */
    private int lastPosition = -1;

    public ChannelAdapter(Context context, Activity activity, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
        this.activity = activity;
        favorites = new DatabaseHelper(this.context, AppConfig.databaseName, null, AppConfig.databaseVersion);
        // The inflater comes from the activity. context is kept separately for resources, images,
        // the favorites store and the Activity cast in the click handler.
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // one view type index per distinct item class
        Map<Class<?>, Integer> typeCount = new HashMap<>();
        int typeIndex = 0;
        // Example: items [Channel, Channel, String] give Channel → 0 and String → 1. A null item
        // throws here through getClass, so the list must not hold null at construction.
        for (Object item : this.items) {
            if (!typeCount.containsKey(item.getClass()))
                typeCount.put(item.getClass(), typeIndex++);
        }
        // Made read-only, so the mapping stays fixed after construction even if items is changed
        // later.
        viewTypes = Collections.unmodifiableMap(typeCount);
    }

    /**
     * Queries the store on each call with no caching. getView calls it twice per row with a heart,
     * once for the tag and once for the icon.
     */
    private boolean isFavorite(int channelId) {
        return favorites.isFavorite(channelId);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell items apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's class must have been in the list at construction. For a class added later,
        // get returns null and unboxing it throws NullPointerException.
        return viewTypes.get(getItem(position).getClass());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Object item = items.get(position);
        View view;
        // A viewType of exactly "grid" selects row_kanal2; any other value selects row_kanal. The
        // logo width changes below apply only to the non-grid layout.
        if (AppConfig.viewType.equals("grid")) {
            view = inflater.inflate(R.layout.row_kanal2, null);
        } else {
            view = inflater.inflate(R.layout.row_kanal, null);
        }

        // Items that are not Channel skip all binding and come back as the bare inflated layout,
        // with no tag and no animation.
        final Channel channel;
        if (item instanceof Channel) {
            channel = (Channel) item;

            // The tag caches favorite state as 1 or 0. The click handler then chooses between
            // remove and add by reading the tag, without a store lookup.
            channel.setTag(isFavorite(channel.getChannelId())?1:0);

            logoImage = (NetworkImageView) view.findViewById(R.id.imgKanalLogo);
            channelNameView = (TextView) view.findViewById(R.id.txtKanalAdi);
            categoryNameView = (TextView) view.findViewById(R.id.txtKanalKategoriAdi);
            // The shared Volley ImageLoader is obtained through the application context for each
            // row.
            imageLoader = VolleySingleton.getInstance(context.getApplicationContext()).getImageLoader();
            // Converts 55 dp to pixels for the current density, truncating the result. At density
            // 2.0 this is 110 px, the list-mode logo width in most branches.
            int logoSmall= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, context.getResources().getDisplayMetrics());

            // Logo mode 1 chooses a per-channel image according to the logo flags. Any
            // other mode always shows the themed category image.
            if(AppConfig.logoMode==1) {
                String imgUrl="";
                // The flags are tested in order: hidden, then channel logo, then now on TV. The
                // first true flag wins. If none is set, imgUrl stays empty unless the switch below
                // substitutes a placeholder.
                if(AppConfig.hideLogo){
                    imgUrl= "";
                    if (!AppConfig.viewType.equals("grid")) {
                        // Even with the logo hidden, list mode still sets the small 55 dp width.
                        logoImage.getLayoutParams().width = logoSmall;
                    }
                }else if(AppConfig.showChannelLogo){
                    imgUrl= channel.getImageUrl();
                    if (!AppConfig.viewType.equals("grid")) {
                        logoImage.getLayoutParams().width = logoSmall;
                    }
                }else if(AppConfig.showNowOnTvLogo){
                    if(AppConfig.showTvLogoOption) {
                        // 120 dp at density 2.0 gives 240 px. This wider slot is used only when
                        // the now-on-TV option is on.
                        int logoLarge= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics());
                        // The current URL wins when non-empty. Example: an empty current URL falls
                        // back to the channel image URL.
                        imgUrl = channel.getCurrentUrl().length() == 0 ? channel.getImageUrl() : channel.getCurrentUrl();

                        if (!AppConfig.viewType.equals("grid")) {
                            logoImage.getLayoutParams().width = logoLarge;
                        }
                    }else {
                        // With the option off, no channel URL is chosen and list mode keeps the
                        // small width.
                        imgUrl = "";
                        if (!AppConfig.viewType.equals("grid")) {
                            logoImage.getLayoutParams().width = logoSmall;
                        }
                    }
                }
                // themeId 1..7 selects the theme's placeholder image and text colors. Any other
                // value uses the same resources as theme 1.
                switch (AppConfig.themeId) {

                    case 1:
                      // The placeholder replaces the chosen URL when hidden, or when the channel
                      // has no image URL. This holds even if a non-empty current URL was chosen
                      // above.
                      if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                          imgUrl=AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary.png";
                        // getImageListener shows tv_primary on logoImage as both default and error
                        // image for this request, before setImageUrl binds the view to the same
                        // imgUrl after the switch.
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary, R.drawable.tv_primary));
                        // The channel name takes the theme's dark color and the category line its
                        // accent color. Cases 2 to 7 repeat this with the numbered resources.
                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent));
                        break;
                    case 2:
                        if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                            imgUrl=AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary2.png";
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary2, R.drawable.tv_primary2));
                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark2));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent2));
                        break;
                    case 3:
                        if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                            imgUrl=AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary3.png";
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary3, R.drawable.tv_primary3));
                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark3));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent3));
                        break;
                    case 4:
                        if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                            imgUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary4.png";
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary4, R.drawable.tv_primary4));
                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark4));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent4));
                        break;
                    case 5:
                        if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                            imgUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary5.png";
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary5, R.drawable.tv_primary5));
                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark5));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent5));
                        break;
                    case 6:
                        if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                            imgUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary6.png";
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary6, R.drawable.tv_primary6));
                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark6));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent6));
                        break;
                    case 7:
                        if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                            imgUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary7.png";
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary7, R.drawable.tv_primary7));
                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark7));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent7));
                        break;
                    default:
                        if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                            imgUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary.png";
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary, R.drawable.tv_primary));
                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent));
                        break;
                }
                // Binds the view to imgUrl after the switch, so a placeholder chosen there is what
                // loads. Example: hideLogo true and themeId 3 load serviceBaseUrl +
                // /KategoriImages/tv_primary3.png.
                logoImage.setImageUrl(imgUrl,imageLoader);
            }else {
                // Outside logo mode 1, no channel data affects the image and the logo width is
                // left as the layout sets it. Example: themeId 5 loads serviceBaseUrl +
                // /KategoriImages/tv_primary5.png.
                switch (AppConfig.themeId) {
                    case 1:
                        // The imageUrl field holds only the URL built for the current row. It is
                        // read by the setImageUrl call after this switch.
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary, R.drawable.tv_primary));

                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent));
                        break;
                    case 2:
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary2.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary2, R.drawable.tv_primary2));

                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark2));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent2));
                        break;
                    case 3:
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary3.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary3, R.drawable.tv_primary3));

                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark3));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent3));
                        break;
                    case 4:
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary4.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary4, R.drawable.tv_primary4));

                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark4));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent4));
                        break;
                    case 5:
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary5.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary5, R.drawable.tv_primary5));

                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark5));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent5));
                        break;
                    case 6:
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary6.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary6, R.drawable.tv_primary6));

                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark6));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent6));
                        break;
                    case 7:
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary7.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary7, R.drawable.tv_primary7));

                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark7));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent7));
                        break;
                    default:
                        imageUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary.png";
                        imageLoader.get(imageUrl, ImageLoader.getImageListener(
                                logoImage, R.drawable.tv_primary, R.drawable.tv_primary));

                        channelNameView
                                .setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        categoryNameView
                                .setTextColor(context.getResources().getColor(R.color.colorAccent));
                        break;
                }
                logoImage.setImageUrl(imageUrl,imageLoader);
            }
            // Name and category text are set the same way in both logo modes, after the theme
            // colors are applied.
            channelNameView.setText(channel.getName());
            categoryNameView.setText(channel.getCategoryName());
            favoriteButton = (ImageView) view.findViewById(R.id.btnAddFavori);
            // Example: categoryId 12 shows a tinted heart. Category 9000 or above sets the button
            // to GONE, so it takes no layout space and has no listener.
            if (channel.getCategoryId() < 9000) {
                // The heart is tinted with the theme's dark color. An unknown themeId uses theme
                // 1's color.
                switch (AppConfig.themeId) {

                    case 1:
                        ImageViewCompat.setImageTintList(favoriteButton,
                                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark)));
                        break;
                    case 2:
                        ImageViewCompat.setImageTintList(favoriteButton,
                                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark2)));
                        break;
                    case 3:
                        ImageViewCompat.setImageTintList(favoriteButton,
                                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark3)));
                        break;
                    case 4:
                        ImageViewCompat.setImageTintList(favoriteButton,
                                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark4)));
                        break;
                    case 5:
                        ImageViewCompat.setImageTintList(favoriteButton,
                                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark5)));
                        break;
                    case 6:
                        ImageViewCompat.setImageTintList(favoriteButton,
                                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark6)));
                        break;
                    case 7:
                        ImageViewCompat.setImageTintList(favoriteButton,
                                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark7)));
                        break;
                    default:
                        ImageViewCompat.setImageTintList(favoriteButton,
                                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark)));
                        break;
                }
                favoriteButton.setVisibility(View.VISIBLE);
                // The icon comes from a fresh store lookup rather than from the tag, but both read
                // the same store during this call.
                if (isFavorite(channel.getChannelId())) {
                    favoriteButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                } else {
                    favoriteButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);

                }
                // The listener captures this row's final channel and the clicked view v, so it
                // acts on the right channel after the row fields move on to later rows.
                favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // A tag of 1 means the channel is a favorite, so a click removes it; any
                        // other value adds it. Example: tag 0 calls addFavorite, sets the tag to 1
                        // and shows the filled heart.
                        if (channel.getTag()==1) {
                            // The store is written before notifyDataSetChanged. The rebuilt rows
                            // then read the new state through isFavorite.
                            favorites.removeFavorite(channel.getChannelId());
                            channel.setTag(0);
                            ((Activity) context).runOnUiThread(new Runnable() {

                                // This Runnable is posted through context cast to Activity, so the
                                // adapter must be given an Activity as context or a click throws
                                // ClassCastException.
                                public void run() {

                                    ((ImageView) v).setImageResource(R.drawable.ic_favorite_border_black_24dp);
                                }
                            });
                        } else {
                            favorites.addFavorite(channel);
                            channel.setTag(1);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    ((ImageView) v).setImageResource(R.drawable.ic_favorite_black_24dp);

                                }
                            });

                        }

                        // Rebuilding the rows re-reads each channel's favorite state from the
                        // store. Other rows showing the same channel id therefore follow the
                        // change.
                        notifyDataSetChanged();
                    }
                });
            } else {
                favoriteButton.setVisibility(View.GONE);
            }
            view.setTag(channel);
            // Compares against the previous row to pick a direction. Example: lastPosition 4 and
            // position 5 play up_from_bottom; a following call for position 2 plays down_from_top.
            // Rebuilding the same position also gives down_from_top, because the test is strictly
            // greater.
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            view.startAnimation(animation);

            // Updated after the animation is chosen, so the next call compares with this position.
            lastPosition = position;
        }


        return view;
    }
}
