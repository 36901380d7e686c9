package org.drarorex.fenvarel.library_manager.multiselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter over the caller's list. items is the same ArrayList that was passed in, so edits to it
 * show after notifyDataSetChanged.
 */
public abstract class BaseItemAdapter extends BaseAdapter
	{
	    private ArrayList items = new ArrayList();
		private LayoutInflater inflater;
		private int layoutId;
	    protected Context context;
		
		public BaseItemAdapter(Context context, int layoutId, ArrayList items)
		{
			inflater = LayoutInflater.from(context);
			this.layoutId = layoutId;
			this.items = items;	
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are positions, so an id names a different item after the list is reloaded.
			return position;
		}
		
		@Override
		public View getView(int position, View row, ViewGroup parent)
		{		
			ViewHolder holder = null;
			// A null row means there is nothing to recycle, so a new row is inflated and its
			// holder stored in the tag. Recycled rows must come from here so that the tag holds a
			// holder of the right type.
			if (row == null)
			{				
				row = inflater.inflate(layoutId, null);			
				holder = createViewHolder(row);			
				row.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) row.getTag();
			}
			
			// data is reassigned on every call, because a recycled holder still points at the item
			// it showed before.
			holder.data = getItem(position);
			bindView(holder, position);
					    		
			return row;
		}
		
	    /**
	     * Binds ViewHolder data stored in <code>holder</code> to the widgets of <code>holder</code>.
	     * Called from {@link #getView(int, View, ViewGroup)} each time a row is shown.
	     * @param holder the {@link ViewHolder} object from
	     * <code>row.getTag()</code>
	     * @param position adapter position of the row
	     */
	    protected abstract void bindView(ViewHolder holder, int position);	    

	    /**
	     * Must be overridden in subclasses! 
	     * @param row the view to be populated / operated on
	     * @return a ViewHolder object for the newly created row.
	     */
	    protected abstract ViewHolder createViewHolder(View row);
	}
