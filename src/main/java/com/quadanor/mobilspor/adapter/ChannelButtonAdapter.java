/*
 * Builds rows for a channel strip from a mixed item list. A Channel below category 9000 gets its
 * name and a logo picked from the AppConfig logo flags and theme. It also gets a theme background
 * when its position equals AppConfig.playingPosition. Each getView call inflates a new row. Items
 * that are not channels, and channels at category 9000 or above, come back as the bare layout. The
 * inflater is static and shared by all instances, and each constructor also resets the global
 * AppConfig.hasConnection flag to false.
 */
package com.quadanor.mobilspor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quadanor.mobilspor.R;
import com.quadanor.mobilspor.model.Channel;
import com.quadanor.mobilspor.net.AppConfig;
import com.quadanor.mobilspor.net.VolleySingleton;

import java.util.ArrayList;

/**
 * Adapter for the channel button strip. The row whose position equals AppConfig.playingPosition is
 * highlighted with the theme color.
 */
public class ChannelButtonAdapter extends BaseAdapter {
    Context context;
    /**
     * Static, so every instance uses whichever inflater the most recent constructor stored.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<Object> items;
    private Activity activity;
    /**
     * url and imageUrl are overwritten for each row and keep only the values from the last row
     * built.
     */
    private String url;
    private int lastPosition = -1;
    private ImageLoader imageLoader;
    private String imageUrl;



