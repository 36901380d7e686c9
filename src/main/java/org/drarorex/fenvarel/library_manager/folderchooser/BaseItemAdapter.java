package org.drarorex.fenvarel.library_manager.folderchooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter over the caller's list. items refers to the ArrayList that was passed in, so its
 * contents show after notifyDataSetChanged.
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
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are positions, so the same id refers to another item after a reload.
			return position;
		}
		
		@Override
		public View getView(int position, View row, ViewGroup parent)
		{		
			ViewHolder holder = null;
			// A null row means nothing is recycled, so a new row is inflated and its holder stored
			// in the tag. Recycled rows rely on that tag holding the right holder type.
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
			
			// Reassigned on every call, because a recycled holder still refers to the item it
			// showed previously.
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
