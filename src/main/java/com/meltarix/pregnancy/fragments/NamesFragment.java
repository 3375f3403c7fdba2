/*
 * Shows baby names in two swipeable tabs: all names from a database cursor and the favorites from
 * an array. Each list is wrapped in a ListFragment and served to the pager by an anonymous
 * TabAdapter. Toggling a favorite in either list saves the Name and then rebuilds the favorites
 * adapter and requeries the names cursor, so both tabs agree. The favorites list has one extra
 * last row with a share button that builds a message from the stored favorites.
 */
package com.meltarix.pregnancy.fragments;

import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.StaticMethods;
import com.meltarix.pregnancy.adapters.NameAdapter;
import com.meltarix.pregnancy.adapters.TabAdapter;
import com.meltarix.pregnancy.interfaces.AddInterface;
import com.meltarix.pregnancy.interfaces.NameAdapterInterface;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Name;
import com.meltarix.pregnancy.views.SwipeTab;
import com.meltarix.pregnancy.views.TabViewPager;

import java.util.ArrayList;

public class NamesFragment extends Fragment implements AddInterface
{
	/**
	 * Cursor-backed adapter for the All tab; its cursor is requeried after each favorite change.
	 */
	private NameAdapter namesAdapter;
	private ArrayAdapter<Name> favoritesAdapter;

	/**
	 * Built before the view so the tab adapter can return them by position.
	 */
	private ListFragment namesFragment;
	private ListFragment favoritesFragment;
	
	private SwipeTab swipeTab;
	private TabViewPager pager;
	private TabAdapter adapter;

	public static enum ListType
	{
		All,
		Favorites
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Runs before setTabView because the tab adapter's getLocalItem returns these list
		// fragments.
		setListFragments();
		
		View view = inflater.inflate(R.layout.questions_fragment, container, false);
		setTabView(view);
		
		return view;
	}

	
	private void setListFragments()
	{
		Database db = new Database(getActivity());
		SQLiteDatabase d = db.getWritableDatabase();
		
		Cursor namesCursor = Name.getNamesCursor(d);
		namesAdapter = new NameAdapter(getActivity(), namesCursor, getNAInterface(ListType.All));
		namesFragment = new ListFragment(namesAdapter);
		namesFragment.setFastScroll(true);
		
		setFavoritesAdapter();
		favoritesFragment = new ListFragment(favoritesAdapter);
	}
	
	
	private void setFavoritesAdapter()
	{
		final ArrayList<Name> favorites = Name.getFavorites(getActivity());
		
		favoritesAdapter = new ArrayAdapter<Name>(getActivity(), 0, favorites)
		{
			@Override
			public int getCount()
			{
				// The extra position is the share row, so even an empty favorites list shows one
				// row.
				return super.getCount() + 1; // account for share button
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View v;
				
				// Rows are inflated fresh and convertView is not reused, so a share row is never
				// reused as a name row.
				if (position == getCount() - 1) // last position?  if so, put in a share button
				{
					v = getActivity().getLayoutInflater().inflate(R.layout.share_list_item, parent, false);
					
					v.findViewById(R.id.share).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							String msg = "These are my favorite names for my baby so far!  What do you think?";
						
							Database db = new Database(getActivity());
							SQLiteDatabase d = db.getWritableDatabase();
							// The message is built from a fresh favorites query rather than from
							// this adapter's array, one line per name with its meaning.
							Cursor c = Name.getFavoritesCursor(d);
							for (int i = 0; i < c.getCount(); i++)
							{
								c.moveToPosition(i);
								
								msg += ("\n" + c.getString(c.getColumnIndex("name")) + ": " + c.getString(c.getColumnIndex("meaning")));
							}
							c.close();
							d.close();

							StaticMethods.share(msg, "", getActivity());
						}
					});
				}

				else
				{
					final Name name = getItem(position);
					
					v = getActivity().getLayoutInflater().inflate(R.layout.names_list_item, parent, false);
					
					((TextView)v.findViewById(R.id.name)).setText(name.getName());
					((TextView)v.findViewById(R.id.meaning)).setText(name.getMeaning());
					
					((CheckBox)v.findViewById(R.id.favorite)).setOnCheckedChangeListener(null);
					((CheckBox)v.findViewById(R.id.favorite)).setChecked(name.isFavorite());
					((CheckBox)v.findViewById(R.id.favorite)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton view, boolean isChecked){
							name.setFavorite(isChecked);
							name.save(getActivity());

							getNAInterface(ListType.Favorites).updateItem((View)view.getParent().getParent());
						}
					});
				}
				return v;
			}
		};
	}
	
	private NameAdapterInterface getNAInterface(final ListType listType)
	{
		return new NameAdapterInterface()
		{
			@Override
			public void updateItem(View v)
			{
				// Both list types run the same steps: rebuild the favorites array from storage,
				// put it into the favorites tab, and requery the names cursor so its checkboxes
				// match.
				if (listType == ListType.All)
				{
					setFavoritesAdapter();
					favoritesFragment.setAdapter(favoritesAdapter);
	
					namesAdapter.getCursor().requery();
					namesAdapter.notifyDataSetChanged();
				}
				else
				{
					setFavoritesAdapter();
					favoritesFragment.setAdapter(favoritesAdapter);
	
					namesAdapter.getCursor().requery();
					namesAdapter.notifyDataSetChanged();
				}
			}
		};
	}
	
	private void setTabView(View view)
	{
		swipeTab = (SwipeTab)view.findViewById(R.id.swipeTab1);
		pager = (TabViewPager)view.findViewById(R.id.tabViewPager1);

		// pager and swipeTab must already be assigned, because setAdapter passes them to the
		// TabAdapter.
		setAdapter();
		swipeTab.setTabs(adapter.getTabs());
		pager.setAdapter(adapter);
	}

	private void setAdapter()
	{
		adapter = new TabAdapter(pager, swipeTab, getFragmentManager())
		{
			// Records the last position the pager asked for, and getCurrentTab reports it.
			int currentTab;
			@Override
			public Fragment getLocalItem(int location)
			{
				currentTab = location;
				// Position 0 is the full list; any other position gives favorites, in the same
				// order as getTabs.
				return (location == 0) ? namesFragment : favoritesFragment;
			}

			private void refreshLists()
			{
				NamesFragment.this.setAdapter();
			}

			@Override
			public int getCount()
			{
				return 2;
			}

			@Override
			public int getCurrentTab()
			{
				return currentTab;
			}

			@Override
			public ArrayList<String> getTabs()
			{
				ArrayList<String> tabs = new ArrayList<String>(); 
				tabs.add("Names");
				tabs.add("Favorites");
				return tabs;
			}
		};
	}

	@Override
	public void add(){}

	@Override
	public int getImage(){
		return 0;
	}
}
