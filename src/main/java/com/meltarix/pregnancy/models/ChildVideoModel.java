/*
 * Loads grouped video entries from Android array resources at construction and answers lookups by
 * group index or title. The top-level array lists one resource per group, and each group resource
 * must hold exactly four entries: a title string and the ids of string arrays of urls, titles and
 * descriptions. Groups are kept in load order in a list with their videos in a map keyed by title,
 * so both structures must change together.
 */
package com.meltarix.pregnancy.models;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Log;

import com.meltarix.pregnancy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildVideoModel
{
  private static final String TAG = "ChildVideoModel";

  private static final int NUM_VIDEO_DATA_ARRAYS = 4;
  private static final int VIDEO_DATA_GROUP_TITLE_IDX = 0;
  private static final int VIDEO_DATA_URLS_IDX = 1;
  private static final int VIDEO_DATA_TITLES_IDX = 2;
  private static final int VIDEO_DATA_DESCRIPTIONS_IDX = 3;
  private static final int INVALID_INDEX = -1;

  /**
   * Gives the order for index lookups; a repeated title appears twice here while the map keeps
   * only the later group's videos.
   */
  private List<String> mVideoGroups = new ArrayList<String>();
  private Map<String, List<VideoItem>> mVideoData = new HashMap<String, List<VideoItem>>();

  public ChildVideoModel(Context context)
  {
    Resources resMgr = context.getResources();
    // Get group data IDs for all the groups.
    TypedArray videoGroups = resMgr.obtainTypedArray(R.array.video_groups);
    int numGroups = videoGroups.length();
    for (int i = 0; i < numGroups; i++)
    {
      int groupDataId = videoGroups.getResourceId(i, INVALID_INDEX);
      // Entries that are not resource references are logged and skipped, so group indices count
      // only the groups that loaded.
      if (groupDataId == INVALID_INDEX)
      {
        Log.e(TAG, "Error retrieving video data for video group " + i + " in ChildVideoModel.ChildVideoModel()");
        continue;
      }
      loadVideoGroups(resMgr, groupDataId);
    }
    // Recycled once the loop ends, as TypedArray requires.
    videoGroups.recycle();
  }

  public int getNumGroups()
  {
    return mVideoGroups.size();
  }

  public int getNumVideosForGroup(int groupIdx)
  {
    // An index at or beyond getNumGroups throws from List.get.
    String groupTitle = mVideoGroups.get(groupIdx);
    return getNumVideosForGroup(groupTitle);
  }

  public int getNumVideosForGroup(String group)
  {
    // An unknown title counts as 0 videos rather than failing.
    return mVideoData.containsKey(group) ? mVideoData.get(group).size() : 0;
  }

  public String getGroup(int groupIdx)
  {
    return mVideoGroups.get(groupIdx);
  }

  public VideoItem getVideo(int groupIdx, int videoIdx)
  {
    String groupTitle = mVideoGroups.get(groupIdx);
    return getVideo(groupTitle, videoIdx);
  }

  public VideoItem getVideo(String group, int videoIdx)
  {
    // An unknown title gives null, but a bad video index in a known group throws
    // IndexOutOfBoundsException from List.get.
    return mVideoData.containsKey(group) ? mVideoData.get(group).get(videoIdx) : null;
  }

  private void loadVideoGroups(Resources resMgr, int videoRsrcId)
  {
    TypedArray videoData = resMgr.obtainTypedArray(videoRsrcId);
    // A group with any other entry count is logged and dropped, and it must be recycled on this
    // early return as well.
    if (videoData.length() != NUM_VIDEO_DATA_ARRAYS)
    {
      Log.e(TAG, "Invalid video data format for resource id " + videoRsrcId + " in ChildVideoModel.loadVideoGroups()");
      videoData.recycle();
      return;
    }
    String groupTitle = videoData.getString(VIDEO_DATA_GROUP_TITLE_IDX);
    int urlsRsrcId    = videoData.getResourceId(VIDEO_DATA_URLS_IDX, INVALID_INDEX);
    int titlesRsrcId  = videoData.getResourceId(VIDEO_DATA_TITLES_IDX, INVALID_INDEX);
    int descRsrcId    = videoData.getResourceId(VIDEO_DATA_DESCRIPTIONS_IDX, INVALID_INDEX);

    loadVideos(groupTitle, resMgr, urlsRsrcId, titlesRsrcId, descRsrcId);

    videoData.recycle();
  }

  private void loadVideos(String groupTitle, Resources resMgr, int urlsRsrc, int titlesRsrc, int descRsrc)
  {
    mVideoGroups.add(groupTitle);

    List<VideoItem> videos = new ArrayList<VideoItem>();
    mVideoData.put(groupTitle, videos);

    String[] urls = resMgr.getStringArray(urlsRsrc);
    int numUrls = urls.length;
    String[] titles = resMgr.getStringArray(titlesRsrc);
    int numTitles = titles.length;
    String[] descs = resMgr.getStringArray(descRsrc);
    int numDescs = descs.length;

    // Lists are padded to the longest array: 3 urls, 2 titles and 3 descriptions give 3 videos,
    // the third with an empty title and one log line.
    int numItems = Math.max(numUrls, numTitles);
    numItems = Math.max(numItems, numDescs);

    for (int i = 0; i < numItems; i++)
    {
      String url = "";
      String title = "";
      String desc = "";

      if (i < numUrls)
      {
        url = urls[i];
      }
      else
      {
        Log.e(TAG, "Not enough urls for video group: " + groupTitle);
      }
      if (i < numTitles)
      {
        title = titles[i];
      }
      else
      {
        Log.e(TAG, "Not enough titles for video group: " + groupTitle);
      }
      if (i < numDescs)
      {
        desc = descs[i];
      }
      else
      {
        Log.e(TAG, "Not enough descriptions for video group: " + groupTitle);
      }
      videos.add(new VideoItem(url, title, desc));
    }
  }

}