    public ChannelButtonAdapter(Context context, Activity activity, ArrayList<Object> items) {
        this.context = context;
        this.activity=activity;
        this.items = items;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Building the adapter resets the app-wide hasConnection flag to false.
        AppConfig.hasConnection=false;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The cast needs a Channel at this position; other item types throw ClassCastException
        // here, while getView skips them.
        return (Channel) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        // A new row is inflated on every call, so highlight and image state never carry over from
        // one row to another.
        rowView = inflater.inflate(R.layout.vitamio_kanal_button_row, null);
        if (items.get(position) instanceof Channel) {
            final Channel channel = (Channel) items.get(position);
            // Channels at category 9000 or above get no text, image or tag.
            if (channel.getCategoryId() < 9000) {
                ((TextView) rowView.findViewById(R.id.txtKanalAdi)).setText(channel
                        .getName());

                // Only the row at the playing position is colored. Theme 2 uses plain gray
                // instead of a theme color.
                if(position== AppConfig.playingPosition) {
                    // Example: playingPosition 3 and themeId 4 color only row 3, with
                    // colorPrimaryDark4. An unknown themeId uses colorPrimaryDark.
                    switch (AppConfig.themeId) {
                        case 1:
                            rowView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                            break;


                        case 2:
                            rowView.setBackgroundColor(Color.GRAY);
                            break;
                        case 3:
                            rowView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark3));
                            break;
                        case 4:
                            rowView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark4));
                            break;
                        case 5:
                            rowView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark5));
                            break;
                        case 6:
                            rowView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark6));
                            break;
                        case 7:
                            rowView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark7));
                            break;
                        default:
                            rowView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                            break;
                    }
                }


                NetworkImageView channelImage = (NetworkImageView) rowView.findViewById(R.id.imgKanal);
                // The Volley loader is fetched from the singleton for every row.
                imageLoader = VolleySingleton.getInstance(context.getApplicationContext()).getImageLoader();

                // Current URL when non-empty, otherwise the channel image URL.
                imageUrl = channel.getCurrentUrl().length() == 0 ? channel.getImageUrl() : channel.getCurrentUrl();

                // Picks the logo the same way as the channel list, but changes no view widths.
                if(AppConfig.logoMode==1) {
                    String imgUrl="";
                    // Flags are tested in order: hidden, channel logo, now on TV. If none is set,
                    // imgUrl stays empty until the switch below checks for a placeholder.
                    if(AppConfig.hideLogo){
                        imgUrl= "";
                    }else if(AppConfig.showChannelLogo){
                        imgUrl= channel.getImageUrl();
                    }else if(AppConfig.showNowOnTvLogo){
                       if(AppConfig.showTvLogoOption) {
                           imgUrl = channel.getCurrentUrl().length() == 0 ? channel.getImageUrl() : channel.getCurrentUrl();

                       }else {
                           imgUrl = "";

                       }
                    }
                    // themeId 1..7 selects the themed placeholder image; any other value uses
                    // theme 1's image.
                    switch (AppConfig.themeId) {


                    case 1:
                        // The placeholder is used when hidden or when the channel has no image
                        // URL. This applies even if a current URL was chosen above.
                        if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                            imgUrl=AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary.png";
                        // getImageListener shows tv_primary on channelImage as both default and
                        // error image for this request.
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                channelImage, R.drawable.tv_primary, R.drawable.tv_primary));
                        break;
                    case 2:
                        if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                            imgUrl=AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary2.png";
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                channelImage, R.drawable.tv_primary2, R.drawable.tv_primary2));
                        break;
                    case 3:
                        if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                            imgUrl=AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary3.png";
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                channelImage, R.drawable.tv_primary3, R.drawable.tv_primary3));
                        break;
                    case 4:
                        if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                            imgUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary4.png";
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                channelImage, R.drawable.tv_primary4, R.drawable.tv_primary4));
                        break;
                    case 5:
                        if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                            imgUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary5.png";
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                channelImage, R.drawable.tv_primary5, R.drawable.tv_primary5));
                        break;
                    case 6:
                        if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                            imgUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary6.png";
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                channelImage, R.drawable.tv_primary6, R.drawable.tv_primary6));
                        break;
                    case 7:

                        if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                            imgUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary7.png";
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                channelImage, R.drawable.tv_primary7, R.drawable.tv_primary7));
                        break;
                    default:
                        if(AppConfig.hideLogo || channel.getImageUrl().length() == 0)
                            imgUrl = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary.png";
                        imageLoader.get(imgUrl, ImageLoader.getImageListener(
                                channelImage, R.drawable.tv_primary, R.drawable.tv_primary));
                        break;
                }

                // Example: with showChannelLogo set, a channel with an image URL loads that URL. A
                // channel with an empty image URL loads the theme placeholder instead.
                channelImage.setImageUrl(imgUrl, imageLoader);
                }else {
                    // Every row shows the theme placeholder here. Example: themeId 6 loads
                    // serviceBaseUrl + /KategoriImages/tv_primary6.png, and unknown ids load
                    // tv_primary.png.
                    switch (AppConfig.themeId) {


                        case 1:
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary.png";
                            imageLoader.get(url, ImageLoader.getImageListener(
                                    channelImage, R.drawable.tv_primary, R.drawable.tv_primary));
                            break;
                        case 2:
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary2.png";

                            imageLoader.get(url, ImageLoader.getImageListener(
                                    channelImage, R.drawable.tv_primary2, R.drawable.tv_primary2));
                            break;
                        case 3:
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary3.png";
                            imageLoader.get(url, ImageLoader.getImageListener(
                                    channelImage, R.drawable.tv_primary3, R.drawable.tv_primary3));


                            break;
                        case 4:
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary4.png";
                            imageLoader.get(url, ImageLoader.getImageListener(
                                    channelImage, R.drawable.tv_primary4, R.drawable.tv_primary4));

                            break;
                        case 5:
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary5.png";
                            imageLoader.get(url, ImageLoader.getImageListener(
                                    channelImage, R.drawable.tv_primary5, R.drawable.tv_primary5));

                            break;
                        case 6:
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary6.png";
                            imageLoader.get(url, ImageLoader.getImageListener(
                                    channelImage, R.drawable.tv_primary6, R.drawable.tv_primary6));

                            break;
                        case 7:
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary7.png";
                            imageLoader.get(url, ImageLoader.getImageListener(
                                    channelImage, R.drawable.tv_primary7, R.drawable.tv_primary7));
                            break;
                        default:
                            url = AppConfig.serviceBaseUrl + "/KategoriImages/tv_primary.png";
                            imageLoader.get(url, ImageLoader.getImageListener(
                                    channelImage, R.drawable.tv_primary, R.drawable.tv_primary));

                            break;
                    }

                    // Binds the image view to the URL built by the switch above.
                    channelImage.setImageUrl(url, imageLoader);

                }

                // Attaches the original item to the row as its tag; only rows for channels below
                // category 9000 get one.
                rowView.setTag(items.get(position));
            }
        }

        return rowView;
    }
}
