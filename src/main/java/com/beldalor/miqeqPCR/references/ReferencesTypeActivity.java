package com.beldalor.miqeqPCR.references;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.credits.MoreLinksActivity;
import com.beldalor.miqeqPCR.data.database.MiqeBDD;

/**
 * References tab: the active reference types between a header and a footer row. Tapping a type
 * lists its references; the button below the list opens the more links screen.
 */
public class ReferencesTypeActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.references_type_activity);

		setListAdapter(new ReferencesTypeCursorAdapter(this, R.layout.references_type_cell, MiqeBDD.sharedInstance().getReferencesTypes(), new String[] {"name"}, new int[] {R.id.title}));

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header and footer rows have no reference type.
				if (position == 0 || position == parent.getCount() - 1) {
					return;
				}

				// Row 1 shows the first cursor row, as in ReferencesTypeCursorAdapter.
				Cursor cursor = ((CursorAdapter) getListAdapter()).getCursor();
				cursor.moveToPosition(position - 1);

				Intent intent = new Intent(ReferencesTypeActivity.this, ReferencesActivity.class);
				intent.putExtra(ReferencesActivity.REFERENCE_TYPE_ID, cursor.getString(cursor.getColumnIndex("_id")));
				intent.putExtra(ReferencesActivity.REFERENCE_TYPE_NAME, cursor.getString(cursor.getColumnIndex("name")));
				startActivity(intent);
			}
		});
	}

	public void openMoreLinks(View button) {
		startActivity(new Intent(this, MoreLinksActivity.class));
	}
}
