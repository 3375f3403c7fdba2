package com.meltarix.pregnancy.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meltarix.pregnancy.interfaces.IAdapterViewInflater;

import java.util.ArrayList;
import java.util.Collection;

/**
 * List adapter over a list of T with one selected position. Its rows come from the inflater.
 */
public class BasePregnancyAdapter<T> extends BaseAdapter {

	private final IAdapterViewInflater<T> m_inflater;
	private final ArrayList<T> m_items = new ArrayList<T>();

	/**
	 * -1 until a position is selected.
	 */
	private int m_selectedPosition = -1;

	public BasePregnancyAdapter(IAdapterViewInflater<T> inflater) {
		m_inflater = inflater;
	}

	/**
	 * With notifyChange false, several changes can be made and the list notified once afterward.
	 */
	public void addItems(Collection<? extends T> items, boolean notifyChange) {
		m_items.addAll(items);

		if (notifyChange)
			notifyDataSetChanged();
	}

	public void clear(boolean notifyChange) {
		m_items.clear();

		if (notifyChange)
			notifyDataSetChanged();
	}

	/**
	 * Returns null for a position outside the list.
	 */
	public T getTItem(int pos) {
		if (pos < 0 || pos >= m_items.size())
			return null;

		return m_items.get(pos);
	}

	public int getSelectedPosition() {
		return m_selectedPosition;
	}

	public void setSelectedPosition(int pos, boolean notifyChange) {
		m_selectedPosition = pos;

		if (notifyChange)
			notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_items.size();
	}

	@Override
	public Object getItem(int pos) {
		return getTItem(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		return m_inflater.inflate(this, pos, convertView, parent);
	}
}
