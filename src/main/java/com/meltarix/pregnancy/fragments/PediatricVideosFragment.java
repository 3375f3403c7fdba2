/*
 * Builds a grouped list of child videos from ChildVideoModel by inflating views straight into the
 * root layout. Each group gets a title view and then a container of video rows, with dividers
 * between the rows. Tapping a row starts PediatricVideoActivity with the video's URL, title,
 * description and group name as extras, using a slide transition. Each onCreateView builds a new
 * model from the view's context and rebuilds the whole list.
 */
package com.meltarix.pregnancy.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltarix.pregnancy.PediatricVideoActivity;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.models.ChildVideoModel;
import com.meltarix.pregnancy.models.VideoItem;

public class PediatricVideosFragment extends Fragment {
    public static final String TAG = "com.meltarix.pregnancy.fragments.PediatricVideosFragment";

    private ViewGroup           mVideoContainer;
    private ChildVideoModel     mVideoModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.pediatric_videos_fragment, container, false);
        // The root layout must be a ViewGroup, because group titles and containers are appended to
        // it.
        mVideoContainer = (ViewGroup)view;
        mVideoModel = new ChildVideoModel(mVideoContainer.getContext());

        initViews(inflater);

        return view;
    }

    private void initViews(LayoutInflater inflater) {
        int numGroups = mVideoModel.getNumGroups();
        for (int curGroup=0 ; curGroup<numGroups ; ++curGroup) {
            // Inflating with attachToRoot false returns the title view itself, which is then added
            // by hand so it keeps its place before its container.
            TextView groupTitle = (TextView) inflater.inflate(R.layout.video_container_title, mVideoContainer, false);
            groupTitle.setText(mVideoModel.getGroup(curGroup));
            mVideoContainer.addView(groupTitle);

            ViewGroup container = (ViewGroup) inflater.inflate(R.layout.video_container, mVideoContainer, false);
            mVideoContainer.addView(container);

            // Rows go into the container after the container is already in the root, so groups
            // stay in model order.
            addVideos(inflater, container, curGroup);
        }
    }

    private void addVideos(LayoutInflater inflater, ViewGroup container, int groupIndex) {
        String groupName = mVideoModel.getGroup(groupIndex);
        int numVideos = mVideoModel.getNumVideosForGroup(groupIndex);
        for (int curVideo = 0; curVideo < numVideos; ++curVideo) {
            // Declared final so the click listener below can capture it.
            final VideoItem curItem = mVideoModel.getVideo(groupIndex, curVideo);

            ViewGroup itemRow = (ViewGroup) inflater.inflate(R.layout.video_list_item, container, false);

            TextView title = (TextView) itemRow.findViewById(R.id.video_title);
            title.setText(curItem.getTitle());

            container.addView(itemRow);

            itemRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PediatricVideoActivity.class);
                    intent.putExtra(PediatricVideoActivity.ARG_YOUTUBE_URL, curItem.getUrl());
                    intent.putExtra(PediatricVideoActivity.ARG_YOUTUBE_TITLE, curItem.getTitle());
                    intent.putExtra(PediatricVideoActivity.ARG_YOUTUBE_DESC, curItem.getDescription());
                    intent.putExtra(PediatricVideoActivity.ARG_YOUTUBE_GROUP, groupName);

                    startActivity(intent);
                    // Sets the slide animations for the transition that startActivity just began,
                    // so it must run after that call.
                    getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
            });
            // Dividers go only between rows. Example: three videos get dividers after rows 0 and
            // 1. attachToRoot true adds each divider straight into the container.
            if (curVideo < numVideos - 1) {
                inflater.inflate(R.layout.video_list_item_divider, container, true);
            }
        }
    }
}
