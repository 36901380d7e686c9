/*
 * Spinner adapter over a list of SleepPreset items. The closed spinner always shows the fixed
 * recently_used label. Each drop-down row shows the preset's time, its description, a speaker icon
 * chosen by its mute flag and a delete button that removes that row from the shared list.
 */
package org.fenvarel.sleep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import org.fenvarel.R;

public class SleepPresetSource extends BaseAdapter {
    /**
     * Package-visible so DeleteClickListener can remove from it; every element must be a
     * SleepPreset or the cast in getDropDownView fails.
     */
    final List items;
    private final LayoutInflater inflater;
    
    private Context context;

    public SleepPresetSource(Context context, List items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
    	return items.get(position);
    }

    /**
     * The id is just the index, so ids shift after a deletion.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = null;

        if (convertView == null)
            text = (TextView) inflater.inflate(android.R.layout.simple_spinner_item, null);
        else
            text = (TextView) convertView;

        // The position is ignored here.
        text.setText(R.string.recently_used);
        return text;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRowView(
                R.layout.spinner_dropdown_view,
                true, 
                (SleepPreset) items.get(position),
                convertView,
                parent,
                position);
    }

    private View getRowView(int layout, boolean showSpeakerIcon, SleepPreset data,
            View convertView, ViewGroup parent, int position) {
        
        // Recycled rows are reused as they are; everything below is set again so no value from
        // another position stays.
        if (convertView == null)
            convertView = inflater.inflate(layout, null);

        TextView tvTime = (TextView) convertView.findViewById(R.id.spinner_time);
        if (showSpeakerIcon)
            tvTime.setCompoundDrawablesWithIntrinsicBounds(
                    data.isMute() ? R.drawable.speaker_mute : R.drawable.speaker, 
                    0,
                    0,
                    0);
        TextView tvDesc = (TextView) convertView.findViewById(R.id.spinner_description);
        
        
        
        TextView delBtn =(TextView) convertView.findViewById(R.id.delete_button);
        // A new listener is attached on every bind because a recycled row may now stand for a
        // different position.
        delBtn.setOnClickListener(new DeleteClickListener(this,position));

        
        tvTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", data.getHours(), data.getMinutes(), data.getSeconds()));
        tvDesc.setText(data.getDescription());

        return convertView;
    }

	public List getItems() {
		return items;
	}
}
