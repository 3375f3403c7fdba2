package com.meltarix.pregnancy.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.meltarix.pregnancy.R;

import java.lang.reflect.Method;

/**
 * A page holding one list. The adapter and the fast scroll setting may be given before the view
 * exists; they are applied when it is created.
 */
public class ListFragment extends Fragment {
	private BaseAdapter adapter;
	private ListView listView;
	private boolean fastScroll = false;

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
	 * Redraws the list. An adapter that declares its own refresh(boolean) gets the call with the
	 * flag, which there means to redraw the other tabs that share its data as well.
	 */
	public void refresh(boolean refreshOther) {
		Method method;
		try {
			method = adapter.getClass().getMethod("refresh", boolean.class);
		} catch (NoSuchMethodException e) {
			adapter.notifyDataSetChanged();
			return;
		}

		try {
			// The adapters are anonymous classes, which reflection may not call unasked.
			method.setAccessible(true);
			method.invoke(adapter, refreshOther);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
