/*
 * Flattens two plists into a single list. One plist holds section titles; the other holds, for
 * each section, an array of link dicts. Rows are laid out as one header per section followed by
 * that section's links. getItemId marks header rows with negative ids, and getView and the
 * activity's click handler rely on that sign to tell headers from links. The layout only lines up
 * when the sections plist has exactly one title per array in the links plist.
 */
package com.beldalor.miqeqPCR.credits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldalor.miqeqPCR.R;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.List;

public class MoreLinksActivityAdapter extends BaseAdapter 
{
	/**
	 * Total rows: one per section title plus one per link, summed in the constructor.
	 */
	private int count;

	/**
	 * One Array of link dicts per section, in the same order as sections.
	 */
	private List<Array> links;
	private List<com.longevitysoft.android.xml.plist.domain.String> sections;
	
	private Context context;
	private int layout;
	
	/**
	 * Parses the titles first, then the link arrays, adding each array's size to count. A parse
	 * failure is only logged, so count reflects what was read before the error.
	 */
	public MoreLinksActivityAdapter(Context pContext, int pLayout  ) 
    {     
    	this.layout = pLayout;
    	this.context = pContext;
    	
    	this.sections = new ArrayList<com.longevitysoft.android.xml.plist.domain.String>();
    	this.links = new ArrayList<Array>();
		
    	PListXMLParser p = new PListXMLParser();
	    try 
	    {
	    	PListXMLHandler h = new PListXMLHandler();

	    	p.setHandler(h);
	    	p.parse(new BufferedInputStream(context.getResources().openRawResource(R.raw.miqe_links_section)));
	    	Array x = (Array)h.getPlist().getRootElement();
	    	for(Object o : x.toArray())
	    		sections.add((com.longevitysoft.android.xml.plist.domain.String) o);
	    	
	    	count = sections.size();
	    	
	    	p.parse(new BufferedInputStream(context.getResources().openRawResource(R.raw.miqe_links_content)));	
	    	x = (Array)h.getPlist().getRootElement();
	    	for(Object o : x.toArray())
	    	{
	    		links.add((Array)o);
	    		count += ((Array)o).size();
	    	}
		}
	    catch(Exception e)
	    {
	    	e.printStackTrace();	
	    	
	    }
    }

	@Override
	public int getCount() 
	{
		return count;
	}

	@Override
	public Object getItem(int pPosition) 
	{
		// Walks the sections, subtracting each block's size (its links plus 1 for the header).
		// With arrays of sizes 2 and 3, position 4 gives 4-3=1 inside block two, which returns
		// that section's link 0. Positions past the end return null.
		int pos = pPosition;
        
        for(int i = 0; i < links.size(); i++)
        {
                int size = links.get(i).size();        
                size++; //header
                if (pos < size) 
                        return links.get(i).get(pos-1);				
                pos = pos - size;
        }
        
		return null;
	}

	@Override
	public long getItemId(int pPosition)
	{
		// Header row of section i returns -(i+1); link rows return a non-negative value. With
		// sizes 2 and 3: position 0 gives -1, position 3 gives -2, and position 1 breaks out with
		// pos=3.
		int pos = 0, i;
	        
	    for(i = 0; i < links.size(); i++)
	    {
	    	if (pPosition == pos) return -1*i - 1 ;
	        pos+= links.get(i).size();
	        pos++; //header
	        if (pos > pPosition) break;
	    }
	    // Reached only when the loop ends without breaking.
	    if (i > links.size() - 1)return links.size() - 1;
	    
	    return pos;
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) 
	{                
		View v = pConvertView;
        long itemId = this.getItemId(pPosition);
        
        // A negative id marks a header. The id -2, for example, shows sections.get(1).
        if (itemId < 0)
        {
                LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Header views are always inflated fresh, so no recycled view is reused here.
                v = vi.inflate(R.layout.morelinks_activity_header, null);
                TextView tv = (TextView) v.findViewById(R.id.title);
                tv.setText(sections.get((int)(Math.abs(itemId) - 1)).getValue());
        } 
        else 
        {
                // A recycled view is reused only if it is a link cell; a recycled header view
                // lacks that id and is replaced.
                if (v == null || v.getId() != R.id.moreLinksCellID)
                {
                        // Inflate the view
                        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = vi.inflate(layout, null);
                }
                
                // Each link dict must contain a "description" entry, or getValue is called on a
                // missing value.
                String t = ((Dict)this.getItem(pPosition)).getConfiguration("description").getValue();

                TextView tv = (TextView) v.findViewById(R.id.title);
                tv.setText(t);
        }        
        return v;
	}
}
