/*
 * Binds a cursor of names to rows that show the name, its meaning and a favorite checkbox. It also
 * indexes the rows by the first letter of the "name" column for section-based scrolling. Toggling
 * the favorite saves the record and notifies the optional interface with the row's view.
 */
package com.meltarix.pregnancy.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.interfaces.NameAdapterInterface;
import com.meltarix.pregnancy.models.Name;

public class NameAdapter extends SimpleCursorAdapter implements SectionIndexer
{
	private NameAdapterInterface naInterface;
	private AlphabetIndexer alphaIndexer;
	private Context context;
	
    public NameAdapter(Context context, Cursor c, NameAdapterInterface naInterface) {
        // The from/to mappings are empty because bindView fills every view itself; the flag makes
        // the adapter observe content changes on the cursor.
        super(context, R.layout.names_list_item, c, new String[]{}, new int[]{}, FLAG_REGISTER_CONTENT_OBSERVER);
        this.context = context;
        // The sections are a space followed by A–Z, and AlphabetIndexer expects the cursor to be
        // sorted on the column it indexes.
        alphaIndexer = new AlphabetIndexer(c, c.getColumnIndex("name"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        this.naInterface = naInterface;
    }
    
    @Override
    public void bindView(View v, Context context, Cursor c)
    {
    	try
    	{
	    	// name is final so the listener saves the same record it was bound from. The listener
	    	// is cleared before setChecked so that reusing a row does not save the previous name's
	    	// record.
	    	final Name name = Name.getFromCursor(c);
	    	((TextView) v.findViewById(R.id.name)).setText(name.getName());
	    	((TextView) v.findViewById(R.id.meaning)).setText(name.getMeaning());
	
	    	((CheckBox) v.findViewById(R.id.favorite)).setOnCheckedChangeListener(null);
	    	((CheckBox) v.findViewById(R.id.favorite)).setChecked(name.isFavorite());
	    	((CheckBox) v.findViewById(R.id.favorite)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton view, boolean isChecked) {
					name.setFavorite(isChecked);
					name.save(context);
					if (naInterface != null)
						naInterface.updateItem((View) view.getParent().getParent());
				}
			});
    	}
    	catch (Exception e) { }
    }
    
    @Override
    public int getPositionForSection(int section) {
    	return alphaIndexer.getPositionForSection(section);
    }
    
    @Override
    public int getSectionForPosition(int position) {
    	return alphaIndexer.getSectionForPosition(position);
    }
    
    @Override
    public Object[] getSections() {
    	return alphaIndexer.getSections();
    }
 }
