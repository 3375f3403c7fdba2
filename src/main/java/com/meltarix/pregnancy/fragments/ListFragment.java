package com.meltarix.pregnancy.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.meltarix.pregnancy.R;

/**
 * A page holding one list. The adapter and the fast scroll setting may be given before the view
 * exists; they are applied when it is created.
 */
public class ListFragment extends Fragment {
	private BaseAdapter adapter;
	private ListView listView;
	private boolean fastScroll = false;

	/**
	 * The system re-creates the fragment through this constructor after a rotation.
	 */
	public ListFragment() {
	}

	public ListFragment(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.list, container, false);
		listView = (ListView) view.findViewById(R.id.listView1);
		listView.setFastScrollEnabled(fastScroll);
		listView.setAdapter(adapter);

		return view;
	}

	public void setFastScroll(boolean fastScroll) {
		this.fastScroll = fastScroll;
		if (listView != null)
			listView.setFastScrollEnabled(fastScroll);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		if (listView != null)
			listView.setAdapter(adapter);
	}

	/**
	 * Redraws the list. Every caller passes false: the other tabs are not redrawn from here.
	 */
	public void refresh(boolean refreshOther) {
		adapter.notifyDataSetChanged();
	}
}
