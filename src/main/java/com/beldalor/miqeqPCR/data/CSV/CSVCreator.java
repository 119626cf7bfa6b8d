/*
 * Exports a project's checklist items or nomenclature items as semicolon-separated text into the
 * app's external cache directory and returns the file. It returns null when storage is
 * unavailable, the file cannot be created, or any step throws. Rows come from the MiqeBDD shared
 * instance in two steps: first the project's checklists (or nomenclatures) by project id, then
 * each one's items. Each item row repeats its parent's id and quoted name. The two public methods
 * follow the same steps and differ only in header, file name and queries.
 */
package com.beldalor.miqeqPCR.data.CSV;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.beldalor.miqeqPCR.data.database.MiqeBDD;
import com.beldalor.miqeqPCR.data.model.Project;
import com.beldalor.miqeqPCR.data.model.ProjectChecklist;
import com.beldalor.miqeqPCR.data.model.ProjectChecklistItem;
import com.beldalor.miqeqPCR.data.model.ProjectNomenclature;
import com.beldalor.miqeqPCR.data.model.ProjectNomenclatureItem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class CSVCreator 
{
	/**
	 * Six columns, matching the six fields written per item row.
	 */
	private static final String CHECKLISTS_CSV_FILE_HEADER = "checklistUID;checklistName;checklistItemUID;checklistItemName;checked;essential";
	private static final String NOMENCLATURES_CSV_FILE_HEADER = "nomenclatureUID;nomenclatureName;nomenclatureItemUID;nomenclatureItemName;checked;essential";
	/**
	 * Fixed names, so each export replaces the previous file of the same kind.
	 */
	private static final String CHECKLISTS_CSV_TEMP_FILE = "checklistsCSV.csv";
	private static final String NOMENCLATURES_CSV_TEMP_FILE = "nomenclaturesCSV.csv";

	public static File generateCSVForProjectChecklists(Project aProject, Context context)
	{
		String filesDirectory;
		
		// getExternalCacheDir exists only from API level 8, so older devices get the same path
		// built by hand under Android/data/<package>/cache.
		if (Build.VERSION.SDK_INT < 8) //below FROYO
			filesDirectory =  Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" +
							   File.separator + context.getPackageName() + File.separator + "cache" + File.separator;
		else if (context.getExternalCacheDir() != null)
			filesDirectory = context.getExternalCacheDir().getAbsolutePath();
		else // external storage unavailable
			return null;
		
		(new File(filesDirectory)).mkdirs();
		
		File file = new File(filesDirectory, CHECKLISTS_CSV_TEMP_FILE);
		
		try
		{
			// createNewFile returns false when the file already exists, so the old export is
			// deleted first.
			if (file.exists())
			{
				file.delete();
			}
			
			// A false result means the file could not be created, and the method then returns
			// null.
			if (file.createNewFile())
			{								
				// The writer is closed, and the file flushed, also when a query or write fails.
				try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file)))
				{
					bufferedWriter.write(CHECKLISTS_CSV_FILE_HEADER);
					bufferedWriter.newLine();
					
					//print all project checklists
					for (ProjectChecklist aProjectChecklist : MiqeBDD.sharedInstance().getProjectChecklistsObjects(aProject.getId()))
					{
						// A checklist with no items adds no rows, so the file can contain only the
						// header.
						printProjectChecklist(aProjectChecklist, bufferedWriter);
					}
				}
			}
			else
				file = null;
			
		}
		catch (Exception e) 
		{
			// Any query or write error gives null, but a partly written file stays on disk.
			e.printStackTrace();
			file = null;
		}
		
		return file;
	}

	public static File generateCSVForProjectNomenclatures(Project aProject, Context context)
	{
		String filesDirectory;
		
		if (Build.VERSION.SDK_INT < 8) //below FROYO
			filesDirectory =  Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" +
							   File.separator + context.getPackageName() + File.separator + "cache" + File.separator;
		else if (context.getExternalCacheDir() != null)
			filesDirectory = context.getExternalCacheDir().getAbsolutePath();
		else // external storage unavailable
			return null;
		
		(new File(filesDirectory)).mkdirs();
		
		// Same directory and replacement steps as the checklist export, with the nomenclatures
		// file name.
		File file = new File(filesDirectory, NOMENCLATURES_CSV_TEMP_FILE);
		
		try
		{
			if (file.exists())
			{
				file.delete();
			}
			
			if (file.createNewFile())
			{								
				try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file)))
				{
					bufferedWriter.write(NOMENCLATURES_CSV_FILE_HEADER);
					bufferedWriter.newLine();
					
					//print all nomenclature items
					for (ProjectNomenclature aProjectNomenclature : MiqeBDD.sharedInstance().getProjectNomenclaturesObjects(aProject.getId()))
					{
						// As with checklists, a nomenclature with no items adds no rows.
						printProjectNomenclature(aProjectNomenclature, bufferedWriter);
					}
				}
			}
			else
				file = null;
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			file = null;
		}
		
		return file;
	}
	
	/**
	 * Builds the "checklistID;"name";" prefix once and appends each item's fields. For example,
	 * checklist 12 "Setup" with item 5 "Primer", checked and not essential, gives
	 * 12;"Setup";5;"Primer";true;false.
	 */
	private static void printProjectChecklist(ProjectChecklist aProjectChecklist, BufferedWriter aBufferedWriter) throws IOException
	{		
		//e.g: 1234;"xyz (version 1.2)" + 5678;"This is my version" + true + false
		String commonStringPart = aProjectChecklist.getChecklistID() + ";\"" + aProjectChecklist.getName() + "\";";
		
		// Items are queried by the project checklist's own row id, while the row prints its
		// checklist id; the two are separate values.
		List<ProjectChecklistItem> projectChecklistItems = MiqeBDD.sharedInstance().getProjectChecklistItemsObjects(aProjectChecklist.getId());
		
		for (ProjectChecklistItem projectChecklistItem : projectChecklistItems)
		{
			String printedString = commonStringPart + projectChecklistItem.getChecklistItemID() + ";\"" + projectChecklistItem.getName() + "\";" + Boolean.toString(projectChecklistItem.isChecked()) + ";" + Boolean.toString(projectChecklistItem.isEssential());
						
			aBufferedWriter.write(printedString);
			aBufferedWriter.newLine();
		}
	}
	
	/**
	 * Same row format as printProjectChecklist, using nomenclature ids and names.
	 */
	private static void printProjectNomenclature(ProjectNomenclature aProjectNomenclature, BufferedWriter aBufferedWriter) throws IOException
	{
		//e.g: 1234;"xyz (version 1.2)" + 5678;"This is my version" + true + false
		String commonStringPart = aProjectNomenclature.getNomenclatureID() + ";\"" + aProjectNomenclature.getName() + "\";";
		
		// Queried by the project nomenclature's row id, not by the nomenclature id that is
		// printed.
		List<ProjectNomenclatureItem> projectNomenclatureItems = MiqeBDD.sharedInstance().getProjectNomenclatureItemsObjects(aProjectNomenclature.getId());
		
		for (ProjectNomenclatureItem projectNomenclatureItem : projectNomenclatureItems)
		{
			String printedString = commonStringPart + projectNomenclatureItem.getNomenclatureItemID() + ";\"" + projectNomenclatureItem.getName() + "\";" + Boolean.toString(projectNomenclatureItem.isChecked()) + ";" + Boolean.toString(projectNomenclatureItem.isEssential());
						
			aBufferedWriter.write(printedString);
			aBufferedWriter.newLine();
		}
	}
}
