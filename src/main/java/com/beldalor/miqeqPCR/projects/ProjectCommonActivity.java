package com.beldalor.miqeqPCR.projects;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.beldalor.miqeqPCR.R;

/**
 * Base class for the project form screens. Subclasses add their own checks and persist their own
 * fields.
 */
public abstract class ProjectCommonActivity extends Activity {

	/**
	 * Check validity of the project data.
	 * For each invalid data a warning is displayed and the focus is set to the appropriate field to correct.
	 * */
	public void validateProject(View button) {	
		// Subclass checks run first and show their own alert. When they fail, none of the common
		// checks below run.
		if (validateCustomProperties()) {
			EditText txtProjectName = (EditText) findViewById(R.id.projectName);
			EditText txtJournalName = (EditText) findViewById(R.id.journalName);
			EditText txtPublicationYear = (EditText) findViewById(R.id.publicationYear);
			EditText txtFieldOfWork = (EditText) findViewById(R.id.fieldOfWork);
			
			final EditText[] textfields = {txtProjectName, txtJournalName, txtPublicationYear, txtFieldOfWork};
			
			// Check that no field is empty
			for (EditText textField : textfields) {
				// Stops at the first empty field in array order, so only one alert and one focus
				// change happen per attempt.
				if (textField.getText().length() == 0) {
					// Create alert box for missing field
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
		            builder.setTitle(R.string.Globals_info);
		            builder.setMessage(R.string.ProjectCommon_fieldMissing_message);
		            builder.setIcon(android.R.drawable.ic_dialog_info);
		            builder.setPositiveButton("OK", null);
					builder.show();
					// Set the focus to the empty field
					textField.requestFocus();
					return;
				}
			}
			
			String publicationYear = txtPublicationYear.getText().toString();
			// Check if number length of publication year is correct and value is valid 
			int publicationYearInt = 0;
			// Convert to int is of caution. In case of error no need to process the error
			try {
				// A parse failure leaves the value at 0, which fails the range test below, so no
				// separate handling is needed.
				publicationYearInt = Integer.parseInt(publicationYear);
			} catch(Exception e) {}
			// Test date range and length
			if (publicationYearInt < 1983 || publicationYearInt > 2100 || publicationYear.length() != 4 || !publicationYear.matches("[12][0-9]{3}")) {
				// Create alert box for wrong date
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setTitle(R.string.Globals_info);
	            builder.setMessage(R.string.ProjectCommon_dateInvalid_message);
	            builder.setIcon(android.R.drawable.ic_dialog_info);
	            builder.setPositiveButton("OK", null);
				builder.show();
				// Set the focus to the invalid field
				txtPublicationYear.requestFocus();
				return;
			}
			
			// Allow to store the data
			// Reset fields focus
			for (EditText textField : textfields) {
				// Focus is cleared on every field before validationPassed persists the data.
				textField.clearFocus();
			}
			
			validationPassed();
		}
		
	}
	
	/**
	 * User did choose project of experiments to work on DNA
	 * */
	public void projectTypeDNASelected(View button) {
		// Together, the two checkboxes act as a single exclusive DNA/RNA choice.
		CheckBox chkRNA = (CheckBox) findViewById(R.id.chkRNA);
		CheckBox chkDNA = (CheckBox) findViewById(R.id.chkDNA);
		
		chkRNA.setChecked(false);
		chkDNA.setChecked(true);
	}
	
	/**
	 * User did choose project of experiments to work on RNA
	 * */
	public void projectTypeRNASelected(View button) {
		CheckBox chkRNA = (CheckBox) findViewById(R.id.chkRNA);
		CheckBox chkDNA = (CheckBox) findViewById(R.id.chkDNA);
		
		chkDNA.setChecked(false);
		chkRNA.setChecked(true);
	}
	
	// Abstract methods
	/**
	 * Check if all custom properties are valid and display the proper alert box warning if not
	 * @return true if custom properties are all valid, and false if not
	 * */
	protected abstract boolean validateCustomProperties();
	
	/**
	 * For custom (non common in project activities) properties to persist
	 * */
	protected abstract void validationPassed();
}
