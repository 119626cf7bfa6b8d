/*
 * Fills project list rows from a cursor of projects. getView reuses or inflates the row layout and
 * reads the current row's name, creation date, progress fraction, essential-check flag and opened
 * flag. It shows them as text, a coloured progress bar sized to the progress, and a lock icon for
 * projects that are not opened.
 */
package com.beldalor.miqeqPCR.projects;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.beldalor.miqeqPCR.R;

public class ProjectsCursorAdapter extends SimpleCursorAdapter {
 
    private Cursor cursor;
    private Context context;
    private int layout;
    private double maxWidth;
    private static final String DATE_FORMAT = "MM/dd/yyyy";
    /**
     * Width of a full progress bar in dp, for 100 percent.
     */
    private static final int MAX_PROGRESS_WIDTH = 273;
    
    public ProjectsCursorAdapter(Context context, int layout, Cursor c,
                    String[] from, int[] to) 
    {
            super(context, layout, c, from, to);
            
            this.cursor = c;
            this.context = context;
            this.layout = layout;
            
            // Converts 273dp to pixels once.
            maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_PROGRESS_WIDTH, context.getResources().getDisplayMetrics());
    }
    
    @Override
    public View getView(int pos, View inView, ViewGroup parent) 
    {
            View v = inView;
            if (v == null) {
                    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = inflater.inflate(this.layout, null);
            }
 
            // The cursor is moved to this row's position on every call, so the column reads below
            // refer to that row.
            this.cursor.moveToPosition(pos);
 
            // Get all fields values
            String name = this.cursor.getString(this.cursor.getColumnIndex("name"));
            boolean allEssentialChecked = this.cursor.getInt(this.cursor.getColumnIndex("allEssentialChecked")) == 1 ? true : false;
            // The stored fraction becomes a percentage; for example, 0.4567 gives 45.67.
            double progress = this.cursor.getDouble(this.cursor.getColumnIndex("progress")) * 100;
            long creationDate = this.cursor.getLong(this.cursor.getColumnIndex("creationDate"));
            boolean opened = this.cursor.getInt(this.cursor.getColumnIndex("opened")) == 1 ? true : false;
            
 
            // Get all UI elements
            TextView nameTxt = (TextView) v.findViewById(R.id.name);
            nameTxt.setText(name);
 
            TextView creationDateTxt = (TextView) v.findViewById(R.id.creationDate);
            creationDateTxt.setText(DateFormat.format(DATE_FORMAT, creationDate));
 
            TextView progressTxt = (TextView) v.findViewById(R.id.progress);
            progressTxt.setText(Integer.toString((int) progress) + ".");
            
            // Only the first decimal digit is kept, and a 0 is appended: 45.67 gives minor 6, so
            // the row reads "45." followed by "60".
            int minor = (int)((progress - (int)progress) * 10);
            TextView progressMinor = (TextView) v.findViewById(R.id.progressMinor);
            progressMinor.setText(Integer.toString(minor) + "0");
           
            // Select progress bar color from progress and essential checks
            ImageView img = (ImageView) v.findViewById(R.id.progressImage);
            
            int drawable = R.drawable.progress_bar_dark_green;
            
            // An integer part of 100 keeps dark green; below that, the bar is green when all
            // essential items are checked and red otherwise.
            if ((int) progress != 100) {
            	if (allEssentialChecked) {
            		drawable = R.drawable.progress_bar_green;
            	} else {
            		drawable = R.drawable.progress_bar_red;
            	}
            }
            
            img.setBackgroundDrawable(context.getResources().getDrawable(drawable));
            
            // Change progress width
            ViewGroup.LayoutParams layout = img.getLayoutParams();
            // Width scales with the percentage: 45.67 gives about 0.4567 of maxWidth, truncated to
            // whole pixels.
            layout.width = (int) (maxWidth * progress / 100);
            img.setLayoutParams(layout);
            
            // Display lock img if project is not opened
            ImageView imgLock = (ImageView) v.findViewById(R.id.projectLock);
            
            if (opened) {
            	// INVISIBLE keeps the lock's space, so the row layout does not shift between
            	// opened and locked projects.
            	imgLock.setVisibility(View.INVISIBLE);
            } else {
            	imgLock.setVisibility(View.VISIBLE);
            }
            
            
 
            return (v);
    }




}
