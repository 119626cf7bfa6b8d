/*
 * Lists the references of one reference type, picked by the id and name that the starting intent
 * carries, and opens a tapped reference's link in a browser. The id extra selects the rows through
 * MiqeBDD, and the name extra becomes the screen title. Each row binds the name and reference
 * columns, and a click reads linkURL from the same cursor.
 */
package com.beldalor.miqeqPCR.references;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.data.database.MiqeBDD;

/**
 * The references of one reference type, with their name and reference text. Tapping one opens
 * its link in a browser.
 */
public class ReferencesActivity extends ListActivity {

	/**
	 * Both extras are read with getStringExtra, so whatever starts this screen must put the id as
	 * a String.
	 */
	public static final String REFERENCE_TYPE_ID = "ReferenceTypeID";
	public static final String REFERENCE_TYPE_NAME = "ReferenceTypeName";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getIntent().getStringExtra(REFERENCE_TYPE_NAME));
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2,
				MiqeBDD.sharedInstance().getReferencesForReferenceType(getIntent().getStringExtra(REFERENCE_TYPE_ID)),
				new String[] {"name", "reference"}, new int[] {android.R.id.text1, android.R.id.text2}));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A cursor adapter's item is its cursor, moved to the tapped row, so the columns read next
		// belong to that reference.
		Cursor cursor = (Cursor) l.getItemAtPosition(position);
		try {
			// Any exception raised while parsing the link or starting the view shows the info
			// dialog below, so the app does not crash.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cursor.getString(cursor.getColumnIndex("linkURL")))));
		} catch (Exception e) {
			// Reached when no installed app can open the link.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.Globals_info);
			alert.setMessage(R.string.Globals_noBrowser_error_message);
			alert.setIcon(android.R.drawable.ic_dialog_info);
			// The button has no listener, so OK only dismisses the dialog.
			alert.setPositiveButton("OK", null);
			alert.show();
		}
	}
}
