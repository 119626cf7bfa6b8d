/*
 * Adapts a cursor to a list that has an extra header row at position 0 and a footer at the last
 * position, which is why getCount adds 2. Every other list position p shows cursor row p-1. For
 * example, 3 rows give a count of 5: position 0 is the header, positions 1 to 3 show rows 0 to 2,
 * and position 4 is the footer.
 */
package com.beldalor.miqeqPCR.references;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.beldalor.miqeqPCR.R;

public class ReferencesTypeCursorAdapter extends SimpleCursorAdapter
{
	private Cursor c;
	private Context context; 
    
    public ReferencesTypeCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to)
    {
        super(context, layout, c, from, to);
        this.c = c;
        this.context = context; 
    }
    
    @Override
    public View getView(int pos, View inView, ViewGroup parent) 
    {
        View v = inView;
        if(pos == 0) // header
        {
        	// The header and footer are inflated fresh on each call and never reuse the recycled
        	// view.
        	v = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.references_list_header, null);
        }
        else if(pos == getCount()-1) // footer
        {
        	v = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.references_list_footer, null);
        }
        else
        {
        	// retrieve the item to inflate
        	int realPos = pos-1;
            // A recycled header or footer, recognised by its id, cannot serve as a cell, so a new
            // cell is inflated in its place.
            if (v == null || v.getId() == R.id.references_list_footer || v.getId() == R.id.references_list_header) 
            {
	            LayoutInflater vi = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.references_type_cell, null);
            }
            // Moves the shared cursor, so the column read below comes from row pos-1.
            this.c.moveToPosition(realPos);
            
            String title = c.getString(this.c.getColumnIndex("name"));
            ((TextView)v.findViewById(R.id.title)).setText(title);
            
            ((LinearLayout)v.findViewById(R.id.cell_root)).setBackgroundResource(pos%2==0?R.drawable.bg_cell_reference_type_even:R.drawable.bg_cell_reference_type_odd);
        }
        
        return v;
    }
    
    @Override
    public int getCount()
    {
    	return super.getCount()+2;
    }
}
