/*
 * Collects the details of a new project and stores it. The chosen project type is held as an id,
 * which is -1 until one is picked. ProjectTypeActivity returns the id through
 * startActivityForResult, and the id is kept across recreation in the saved-instance bundle. The
 * inherited validation hook refuses to save while no type is set. Once validation passes, the text
 * fields and the DNA checkbox are copied into a new Project, which is added to the database and
 * configured, and then the screen closes.
 */
package com.beldalor.miqeqPCR.projects.creation;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.data.database.MiqeBDD;
import com.beldalor.miqeqPCR.data.model.Project;
import com.beldalor.miqeqPCR.projects.ProjectCommonActivity;
import com.beldalor.miqeqPCR.projects.projectType.ProjectTypeActivity;

public class ProjectCreationActivity extends ProjectCommonActivity {
    /**
     * Id of the selected project type; -1 means none is chosen, and validateCustomProperties tests
     * for it.
     */
    private int projectTypeID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_creation_activity);
        projectTypeID = -1;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("ProjectTypeID", projectTypeID);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Re-reads the id and redraws the type label from the database, so the id and the label
        // agree after recreation.
        projectTypeID = savedInstanceState.getInt("ProjectTypeID", -1);

        TextView projectTypeLabel = (TextView)findViewById(R.id.projectTypeName);
        projectTypeLabel.setText(MiqeBDD.sharedInstance().getProjectTypeDisplayableName(projectTypeID));
    }

    public void editProjectType(View button) {
        Intent intent = new Intent(this, ProjectTypeActivity.class);
        intent.putExtra(ProjectTypeActivity.PROJECT_TYPE_ID, projectTypeID);
        // Passes the current ID, or -1 if none. The request code is matched in onActivityResult.
        startActivityForResult(intent, ProjectTypeActivity.PROJECT_TYPE_RESPONSE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with another request code, or a cancelled result, leaves the current type
        // unchanged.
        if (requestCode == ProjectTypeActivity.PROJECT_TYPE_RESPONSE_CODE) {
            if (resultCode == RESULT_OK) {
                // -1 is used when the result carries no id, so validation then fails as if nothing
                // were chosen.
                projectTypeID = data.getIntExtra(ProjectTypeActivity.PROJECT_TYPE_ID, -1);

                TextView projectTypeLabel = (TextView)findViewById(R.id.projectTypeName);
                projectTypeLabel.setText(MiqeBDD.sharedInstance().getProjectTypeDisplayableName(projectTypeID));
            }
        }
    }

    @Override
    protected boolean validateCustomProperties() {
        boolean valid = true;

        // With no type chosen, shows an info dialog and scrolls so the type button's top lines up
        // with the scroll view's top.
        if (projectTypeID == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.Globals_info);
            builder.setMessage(R.string.ProjectCommon_projectTypeMissing_message);
            builder.setIcon(android.R.drawable.ic_dialog_info);

            builder.setPositiveButton("OK", null);
            builder.show();

            ((ScrollView)findViewById(R.id.scrollView)).scrollTo(0, findViewById(R.id.btEditProjectType).getTop());

            valid = false;
        }

        return valid;
    }

    @Override
    protected void validationPassed() {
        //Infos
        EditText txtProjectName = (EditText)findViewById(R.id.projectName);
        EditText txtJournalName = (EditText)findViewById(R.id.journalName);
        EditText txtPublicationYear = (EditText)findViewById(R.id.publicationYear);
        EditText txtFieldOfWork = (EditText)findViewById(R.id.fieldOfWork);

        Project project = new Project();

        //Infos
        project.setName(txtProjectName.getText().toString());
        project.setPaperName(txtJournalName.getText().toString());
        project.setPublicationYear(txtPublicationYear.getText().toString());
        project.setStudyType(txtFieldOfWork.getText().toString());

        project.setProjectTypeID(projectTypeID);

        project.setDnaProject(((CheckBox) findViewById(R.id.chkDNA)).isChecked());

        // The project is added to the database before configureProject runs, and finish() then
        // leaves this screen.
        MiqeBDD.sharedInstance().addNewProject(project);
        project.configureProject();

        finish();
    }

}
