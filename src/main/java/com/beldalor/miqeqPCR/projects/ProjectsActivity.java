package com.beldalor.miqeqPCR.projects;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.data.database.MiqeBDD;
import com.beldalor.miqeqPCR.projects.creation.ProjectCreationActivity;
import com.beldalor.miqeqPCR.projects.detail.ProjectDetailActivity;

/**
 * Projects tab: every project, oldest first. Tapping one opens its detail; the button below the
 * list opens the creation form.
 */
public class ProjectsActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projects_activity);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ProjectsActivity.this, ProjectDetailActivity.class);
				intent.putExtra(ProjectDetailActivity.PROJECT_ID, (int) id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The adapter keeps the cursor it was built with, so each resume builds a new adapter on
		// a fresh cursor to show created, edited and deleted projects.
		setListAdapter(new ProjectsCursorAdapter(this, R.layout.project_cell, MiqeBDD.sharedInstance().getProjects(), new String[] {"name"}, new int[] {R.id.name}));
	}

	public void newProject(View button) {
		startActivity(new Intent(this, ProjectCreationActivity.class));
	}
}
