/*
 * Lets the user pick one project type from five checkboxes labelled from the database, then
 * returns the chosen type id. checkboxesTypes and types are parallel lists: the checkbox at index
 * i stands for the id at types.get(i). The validate button stays hidden until a box is checked,
 * either by preselecting the type passed in the intent or by a tap. Validation returns RESULT_OK
 * with the id under PROJECT_TYPE_ID.
 */
package com.beldalor.miqeqPCR.projects.projectType;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.data.database.MiqeBDD;

import java.util.ArrayList;
import java.util.List;

public class ProjectTypeActivity extends Activity
{
	public static final int PROJECT_TYPE_RESPONSE_CODE 	= 10;
	public static final String PROJECT_TYPE_ID			= "ProjectTypeID";
	
	private List<CheckBox> checkboxesTypes;
	private List<Integer> types;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.project_type_activity);
		
		// hide the validate button
		this.findViewById(R.id.btValidate).setVisibility(View.GONE);
		
		this.types = new ArrayList<Integer>();
		
		// select the checkboxes
		this.checkboxesTypes = new ArrayList<CheckBox>();
		this.checkboxesTypes.add((CheckBox)this.findViewById(R.id.chkProjectType1));
		this.checkboxesTypes.add((CheckBox)this.findViewById(R.id.chkProjectType2));
		this.checkboxesTypes.add((CheckBox)this.findViewById(R.id.chkProjectType3));
		this.checkboxesTypes.add((CheckBox)this.findViewById(R.id.chkProjectType4));
		this.checkboxesTypes.add((CheckBox)this.findViewById(R.id.chkProjectType5));
		
		// Defaults to -1 when absent, so no box is preselected unless a row has id -1.
		int currentTypeId = this.getIntent().getIntExtra(PROJECT_TYPE_ID, -1);
		
		Cursor c = MiqeBDD.sharedInstance().getProjectTypes();
		c.moveToFirst();
		
		int idIndex = c.getColumnIndex("_id");
		int nameIndex = c.getColumnIndex("shortName");
		
		// Consumes one cursor row per checkbox in order, so the i-th row labels the i-th box and
		// its id lands in types at index i.
		for(CheckBox chkBox : this.checkboxesTypes)
		{
			int id = c.getInt(idIndex);
			
			if(id == currentTypeId) // current type to check !
			{
				chkBox.setChecked(true);
				this.findViewById(R.id.btValidate).setVisibility(View.VISIBLE);
			}
			
			this.types.add(id);
			
			chkBox.setText(c.getString(nameIndex));
			c.moveToNext();
		}
		
		c.close();
	}
	
	/**
	 * Tap on one checkbox-type.
	 * @param checkBoxView Tapped chechbox.
	 */
	public void projectTypeSelected(View checkBoxView)
	{
		// Clearing every box before checking the tapped one keeps the selection to a single box.
		for(CheckBox chkBox : this.checkboxesTypes)
		{
			chkBox.setChecked(false);
		}
		((CheckBox)checkBoxView).setChecked(true);
		
		this.findViewById(R.id.btValidate).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Validate button tapped.
	 * @param validateBt Tapped button.
	 */
	public void validateProjectType(View validateBt)
	{
		// i follows the checkbox index so that types.get(i) gives the matching id. The first
		// checked box wins, and if none is checked no result is set and the activity stays open.
		int i = 0;
		for(CheckBox chkBox : this.checkboxesTypes)
		{
			if(chkBox.isChecked())
			{
				Intent data = new Intent();
				data.putExtra(PROJECT_TYPE_ID, types.get(i));
				this.setResult(Activity.RESULT_OK, data);
				
				this.finish();
				break;
			}
			
			i++;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		this.types = null;
	}
	
	
	
}
