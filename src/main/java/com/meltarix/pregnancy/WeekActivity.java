/*
 * Shows one week, chosen by the zero-based "week" extra. The top area switches between a picture
 * fragment and an embedded YouTube fragment, and the bottom holds a pager of three text tabs.
 * onCreate reads the extras, sets the title, picks the top fragment, builds the tabs and then
 * applies the portrait or landscape layout; onConfigurationChanged applies the layout again after
 * a rotation. The video flag records which top fragment is showing and drives the toggle, play
 * button and layout methods. Share combines a bitmap of the top area with text for the current
 * tab.
 */
package com.meltarix.pregnancy;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltarix.pregnancy.adapters.TabAdapter;
import com.meltarix.pregnancy.fragments.HealthyTipFragment;
import com.meltarix.pregnancy.fragments.SeeBabyFragment;
import com.meltarix.pregnancy.fragments.SharableTextFragment;
import com.meltarix.pregnancy.fragments.YouTubeFragment;
import com.meltarix.pregnancy.fragments.YourBabyFragment;
import com.meltarix.pregnancy.fragments.YourBodyFragment;
import com.meltarix.pregnancy.views.SwipeTab;
import com.meltarix.pregnancy.views.TabViewPager;

import java.util.ArrayList;

public class WeekActivity extends Activity {
    /**
     * The initial choice from the "showVideo" extra. After setTopView reads it, only the toggle
     * updates it; the other code reads video instead.
     */
    private boolean showVideo = false;
    private TabViewPager pager;
    private SwipeTab swipeTab;
    private TabAdapter adapter;
    /**
     * Zero-based week index: week 0 is titled "Week 1". Every table lookup uses week % 40, so for
     * example week 41 reads entry 1.
     */
    private int week = 0;
    /**
     * True while the YouTube fragment fills fragmentFrame. showVideo sets it and showPicture
     * clears it.
     */
    private boolean video = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.week_activity);
        showVideo = getIntent().getBooleanExtra("showVideo", false);
        week = getIntent().getIntExtra("week", 0);
        // week must be read before setTopView and setTabView, since both build fragments from it.
        // The orientation branch at the end replaces the top fragment again with the same kind,
        // because it calls showVideo or showPicture according to video.
        setActionBar();
        setTopView();
        setBottomView();
        setClickFunctions();
        if(StaticMethods.isLandscape(this)) {
            showLandscapeLayout();
        } else {
            showPortraitLayout();
        }
    }
    
    private void setActionBar() {
        ((TextView) findViewById(R.id.title)).setText("Week " + (week + 1));
    }
    
    private void setClickFunctions() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.video_picture).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Swaps the top fragment with a fade. The button's icon then offers the other
                // choice: a play icon while the picture shows, a baby icon while the video shows.
                if(video) {
                    showPicture(true);
                    showVideo = false;
                } else {
                    showVideo(true);
                    showVideo = true;
                }
            }
        });
        findViewById(R.id.startVideo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openYouTubeVideo();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                share();
            }
        });
    }
    
    protected void openYouTubeVideo() {
        // While the picture shows, a tap only brings in the video fragment; while the video shows,
        // a tap opens the youtu.be link in whatever app handles it.
        if(video) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://youtu.be/" + WeekStrings.YouTube[week % 40]));
            startActivity(i);
        } else {
            showVideo(true);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape is treated as portrait.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeLayout();
        } else {
            showPortraitLayout();
        }
    }
    
    /**
     * Makes the text and spacer areas visible, then rebuilds the top fragment without animation,
     * so a video fragment is created again with the sizes StaticMethods reports at that moment.
     */
    private void showPortraitLayout() {
        findViewById(R.id.textLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.spacerLayout).setVisibility(View.VISIBLE);
        if(video) {
            showVideo(false);
        } else {
            showPicture(false);
        }
    }
    
    /**
     * Hides the text and spacer areas so they take no space, then rebuilds the top fragment in the
     * same way as the portrait layout.
     */
    private void showLandscapeLayout() {
        findViewById(R.id.textLayout).setVisibility(View.GONE);
        findViewById(R.id.spacerLayout).setVisibility(View.GONE);
        if(video) {
            showVideo(false);
        } else {
            showPicture(false);
        }
    }
    
    private void setTopView() {
        if(showVideo) {
            showVideo(false);
        } else {
            showPicture(false);
        }
    }
    
    private void showPicture(boolean animate) {
        video = false;
        ((ImageView) findViewById(R.id.video_picture)).setImageResource(R.drawable.ic_play_video);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if(animate) ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
        // replace drops whichever fragment was in the frame, so the picture and video never show
        // at the same time.
        ft.replace(R.id.fragmentFrame, new SeeBabyFragment(week));
        ft.commit();
    }

    private void showVideo(boolean animate) {
        video = true;
        ((ImageView) findViewById(R.id.video_picture)).setImageResource(R.drawable.ic_baby);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if(animate) ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
        // The video is sized with the full YouTube width and half the height from StaticMethods,
        // the same as PediatricVideoActivity.
        ft.replace(R.id.fragmentFrame, YouTubeFragment.newInstance(WeekStrings.YouTube[week % 40], StaticMethods.getYouTubeWidth(this), StaticMethods.getYouTubeHeight(this) / 2));
        ft.commit();
    }
    
    private void setBottomView() {
       setTabView();
    }
    
    private void setTabView() {
        swipeTab = (SwipeTab) findViewById(R.id.swipeTab1);
        pager = (TabViewPager) findViewById(R.id.tabViewPager1);
        setAdapter();
        // pager and swipeTab must be looked up before setAdapter, because the TabAdapter
        // constructor receives both views. The adapter in turn must exist before its labels and
        // the pager are set.
        swipeTab.setTabs(adapter.getTabs());
        pager.setAdapter(adapter);
    }
    
    private void setAdapter() {
        adapter = new TabAdapter(pager, swipeTab, getFragmentManager()) {
            // Holds the last position passed to getLocalItem and is what getCurrentTab returns.
            int currentTab = 0;
            @Override
            public Fragment getLocalItem(int location) {
                currentTab = location;
                Bundle bundle = new Bundle();
                bundle.putInt("WEEK", WeekActivity.this.week);
                SharableTextFragment fragment;
                // Position 0 is Your Baby, 1 is Your Body, and any other position is Healthy Tip.
                // Each fragment gets the week under the "WEEK" key.
                if(location == 0) {
                    fragment = new YourBabyFragment();
                    fragment.setArguments(bundle);
                } else if(location == 1) {
                    fragment = new YourBodyFragment();
                    fragment.setArguments(bundle);
                } else {
                    fragment = new HealthyTipFragment();
                    fragment.setArguments(bundle);
                }
                return fragment;
            }
            private void refreshLists() {
                WeekActivity.this.setAdapter();
            }
            @Override
            public int getCount() {
                // Must match the three labels in getTabs and the three branches of getLocalItem.
                return 3;
            }
            @Override
            public int getCurrentTab() {
                return currentTab;
            }
            @Override
            public ArrayList<String> getTabs() {
                ArrayList<String> tabs = new ArrayList<String>();
                tabs.add(WeekActivity.this.getString(R.string.your_baby));
                tabs.add(WeekActivity.this.getString(R.string.your_body));
                tabs.add(WeekActivity.this.getString(R.string.healthy_tip));
                return tabs;
            }
        };
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so leaving the week slides to the right.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
    
    public void share() {
        String text = getShareText();
        // The bitmap comes from fragmentFrame, so it captures the picture or the video fragment,
        // whichever is showing.
        StaticMethods.share(StaticMethods.getBitmapFromView(findViewById(R.id.fragmentFrame)), text, this);
    }
    
    private String getShareText() {
        String shareText = "Week " + (week + 1);
        // Uses the pager's visible page in the tab order 0, 1, 2; any other value adds no tab
        // text. For example, week 2 on tab 1 gives "Week 3" followed by the Your Body entry 2.
        switch(pager.getCurrentItem()) {
            case 0:
                shareText += "\nYour Baby: " + WeekStrings.YourBaby[week % 40];
                break;
            case 1:
                shareText += "\nYour Body: " + WeekStrings.YourBody[week % 40];
                break;
            case 2:
                shareText += "\nHealthy Tip: " + WeekStrings.HealthyTips[week % 40];
                break;
        }
        // The video link for the week is appended whichever tab is chosen.
        shareText += "\n\nNurse Avery: http://youtu.be/" + WeekStrings.YouTube[week % 40];
        return shareText;
    }
}
