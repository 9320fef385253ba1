/*
 * Adapter for the alarm list. Each data row holds the hour at index 1, the minutes at index 2 and
 * an image resource id at index 3. Each row shows the time in 12-hour form and an icon whose tap,
 * depending on `isEdit`, calls `removeAlarm` or `goToEdit` on the owning activity, which must be
 * an `AlarmActivity`.
 */
package com.pelridex.myspirittools;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {
    
    private Activity activity;
    private ArrayList<ArrayList<Object>> data; 
    /**
     * Static, so every instance shares the inflater from the most recently constructed adapter.
     */
    private static LayoutInflater inflater=null;
    /**
     * When true, every row shows the remove icon and a tap removes that alarm instead of opening
     * it for editing.
     */
    public boolean isEdit = false;
   
    public LazyAdapter(Activity a, ArrayList<ArrayList<Object>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position rather than the row data.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Reuses a recycled row when one is given and inflates a new one only otherwise.
        if(convertView == null)
            vi = inflater.inflate(R.layout.alarm_list_row, null);

        TextView text = (TextView)vi.findViewById(R.id.textView1);;
        ImageView image = (ImageView)vi.findViewById(R.id.imageView1);
        
        int hour = (Integer) data.get(position).get(1);
        int minutes = (Integer) data.get(position).get(2);
        
        String alarmTime = setTimeFormet(hour, minutes);
       
        text.setText(alarmTime);
        if(isEdit) {
        	image.setImageResource(R.drawable.red_btn_old);
        }else {
            image.setImageResource((Integer)data.get(position).get(3));
        }
        
        image.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Log.w("remove", "alarm remove click");
        	  if(isEdit) {
        		  ((AlarmActivity)(activity)).removeAlarm(position);
        	  }else {
        		  ((AlarmActivity)(activity)).goToEdit(position);
        	  }
          }
        });
        
        
        vi.setTag(position);
        
        return vi;
    }
    
    
	/**
	 * Converts 24-hour time to 12-hour text. 13:05 becomes "01:05 PM", 12:30 becomes "12:30 PM",
	 * 0:07 becomes "12:07 AM" and 9:30 becomes "09:30 AM".
	 */
	private String setTimeFormet(int hourOfDay, int minute) {
		String timeString = "";
		if(hourOfDay > 12) {
			hourOfDay = hourOfDay - 12;
			timeString = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + " PM";
		}else if (hourOfDay  == 12) {
			timeString = "12:" + String.format("%02d", minute) + " PM";
		}else if (hourOfDay < 12) {
			if(hourOfDay == 0)
				timeString = String.format("%02d", 12) + ":" + String.format("%02d", minute) + " AM";
			else
				timeString = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + " AM";
		}
		return timeString;
	}
}
