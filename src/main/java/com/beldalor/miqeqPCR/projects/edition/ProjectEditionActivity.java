/*
 * Loads the project whose id arrives in the intent, fills the edit form from it, and on validation
 * writes the form back to the project inside one database transaction. The "closed" checkbox is
 * always the inverse of the project's opened flag, both when filling and when saving. After
 * saving, a closed project triggers a dialog offering to post it to the server; an open one
 * finishes the activity at once. Checking DNA first runs the parent's handling and then shows an
 * info dialog.
 */
package com.beldalor.miqeqPCR.projects.edition;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.data.database.MiqeBDD;
import com.beldalor.miqeqPCR.data.model.Project;
import com.beldalor.miqeqPCR.data.server.ServerConnection;
import com.beldalor.miqeqPCR.projects.ProjectCommonActivity;

/**
 * Project edition screen.
 */
public class ProjectEditionActivity extends ProjectCommonActivity
{
	public static final int PROJECT_RESPONSE_CODE	= 40;
	public static final String PROJECT_ID 			= "ProjectID";
	
	private Project project;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.project_edition_activity);
		
		// Defaults to -1 when the extra is absent.
		int projectId = this.getIntent().getIntExtra(PROJECT_ID,-1);
		this.project = MiqeBDD.sharedInstance().getProjectObject(projectId);
		this.setTitle(this.project.getName());
		
		EditText etText = (EditText)this.findViewById(R.id.projectName);
		etText.setText(this.project.getName());
		
		etText = (EditText)this.findViewById(R.id.journalName);
		etText.setText(this.project.getPaperName());
		
		etText = (EditText)this.findViewById(R.id.publicationYear);
		etText.setText(this.project.getPublicationYear());
		
		etText = (EditText)this.findViewById(R.id.fieldOfWork);
		etText.setText(this.project.getStudyType());
		
		CheckBox chk = (CheckBox)this.findViewById(R.id.chkDNA);
		chk.setChecked(this.project.isDnaProject());
		
		chk = (CheckBox)this.findViewById(R.id.chkRNA);
		chk.setChecked(this.project.isRnaProject());
		
		chk = (CheckBox)this.findViewById(R.id.chkProjectClosed);
		// Closed is shown as the negation of opened, so an opened project leaves this box
		// unchecked.
		chk.setChecked(!this.project.isOpened());
	}
	
	@Override
	protected boolean validateCustomProperties() 
	{
		return true; // no extra-validation required
	}
	
	@Override
	protected void validationPassed() 
	{
		SQLiteDatabase db = MiqeBDD.sharedInstance().getDB();
		try
		{
			// The type conversion and every field update commit together only if
			// setTransactionSuccessful is reached; an exception skips it, and endTransaction in
			// the finally block then rolls all of them back.
			db.beginTransaction();
			
			// project type changed
			CheckBox chkDNA = (CheckBox)this.findViewById(R.id.chkDNA);
			// This compares against the stored type, so it must run before setDnaProject below
			// overwrites it. For example, a stored DNA project with the box unchecked goes to
			// convertToRNAProject.
			if(chkDNA.isChecked() != project.isDnaProject())
			{
				if(chkDNA.isChecked())
				{
					// RNA -> DNA
					this.project.convertToDNAProject();
				}
				else
				{
					// DNA -> RNA
					this.project.convertToRNAProject();
				}
			}
			
			// validate form and update database
			this.project.setName(((EditText)this.findViewById(R.id.projectName)).getText().toString());
			this.project.setPaperName(((EditText)this.findViewById(R.id.journalName)).getText().toString());
			this.project.setPublicationYear(((EditText)this.findViewById(R.id.publicationYear)).getText().toString());
			this.project.setStudyType(((EditText)this.findViewById(R.id.fieldOfWork)).getText().toString());
			this.project.setDnaProject(chkDNA.isChecked());
			// A checked closed box stores opened as false.
			this.project.setOpened(!((CheckBox)this.findViewById(R.id.chkProjectClosed)).isChecked());
			this.project.saveModifications();
			
			db.setTransactionSuccessful();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
		// The result is set before any dialog, so the caller gets RESULT_OK whichever button is
		// tapped.
		this.setResult(Activity.RESULT_OK);
		
		// Reads the opened flag just written above, not the value loaded in onCreate.
		if(!this.project.isOpened()) // if project is now closed => offer to submit it to server
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.Globals_info);
			builder.setMessage(R.string.ProjectEditionActivity_uploadProject_message);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton(R.string.Globals_yes, new DialogInterface.OnClickListener() 
			{
			    @Override
			    public void onClick(DialogInterface dialog, int which)
			    {
			    	// Reloads the project from the database by id rather than passing the
			    	// in-memory object. This button does not call finish itself.
			    	ServerConnection.sharedInstance().postProjectProgressAndFinish(ProjectEditionActivity.this,MiqeBDD.sharedInstance().getProjectObject(project.getId()));
			    }
			});
			builder.setNegativeButton(R.string.Globals_no, new DialogInterface.OnClickListener() 
			{
			    @Override
			    public void onClick(DialogInterface dialog, int which) 
			    {
			        finish();
			    }
			});
			builder.show();
		}
		else this.finish();
	}
	
	@Override
	public void projectTypeDNASelected(View chkDNA)
	{
		// The parent's handling runs first. The null listener on the OK button only dismisses the
		// dialog.
		super.projectTypeDNASelected(chkDNA);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.Globals_info);
		builder.setMessage(R.string.ProjectEditionActivity_convertToDNA_message);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setPositiveButton(R.string.Globals_ok, null);
		builder.show();
	}
	
	@Override
    protected void onDestroy()
    {
		this.project = null;
		
    	super.onDestroy();
    }
    
	
}
