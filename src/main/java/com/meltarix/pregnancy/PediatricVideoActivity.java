/*
 * Shows one video screen built from intent extras: the video id, title, description and group are
 * read once in onCreate and then used by the embedded YouTubeFragment, the description text, the
 * navigation bar title and the share text. Tapping the transparent overlay opens a youtu.be link
 * through ACTION_VIEW, so whichever app handles that link plays it. The navigation bar's left
 * button shares a bitmap of the video container along with text, and its back button finishes with
 * a slide animation. loadArguments has to run first, because every later step reads the m_ fields
 * it fills.
 */
package com.meltarix.pregnancy;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltarix.pregnancy.fragments.YouTubeFragment;
import com.meltarix.pregnancy.views.NavigationBar;

public class PediatricVideoActivity extends Activity implements NavigationBar.BackButtonClickListener, NavigationBar.LeftNavButtonClickListener {
    /**
     * Prefix for the extra keys, so a caller builds its intent with these ARG_ constants; for
     * example, ARG_YOUTUBE_URL is this prefix followed by ".YouTubeUrl".
     */
    private static final String PKG_NAME = "com.meltarix.pregnancy.PediatricVideoActivity";
    public static final String ARG_YOUTUBE_URL = PKG_NAME + ".YouTubeUrl";
    public static final String ARG_YOUTUBE_TITLE = PKG_NAME + ".YouTubeTitle";
    public static final String ARG_YOUTUBE_DESC = PKG_NAME + ".YouTubeDesc";
    public static final String ARG_YOUTUBE_GROUP = PKG_NAME + ".YouTubeGroup";
    
    /**
     * m_url is appended to this prefix both for playback and for the share text, so the URL extra
     * holds only the part after the prefix, not a full link.
     */
    private static final String YOUTUBE_SHARE_PREFIX = "http://youtu.be/";
    @SuppressWarnings("unused")
    private static final String YOUTUBE_APP_PREFIX = "vnd.youtube:"; // For launching videos in the YouTube app
    
    private String m_url;
    private String m_title;
    private String m_desc;
    private String m_group;
    
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.pediatric_video);
        
        // Must run before the fragment and UI setup below, which read the fields it fills; with no
        // intent the fields stay null.
        loadArguments(getIntent());
        
        // We want the whole area over top of the YouTube video to be clickable,
        // so add a transparent view over top of it that is clickable
        View clickOverlay = findViewById(R.id.youtube_click_overlay);
        clickOverlay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        
        // If there's a URL, add a fragment holding it.
        if (m_url != null && m_url.length() != 0) {
            FragmentTransaction trans = getFragmentManager().beginTransaction();
            int width = StaticMethods.getYouTubeWidth(this);
            // Only half of the height from StaticMethods is used, the same sizing WeekActivity
            // gives its video fragment.
            int height = StaticMethods.getYouTubeHeight(this) / 2;
            
            Fragment newFrag = YouTubeFragment.newInstance(m_url, width, height);
            trans.add(R.id.youtube_fragment_container, newFrag);
            trans.commit();    
        }
        
        // Set up UI
        ((TextView)findViewById(R.id.video_description)).setText(m_desc);
        NavigationBar navBar = (NavigationBar)findViewById(R.id.navigation_bar);
        navBar.setTitle(m_title);
        navBar.setLeftButtonVisible(true);
        navBar.setLeftButtonImage(R.drawable.share_icon);
        navBar.setLeftButtonClickListener(this);
        navBar.setBackButtonClickListener(this);
    }
    


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the exit slides to the right instead of using the default
        // transition.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
    
    private void loadArguments(Intent launchIntent) {
        if (launchIntent != null) {
            m_url = launchIntent.getStringExtra(ARG_YOUTUBE_URL);
            m_title = launchIntent.getStringExtra(ARG_YOUTUBE_TITLE);
            m_desc = launchIntent.getStringExtra(ARG_YOUTUBE_DESC);
            m_group = launchIntent.getStringExtra(ARG_YOUTUBE_GROUP);
        }
    }
    
    private void playVideo() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_SHARE_PREFIX + m_url));
        startActivity(i);
    }
    
    public void shareVideo() {
        String text = getShareText();
        // The bitmap is taken from the fragment container, so it shows whatever the embedded
        // fragment currently draws.
        StaticMethods.share(StaticMethods.getBitmapFromView(findViewById(R.id.youtube_fragment_container)), text, this);
    }
    
    /**
     * Builds four blocks separated by blank lines: a localized label with the group, the title,
     * the description, and a second localized label followed by the youtu.be link.
     */
    private String getShareText() {
        return getResources().getString(R.string.your_child) + ": " + m_group + "\n" + 
                m_title + "\n\n" + 
                m_desc + "\n\n" + 
                getResources().getString(R.string.nurse_dani) + ": " + YOUTUBE_SHARE_PREFIX + m_url;
    }

    @Override
    public void onNavBackClick() {
        finish();
    }



    @Override
    public void onLeftNavClick() {
        shareVideo();
    }
}
