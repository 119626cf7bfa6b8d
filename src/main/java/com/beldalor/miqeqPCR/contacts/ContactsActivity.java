/*
 * Loads two plist lists at creation, one of mail addresses and one of website URLs, and serves
 * them to button click handlers. Each handler maps the clicked view's id to a fixed index, then
 * starts an email or browser intent. If no app can handle the intent, an info dialog is shown.
 * Both lists are filled in onCreate before the layout is set, and they are cleared in onDestroy.
 */
package com.beldalor.miqeqPCR.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.beldalor.miqeqPCR.R;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends Activity
{
	/**
	 * Filled from the mails plist in onCreate. It must hold at least one entry for the mail button
	 * to work.
	 */
	private List<com.longevitysoft.android.xml.plist.domain.String> mailAddresses;
	/**
	 * Filled from the websites plist in onCreate. It must hold at least seven entries for every
	 * website button to resolve.
	 */
	private List<com.longevitysoft.android.xml.plist.domain.String> websites;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);

	    mailAddresses = new ArrayList<com.longevitysoft.android.xml.plist.domain.String>();
	    websites = new ArrayList<com.longevitysoft.android.xml.plist.domain.String>();
	    
	    PListXMLParser p = new PListXMLParser();
	    // Try-with-resources closes both raw streams on exit, including when parsing or a cast
	    // throws.
	    try (InputStream mailsStream = this.getResources().openRawResource(R.raw.contacts_mails_data);
	    	InputStream websitesStream = this.getResources().openRawResource(R.raw.contacts_websites_data))
	    {
	    	// One handler serves both files, so each root element is read right after its own
	    	// parse and before the next parse starts.
	    	PListXMLHandler h = new PListXMLHandler();

	    	p.setHandler(h);
	    	p.parse(new BufferedInputStream(mailsStream));
	    	// The root must be an Array whose children are plist String elements; any other shape
	    	// throws ClassCastException, which is caught below.
	    	Array x = (Array)h.getPlist().getRootElement();
	    	for(Object o : x.toArray())
	    		mailAddresses.add((com.longevitysoft.android.xml.plist.domain.String) o);
	    	
	    	p.parse(new BufferedInputStream(websitesStream));
	    	x = (Array)h.getPlist().getRootElement();
	    	for(Object o : x.toArray())
	    		websites.add((com.longevitysoft.android.xml.plist.domain.String)o);
		}
	    catch(Exception e)
	    {
	    	// Failures are only logged, so the lists keep whatever was added before the error, and
	    	// the layout is still shown.
	    	e.printStackTrace();	
	    	
	    }

	    setContentView(R.layout.contacts_activity);
	}
	
	/**
	 * Only btMail0 is mapped, to address 0. Any other id leaves mail null, so the method does
	 * nothing.
	 */
	public void sendMail(View pView)
	{
		com.longevitysoft.android.xml.plist.domain.String mail = null;
		
		switch (pView.getId()) 
		{
			case R.id.btMail0:			mail = mailAddresses.get(0);	break;

			default:
				break;
		}
		
		if (mail != null)
			try
	        {           
	            Intent intent = new Intent(Intent.ACTION_SEND);
	            // EXTRA_EMAIL expects an array of recipients, so the single address is wrapped in
	            // a one-element array.
	            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mail.getValue() });
	            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ContactsActivity_mail_subject));
	            this.startActivity(intent);
	        }
	        catch(Exception e)
	        {
		        // startActivity throws when no installed activity accepts the intent; the dialog
		        // replaces the crash.
		        AlertDialog.Builder alert = new AlertDialog.Builder(this);
	            alert.setTitle(R.string.Globals_info);
	            alert.setMessage(R.string.Globals_noMailClient_error_message);
	            alert.setIcon(android.R.drawable.ic_dialog_info);
	            alert.setPositiveButton("OK",null);
	            alert.show();
	        }		
	}
	
	/**
	 * Each btWebSiteN id selects entry N of websites; for example, btWebSite3 opens
	 * websites.get(3). Ids outside these cases leave url null and nothing opens.
	 */
	public void openWebsite(View pView)
	{
		com.longevitysoft.android.xml.plist.domain.String url = null;
		
		switch (pView.getId()) 
		{
			case R.id.btWebSite1:		url = websites.get(1);		break;
			case R.id.btWebSite0:		url = websites.get(0);		break;
			case R.id.btWebSite2:		url = websites.get(2);		break;
			case R.id.btWebSite3:		url = websites.get(3);		break;
			case R.id.btWebSite4:		url = websites.get(4);		break;
			case R.id.btWebSite5:		url = websites.get(5);		break;
			case R.id.btWebSite6:		url = websites.get(6);		break;

			default:
				break;
		}
		
		if (url != null)
			try
	        {           
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.getValue()));
	            this.startActivity(intent);    
	        }
	        catch(Exception e)
	        {
		        AlertDialog.Builder alert = new AlertDialog.Builder(this);
	            alert.setTitle(R.string.Globals_info);
	            alert.setMessage(R.string.Globals_noBrowser_error_message);
	            alert.setIcon(android.R.drawable.ic_dialog_info);
	            alert.setPositiveButton("OK",null);
	            alert.show();
	        }		
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Dropping the references releases the parsed plist objects once the activity is gone.
		websites = null;
		mailAddresses = null;
	}
}
