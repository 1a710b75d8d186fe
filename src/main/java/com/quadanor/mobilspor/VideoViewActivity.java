/*
 * Plays one channel's stream in a VideoView and keeps the side strip and the shared AppConfig
 * playback fields in step. onCreate applies the stored theme and orientation, wires the strip's
 * row taps and the video's left and right swipes, then starts AppConfig.selectedChannel. Every
 * later change of channel goes through playChannel, which writes selectedChannel and
 * playingPosition before the stream starts.
 */
package com.quadanor.mobilspor;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.VideoView;

import com.quadanor.mobilspor.adapter.ChannelButtonAdapter;
import com.quadanor.mobilspor.database.DatabaseHelper;
import com.quadanor.mobilspor.model.Channel;
import com.quadanor.mobilspor.net.AppConfig;
import com.quadanor.mobilspor.net.SwipeListener;

/**
 * Player screen. It plays AppConfig.selectedChannel beside a strip of AppConfig.channelList; a tap
 * on a row, or a swipe on the video, changes the channel.
 */
public class VideoViewActivity extends AppCompatActivity {
    private VideoView videoView;
    private ListView channelStrip;

    /**
     * Must run before super.onCreate and setContentView, since a theme set later does not style
     * views already inflated; ids 1 to 7 pick their own style and any other value falls back to
     * AppTheme.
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

    /**
     * The channel's position in the strip becomes AppConfig.playingPosition, so its row is the one
     * highlighted; a channel outside the strip gives -1 and no highlight.
     */
    private void playChannel(Channel channel) {
        AppConfig.selectedChannel = channel;
        AppConfig.playingPosition = AppConfig.channelList.indexOf(channel);
        videoView.setVideoURI(Uri.parse(channel.getServerUrl()));
        videoView.start();
        // Redraws the strip's rows so the highlight follows the new playingPosition.
        channelStrip.invalidateViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        DatabaseHelper settingsStore = new DatabaseHelper(this, AppConfig.databaseName, null,
                AppConfig.databaseVersion);
        // Only the stored value "1" locks the player to landscape; any other value leaves the
        // orientation free.
        if (settingsStore.getSetting("YataySabitle").getValue().equals("1"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        videoView = (VideoView) findViewById(R.id.videoView);
        channelStrip = (ListView) findViewById(R.id.listKanalButton);
        channelStrip.setAdapter(new ChannelButtonAdapter(this, this, AppConfig.channelList));
        channelStrip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Blank rows (category 9000 and above) carry no channel tag and play nothing.
                if (view.getTag() != null)
                    playChannel((Channel) view.getTag());
            }
        });

        videoView.setOnTouchListener(new SwipeListener(this) {
            @Override
            public void onSwipeLeft() {
                // The bound check keeps the index inside the list: with four channels at position
                // 3, 3 + 1 < 4 fails and the swipe does nothing, while from position -1 a left
                // swipe plays index 0.
                if (AppConfig.playingPosition + 1 < AppConfig.channelList.size())
                    playChannel((Channel) AppConfig.channelList.get(AppConfig.playingPosition + 1));
            }

            @Override
            public void onSwipeRight() {
                // From the first row, or from -1, a right swipe does nothing.
                if (AppConfig.playingPosition > 0)
                    playChannel((Channel) AppConfig.channelList.get(AppConfig.playingPosition - 1));
            }
        });

        // AppConfig.selectedChannel has to be set before this screen starts, because playChannel
        // calls getServerUrl on it.
        playChannel(AppConfig.selectedChannel);
    }
}
