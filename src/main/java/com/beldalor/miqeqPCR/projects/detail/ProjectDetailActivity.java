/*
 * Shows one project's nomenclatures and checklists as a sectioned list, with edit, delete, upload
 * and CSV export in its options menu. The project id comes from an intent extra or, after
 * recreation, from the saved-instance bundle, and every database read here uses that id through
 * MiqeBDD. Tapping an item opens its detail screen for a result. A reported update refreshes
 * progress in place, while an edit result rebuilds the adapter. CSV export runs as an AsyncTask:
 * the two files are written in the background, then mailed or copied to external storage on the UI
 * thread, under a progress dialog.
 */
package com.beldalor.miqeqPCR.projects.detail;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.checklists.ChecklistActivity;
import com.beldalor.miqeqPCR.checklists.ChecklistDetailActivity;
import com.beldalor.miqeqPCR.checklists.NomenclatureDetailActivity;
import com.beldalor.miqeqPCR.data.CSV.CSVCreator;
import com.beldalor.miqeqPCR.data.database.MiqeBDD;
import com.beldalor.miqeqPCR.data.model.Project;
import com.beldalor.miqeqPCR.data.model.ProjectChecklist;
import com.beldalor.miqeqPCR.data.model.ProjectNomenclature;
import com.beldalor.miqeqPCR.data.server.ServerConnection;
import com.beldalor.miqeqPCR.projects.edition.ProjectEditionActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class ProjectDetailActivity extends ListActivity {

    /**
     * Serves both as the intent extra key and as the saved-state key for the project id.
     */
    public static final String PROJECT_ID = "ProjectID";

    private int projectID;

    /**
     * Shows a progress dialog on the UI thread before the background step and dismisses it in
     * onPostExecute.
     */
    private class ProjectPDFExportTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        private Context context;
        private Project project;
        private ProjectExportType exportType;

        private ProjectPDFExportTask(Context context, ProjectExportType exportType, Project project) {
            this.context = context;
            this.exportType = exportType;
            this.project = project;
        }

        @Override
        protected void onPreExecute() {
            Resources res = context.getResources();

            // Indeterminate and not cancelable, so it stays until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(context, res.getText(R.string.Globals_info), res.getText(R.string.ProjectDetailActivity_exportingProjectToPDF_message), true, false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            progressDialog.dismiss();
        }
    }

    /**
     * Writes the project's two CSV files in doInBackground, then either sends them or copies them
     * in onPostExecute, according to exportType.
     */
    private class ProjectCSVExportTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        private Context context;
        private Project project;
        private ProjectExportType exportType;
        /**
         * Set in doInBackground and read only in onPostExecute, which AsyncTask runs afterwards on
         * the UI thread.
         */
        private File nomenclaturesFile;
        private File checklistsFile;

        private ProjectCSVExportTask(Context context, ProjectExportType exportType, Project project) {
            this.context = context;
            this.exportType = exportType;
            this.project = project;
        }

        @Override
        protected void onPreExecute() {
            Resources res = context.getResources();

            progressDialog = ProgressDialog.show(context, res.getText(R.string.Globals_info), res.getText(R.string.ProjectDetailActivity_exportingProjectToCSV_message), true, false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread; the checklists file is generated first, then the
            // nomenclatures file.
            checklistsFile = CSVCreator.generateCSVForProjectChecklists(project, context);
            nomenclaturesFile = CSVCreator.generateCSVForProjectNomenclatures(project, context);

            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            // Only Mail and SaveToDocuments are handled here; any other export type takes no
            // action, and the dialog is still dismissed.
            switch (exportType) {
                case Mail: {
                    sendMailWithCSVFiles();
                    break;
                }
                case SaveToDocuments: {
                    saveCSVFilesToDocuments();
                    break;
                }
            }

            progressDialog.dismiss();
        }

        /**
         * Builds one ACTION_SEND_MULTIPLE intent that carries both files as EXTRA_STREAM URIs. Its
         * subject is the project name followed by the localized subject text.
         */
        private void sendMailWithCSVFiles() {
            try {
                Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
                email.setType("text/plain");
                email.putExtra(Intent.EXTRA_SUBJECT, project.getName() + context.getString(R.string.ProjectDetailActivity_mailSharingSubject_message));

                ArrayList<Uri> uris = new ArrayList<Uri>();

                uris.add(Uri.fromFile(checklistsFile));
                uris.add(Uri.fromFile(nomenclaturesFile));

                email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                startActivity(email);
            }
            catch (Exception e) {
                // Any exception while building or starting the intent, such as no app able to
                // handle it, ends here with the no-mail-client message.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(R.string.Globals_info);
                builder.setMessage(R.string.Globals_noMailClient_error_message);
                builder.setIcon(android.R.drawable.ic_dialog_info);

                builder.setPositiveButton("OK", null);
                builder.show();
            }
        }

        /**
         * Copies both files into a folder named after the app at the root of external storage. The
         * copies are named from the cleaned project name plus a suffix; for example, a cleaned
         * name "Study1" gives "Study1 - Checklists.csv". A file that already exists is truncated
         * by FileOutputStream and overwritten.
         */
        private void saveCSVFilesToDocuments() {
            try {
                File root = Environment.getExternalStorageDirectory();
                String destDir = root + File.separator + context.getString(R.string.app_name);

                //Création dossier si nécessaire
                File destDirFile = new File(destDir);
                // Creates the folder and any missing parent folders; if the folder already exists
                // this does nothing.
                destDirFile.mkdirs();

                //Checklists
                String filenameDest = project.cleanProjectName();

                File destFile = new File(destDir, filenameDest + " - Checklists.csv");
                if (!destFile.exists()) {
                    destFile.createNewFile();
                }

                // Copies the whole source, from position 0 up to its size. Both channels are
                // closed also when the copy fails.
                try (FileChannel source = new FileInputStream(checklistsFile).getChannel();
                     FileChannel destination = new FileOutputStream(destFile).getChannel()) {
                    destination.transferFrom(source, 0, source.size());
                }

                //Nomenclatures
                File destFile2 = new File(destDir, filenameDest + " - Nomenclature.csv");
                if (!destFile2.exists()) {
                    destFile2.createNewFile();
                }

                try (FileChannel source = new FileInputStream(nomenclaturesFile).getChannel();
                     FileChannel destination = new FileOutputStream(destFile2).getChannel()) {
                    destination.transferFrom(source, 0, source.size());
                }
            }
            catch (Exception e) {
                // A failure in either copy shows the error dialog and returns. A failure during
                // the nomenclatures copy leaves the checklists copy in place.
                e.printStackTrace();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(R.string.Globals_info);
                builder.setMessage(R.string.ProjectDetailActivity_exportError_message);
                builder.setIcon(android.R.drawable.ic_dialog_info);

                builder.setPositiveButton("OK", null);
                builder.show();

                return;
            }

            // Reached only after both copies have completed.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(R.string.Globals_info);
            builder.setMessage(R.string.ProjectDetailActivity_exportDone_message);
            builder.setIcon(android.R.drawable.ic_dialog_info);

            builder.setPositiveButton("OK", null);
            builder.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_detail_activity);

        // An intent extra wins. Otherwise the id comes from the bundle written by
        // onSaveInstanceState, and it is -1 when neither holds it.
        if (getIntent().hasExtra(PROJECT_ID)) {
            projectID = getIntent().getIntExtra(PROJECT_ID, -1);
        }
        else {
            projectID = savedInstanceState.getInt(PROJECT_ID, -1);
        }

        List<ProjectNomenclature> nomenclatures = MiqeBDD.sharedInstance().getProjectNomenclaturesObjects(projectID);
        List<ProjectChecklist> checklists = MiqeBDD.sharedInstance().getProjectChecklistsObjects(projectID);

        // Row positions, headers and footers are laid out by ProjectDetailAdapter.
        ProjectDetailAdapter adapter = new ProjectDetailAdapter(this, R.layout.project_detail_cell, nomenclatures, checklists);
        setListAdapter(adapter);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Headers and footers get negative ids from the adapter, so taps on them are
                // ignored.
                if (id >= 0) {
                    Object clickedObject = getListView().getItemAtPosition(position);
                    Intent intent;

                    // Any item that is not a checklist is treated as a nomenclature. Both detail
                    // screens are started with the same request code.
                    if (clickedObject instanceof ProjectChecklist) {
                        ProjectChecklist projectChecklist = (ProjectChecklist)clickedObject;

                        intent = new Intent(ProjectDetailActivity.this, ChecklistDetailActivity.class);
                        intent.putExtra(ChecklistDetailActivity.PROJECT_CHECKLIST_ID, projectChecklist.getId());
                        intent.putExtra(ChecklistDetailActivity.PROJECT_CHECKLIST_NAME, projectChecklist.getName());
                    }
                    else {
                        ProjectNomenclature projectNomenclature = (ProjectNomenclature)clickedObject;

                        intent = new Intent(ProjectDetailActivity.this, NomenclatureDetailActivity.class);
                        intent.putExtra(NomenclatureDetailActivity.PROJECT_NOMENCLATURE_ID, projectNomenclature.getId());
                        intent.putExtra(NomenclatureDetailActivity.PROJECT_NOMENCLATURE_NAME, projectNomenclature.getName());
                    }

                    // The request code is handled in onActivityResult.
                    startActivityForResult(intent, ChecklistActivity.CHECKLIST_RESPONSE_CODE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the project on each resume, so the title shows a name changed in the edition
        // screen.
        Project project = MiqeBDD.sharedInstance().getProjectObject(projectID);
        setTitle(project.getName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(PROJECT_ID, projectID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ChecklistActivity.CHECKLIST_RESPONSE_CODE || requestCode == ProjectEditionActivity.PROJECT_RESPONSE_CODE || resultCode == RESULT_OK) {
            // A detail screen reports whether anything changed; only then are the project status
            // and each row's progress recomputed.
            if (requestCode == ChecklistActivity.CHECKLIST_RESPONSE_CODE) {
                boolean updated = data.getBooleanExtra(ChecklistActivity.CHECKLIST_UPDATED, false);

                if (updated) {
                    Project.refreshProjectStatus(projectID);

                    ProjectDetailAdapter adapter = (ProjectDetailAdapter)getListAdapter();
                    // refreshData changes the existing item objects in place, so
                    // notifyDataSetChanged is needed to redraw the rows.
                    adapter.refreshData();

                    adapter.notifyDataSetChanged();
                }
            }
            else if (requestCode == ProjectEditionActivity.PROJECT_RESPONSE_CODE) {
                // After an edit, both lists are reloaded and a new adapter is set, because the
                // adapter fixes its row count when it is constructed.
                List<ProjectNomenclature> nomenclatures = MiqeBDD.sharedInstance().getProjectNomenclaturesObjects(projectID);
                List<ProjectChecklist> checklists = MiqeBDD.sharedInstance().getProjectChecklistsObjects(projectID);

                ProjectDetailAdapter adapter = new ProjectDetailAdapter(this, R.layout.project_detail_cell, nomenclatures, checklists);
                setListAdapter(adapter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.project_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Each menu item starts its own action, and true is returned for every item id, known or
        // not.
        switch (item.getItemId()) {
            case R.id.menu_edit: {
                Intent intent = new Intent(this, ProjectEditionActivity.class);
                intent.putExtra(ProjectEditionActivity.PROJECT_ID, projectID);
                // The request code is handled in onActivityResult.
                startActivityForResult(intent, ProjectEditionActivity.PROJECT_RESPONSE_CODE);

                break;
            }
            case R.id.menu_delete: {
                deleteProject();
                break;
            }
            case R.id.menu_send: {
                uploadProject();
                break;
            }
            case R.id.menu_save_to_documents: {
                saveProjectToDocuments();
                break;
            }
            case R.id.menu_send_by_mail: {
                sendProjectByMail();
                break;
            }
        }

        return true;
    }

    private void previewPDFFile() {

    }

    private void sendProjectByMail() {
        // The project is read here on the UI thread and handed to the task.
        new ProjectCSVExportTask(this, ProjectExportType.Mail, MiqeBDD.sharedInstance().getProjectObject(projectID)).execute();
    }

    private void saveProjectToDocuments() {
        new ProjectCSVExportTask(this, ProjectExportType.SaveToDocuments, MiqeBDD.sharedInstance().getProjectObject(projectID)).execute();
    }

    private void uploadProject() {
        // Upload is delegated to ServerConnection, with this activity passed as its context.
        ServerConnection.sharedInstance().postProjectProgress(this, MiqeBDD.sharedInstance().getProjectObject(projectID));
    }

    private void deleteProject() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.Globals_info);
        builder.setMessage(R.string.ProjectDetailActivity_deleteProject_message);
        builder.setIcon(android.R.drawable.ic_dialog_info);

        // Only Yes deletes the project, and it also closes this screen; No leaves everything
        // unchanged.
        builder.setPositiveButton(R.string.Globals_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Project.deleteProject(projectID);
                finish();
            }
        });

        builder.setNegativeButton(R.string.Globals_no, null);
        builder.show();
    }

    /**
     * Click handler for a layout button; it opens the same options menu as the menu key.
     */
    public void showMenu(View button) {
        openOptionsMenu();
    }

}
