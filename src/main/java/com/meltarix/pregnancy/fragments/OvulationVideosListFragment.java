/*
 * Lists ovulation videos held by OvulationVideoModel in the shared list layout and opens one in an
 * outside viewer when it is tapped. The model is put on this fragment's own LifeCycleBus in
 * onCreate. The fragment itself subscribes only from onResume to onPause, and gets item clicks
 * plus image-update events there. An image update rebuilds the adapter from the model. The videos
 * menu item is removed while this screen is showing.
 */
package com.meltarix.pregnancy.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.adapters.BasePregnancyAdapter;
import com.meltarix.pregnancy.adapters.inflaters.OvulationVideoItemInflater;
import com.meltarix.pregnancy.events.OvulationVideoImagesUpdatedEvent;
import com.meltarix.pregnancy.events.OvulationVideoItemClickedEvent;
import com.meltarix.pregnancy.events.bus.LifeCycleBus;
import com.meltarix.pregnancy.interfaces.IEventBus;
import com.meltarix.pregnancy.models.OvulationVideoModel;
import com.meltarix.pregnancy.models.VideoItem;
import com.squareup.otto.Subscribe;

public class OvulationVideosListFragment extends BaseFragment implements IEventBus {
    private static final String CLASS_NAME = ".fragments.OvulationVideosListFragment";
    public static final String TAG = "com.meltarix.pregnancy.fragments.OvulationVideosListFragment";

    private LifeCycleBus m_eventBus = new LifeCycleBus();

    private BasePregnancyAdapter<VideoItem> m_adapter;
    private OvulationVideoModel m_model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_model = new OvulationVideoModel();
        // The host is no NavigationActivity, so the model joins this fragment's own bus.
        onRegisteredForEvents(m_eventBus);
        m_adapter = new BasePregnancyAdapter<VideoItem>(new OvulationVideoItemInflater());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.view_base_list, container, false);

        getActivity().setTitle(getString(R.string.ovulation_videos));

        final ListView list = (ListView) view.findViewById(R.id.list_view);
        // Empty header and footer views are added before setAdapter, which older ListView versions
        // require.
        list.addHeaderView(new View(getActivity()), null, true);
        list.addFooterView(new View(getActivity()), null, true);
        list.setAdapter(m_adapter);

        TextView emptyView = (TextView)view.findViewById(R.id.list_view_empty);
        emptyView.setText(R.string.no_videos);
        // Shown in place of the list whenever the adapter holds no items.
        list.setEmptyView(emptyView);

        // Fills the list from whatever the model holds now; later changes arrive through
        // OvulationVideoImagesUpdatedEvent.
        updateFromModel();

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        m_eventBus.resumed();
        m_eventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        m_eventBus.paused();
        m_eventBus.unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes the videos action, since this list is already showing.
        menu.removeItem(R.id.action_videos);
    }

    @Override
    public void onRegisteredForEvents(LifeCycleBus bus) {
        bus.register(m_model);
    }

    @Override
    public void onUnregisteredForEvents(LifeCycleBus bus) {
        bus.unregister(m_model);
    }

    @Subscribe
    public void onOvulationVideoClickedEvent(final OvulationVideoItemClickedEvent event){
        launchVideoActivity(event.getVideoItem());
    }

    @Subscribe
    public void onOvulationVideosUpdatedEvent(final OvulationVideoImagesUpdatedEvent event){
        updateFromModel();
    }

    private void launchVideoActivity(VideoItem videoItem) {
        // getUrl is appended to a short video link, and ACTION_VIEW lets the system choose an app
        // or browser to play it.
        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://youtu.be/" + videoItem.getUrl()));
        startActivity(i);
    }

    private void updateFromModel() {
            // Empties the adapter and refills it from the model's current list, so items no longer
            // in the model do not remain.
            m_adapter.clear(false);
            m_adapter.addItems(m_model.getVideos(), true);
    }

    @Override
    public LifeCycleBus getEventBus() {
        return m_eventBus;
    }

}
