/*
 * Flattens the model's immunization groups into one list: each group becomes a header row followed
 * by one checkbox row per immunization in it. The constructor records the flat position of every
 * header, and the lookup methods scan that table to map a list position back to a group index and
 * an item index. Header rows show the group name and are disabled. Ticking a checkbox writes its
 * completion state straight back into the model. The header table is built only in the
 * constructor.
 */
package com.meltarix.pregnancy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.models.ImmunizationGroup;
import com.meltarix.pregnancy.models.ImmunizationModel;

public class ImmunizationModelAdapter extends BaseAdapter {

	private ImmunizationModel m_model;
	/**
	 * Entry i is the flat position of group i's header, in ascending order; the lookup methods
	 * depend on that order.
	 */
	private int[] m_flatGroupIndexes;

	private static final int IMMUNIZATION_GROUP_TYPE = 0;
	private static final int IMMUNIZATION_TYPE = 1;
	private static final int INVALID_IDX = -1;

	private static final int VIEW_TYPE_COUNT = 2;

	public ImmunizationModelAdapter(ImmunizationModel model) {
		m_model = model;

		final int numGroups = m_model.getImmunizationGroupCount();
		m_flatGroupIndexes = new int[numGroups];
		int curFlatGroupIndex = 0;
		// Example: groups with 2 and 3 immunizations give headers at positions 0 and 3, with items
		// at 1–2 and 4–6.
		for (int i = 0; i < numGroups; i++) {
			m_flatGroupIndexes[i] = curFlatGroupIndex;

			final int curItemCount = m_model.getImmunizationGroup(i).getImmunizationCount();
			curFlatGroupIndex += curItemCount + 1;// +1 for group header view
		}
	}

	@Override
	public int getCount() {
		return m_model.getTotalItemCount();
	}

	@Override
	public Object getItem(int idx) {
		Object item;
		if (isGroupIndex(idx)) {
			item = m_model.getImmunizationGroup(getModelGroupIndex(idx));
		} else {
			final int groupIdx = getModelGroupIndex(idx);
			final int immunizationIdx = getImmunizationIndex(idx);
			item = m_model.getImmunizationGroup(groupIdx).getImmunization(immunizationIdx);
		}
		return item;
	}

	@Override
	public long getItemId(int idx) {
		// Ids are simply list positions.
		return idx;
	}

	@Override
	public int getItemViewType(int idx) {
		// Reporting two view types lets the list recycle header rows and checkbox rows separately,
		// so each builder below only receives a convertView inflated from its own layout.
		return isGroupIndex(idx) ? IMMUNIZATION_GROUP_TYPE : IMMUNIZATION_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public View getView(int idx, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return getItemViewType(idx) == IMMUNIZATION_GROUP_TYPE ?
			   getGroupView(idx, convertView, parent, inflater) :
			   getImmunizationView(idx, convertView, parent, inflater);
	}

	private View getGroupView(int idx, View convertView, ViewGroup parent, LayoutInflater inflater) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_section, parent, false);
			// Disable this items onClick functionality
			convertView.setEnabled(false);
		}

		final String groupName = m_model.getImmunizationGroup(getModelGroupIndex(idx)).getGroupName();

		final TextView sectionView = (TextView) convertView;
		sectionView.setText(groupName);

		return convertView;
	}

	private View getImmunizationView(int idx, View convertView, ViewGroup parent, LayoutInflater inflater) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.checkbox_list_item, parent, false);
		}

		final TextView itemText = (TextView) convertView.findViewById(R.id.item_name);
		final int groupIdx = getModelGroupIndex(idx);
		final int immunizationIdx = getImmunizationIndex(idx);
		final ImmunizationGroup group = m_model.getImmunizationGroup(groupIdx);
		itemText.setText(group.getImmunization(immunizationIdx).getTitle());

		final CheckBox cBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		// The listener is removed before setChecked so that restoring state on a recycled row does
		// not fire the previous row's listener and write into another immunization.
		cBox.setOnCheckedChangeListener(null);
		cBox.setChecked(group.isImmunizationComplete(immunizationIdx));
		cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// groupIdx and immunizationIdx are captured per bind, so the toggle updates the
				// immunization this row currently shows.
				m_model.getImmunizationGroup(groupIdx).completeImmunization(immunizationIdx, isChecked);
			}
		});

		return convertView;
	}

	/**
	 * Linear scan over the header table, so the cost grows with the number of groups.
	 */
	public boolean isGroupIndex(int flatIdx) {
		boolean found = false;

		final int numGroups = m_flatGroupIndexes.length;
		for (int i = 0; i < numGroups; i++) {
			if (m_flatGroupIndexes[i] == flatIdx) {
				found = true;
				break;
			}
		}

		return found;
	}

	private int getModelGroupIndex(int flatIdx) {
		final int numGroups = m_flatGroupIndexes.length;
		int i;
		for (i = 0; i < numGroups; i++) {
			final int curFlatGroupIdx = m_flatGroupIndexes[i];
			// The first header past flatIdx means the row belongs to the group before it. With
			// headers {0, 3}: flat 2 hits 3 > 2 and returns group 0, while flat 3 matches exactly
			// and returns group 1.
			if (curFlatGroupIdx >= flatIdx) {
				if (curFlatGroupIdx == flatIdx) {
					return i;
				} else if (curFlatGroupIdx > flatIdx) {
					return i - 1;
				}
			}
		}

		return numGroups - 1;// It must be the last group
	}

	private int getImmunizationIndex(int flatIdx) {
		final int numGroups = m_flatGroupIndexes.length;
		for (int i = 0; i < numGroups; i++) {
			final int curFlatGroupIdx = m_flatGroupIndexes[i];
			if (curFlatGroupIdx == flatIdx) {
				// A group header has no immunization index
				return INVALID_IDX;
			}
			else if (curFlatGroupIdx > flatIdx) {
				// i is never 0 here for non-negative flatIdx, because the first header is at 0 and
				// either matches or is not greater. With headers {0, 3}: flat 2 gives 2 - 0 - 1 =
				// 1, the second item of group 0.
				final int curModelGroupFlatIdx = m_flatGroupIndexes[i - 1];
				return flatIdx - curModelGroupFlatIdx - 1;
			}
		}

		// Positions past the last header belong to the last group. With headers {0, 3}: flat 6
		// gives 6 - 3 - 1 = 2.
		final int curModelGroupFlatIdx = m_flatGroupIndexes[numGroups - 1];
		return flatIdx - curModelGroupFlatIdx - 1;
	}

}
