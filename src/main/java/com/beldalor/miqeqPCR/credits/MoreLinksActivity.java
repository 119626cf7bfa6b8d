/*
 * Shows the sectioned link list built by MoreLinksActivityAdapter and opens the tapped link's
 * "url" value with an ACTION_VIEW intent. When a link has no url, or no app can open it, an info
 * dialog is shown instead.
 */
package com.beldalor.miqeqPCR.credits;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.beldalor.miqeqPCR.R;
import com.longevitysoft.android.xml.plist.domain.Dict;

public class MoreLinksActivity extends ListActivity
{
	@Override
    protected void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
    
        this.setContentView(R.layout.morelinks_activity);              
        this.setListAdapter(new MoreLinksActivityAdapter(this, R.layout.morelinks_activity_cell));
        this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
        	{
        		// The adapter gives header rows negative ids, so only link rows, whose ids are
        		// zero or above, get past this check.
        		if (id >= 0) 
				{
					Dict link = (Dict) getListView().getItemAtPosition(position);
					// A dict without a "url" entry yields null here, which leads to the notice
					// dialog instead of an intent.
					String url = link.getConfiguration("url") == null ? null : link.getConfiguration("url").getValue();
					
					if (url == null)
					{
			            AlertDialog.Builder alert = new AlertDialog.Builder(MoreLinksActivity.this);
			            alert.setTitle(R.string.Globals_info);
			            alert.setMessage(R.string.MoreLinksActivity_noURL_message);
			            alert.setIcon(android.R.drawable.ic_dialog_info);
			            alert.setPositiveButton("OK",null);
			            alert.show();			
					}
					else
					{
						try
				        {           
							// Uri.parse does not validate; a malformed value reaches
							// startActivity, and the catch below turns any failure into the
							// no-browser dialog.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				            MoreLinksActivity.this.startActivity(intent);    
				        }
				        catch(Exception e)
				        {
				            AlertDialog.Builder alert = new AlertDialog.Builder(MoreLinksActivity.this);
				            alert.setTitle(R.string.Globals_info);
				            alert.setMessage(R.string.Globals_noBrowser_error_message);
				            alert.setIcon(android.R.drawable.ic_dialog_info);
				            alert.setPositiveButton("OK",null);
				            alert.show();
				        }
					}
				}
        	}
        });
    }
}
