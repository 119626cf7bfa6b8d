/*
 * Sends survey answers and project progress to a remote web service as form-encoded JSON.
 * postSurveyResult reads the saved answer map from a private file and rebuilds it as a JSON array.
 * It posts that array on a new thread and marks the survey as sent in preferences only when the
 * server replies OK. The project methods run ProjectStatusUploadTask, which shows a progress
 * dialog, posts the project's progress data in the background and then reports success or failure
 * in an alert. Both paths wrap their payload with computeDataWithPayload and send it through
 * postJsonStringToServer.
 */
package com.beldalor.miqeqPCR.data.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.beldalor.miqeqPCR.MiqeActivity;
import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.data.model.Project;
import com.beldalor.miqeqPCR.survey.SurveyManager;

import java.io.ObjectInputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConnection {

	
	/**
	 * Top-level keys of the JSON object built by computeDataWithPayload; the payload goes under
	 * DATA_KEY, which is also used as the form field name.
	 */
	public static final String DATA_KEY = "data",
						APP_VERSION_KEY = "appVersion",
						USER_ID_KEY = "userID",
						DEVICE_TYPE_KEY = "deviceType",
						DEVICE_VERSION_KEY = "deviceVersion",
						DEVICE_OS_KEY = "deviceOS",
						DEVICE_PLATFORM_KEY = "devicePlatform";
	
	/**
	 * These paths are appended directly to SERVER_URL, so any URL set through the system property
	 * needs a trailing slash.
	 */
	public static final String PROJECT_STATUS_ACTION = "ws/projectStatus.php",
			SURVEY_ACTION = "ws/survey.php";
	
	/**
	 * Keys of each survey array entry: a question ID with its list of answers, each answer holding
	 * an answer ID and an optional user payload.
	 */
	public static final String DATA_SURVEY_ANSWERS_KEY = "answers",
			DATA_SURVEY_ANSWER_ID_KEY = "answerID",
			DATA_SURVEY_QUESTION_ID_KEY = "questionID",
			DATA_SURVEY_PAYLOAD_KEY = "userPayload";
	
	// The miqe.serverURL system property points the uploads at another server, such as the
	// stand-in in stubs/.
	public static final String SERVER_URL = System.getProperty("miqe.serverURL", "http://miqe-server.example/");
	
	
	/**
	 * Shared singleton instance
	 */
	private static final ServerConnection sharedInstance = new ServerConnection();
	public static final ServerConnection sharedInstance() {return sharedInstance;}
	
	
	/**
	 * Reads the answers map, keyed by question ID, from the survey file; any read or cast failure
	 * leaves it null and nothing is sent. Each question becomes {questionID, answers:[{answerID,
	 * userPayload?}]} in the array. The post runs on a plain background thread, so this method
	 * returns before the upload ends and reports no result to the caller.
	 */
	public void postSurveyResult(Context context) {
		Map<String, List<Map<String, String>>> userAnswers = null;
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(context.openFileInput(SurveyManager.SURVEY_ANSWERS_DATA_FILE));
			userAnswers = (Map<String, List<Map<String, String>>>) ois.readObject();
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		if (userAnswers != null) {
			JSONArray surveyData = new JSONArray();
			try {
				for (String key : userAnswers.keySet()) {
					List<Map<String, String>> answers = userAnswers.get(key);
					JSONArray tmpAnswers = new JSONArray();
					JSONObject dic = new JSONObject();
					dic.put(DATA_SURVEY_QUESTION_ID_KEY, key);
					for (Map<String, String> answer : answers) {
						JSONObject dicAnswer = new JSONObject();
						dicAnswer.put(DATA_SURVEY_ANSWER_ID_KEY, answer.get(SurveyManager.UID_KEY));
						
						String payload = answer.get(SurveyManager.PAYLOAD_KEY);
						// The payload key is written only when the answer has one, so answers
						// without a payload carry just their ID.
						if (payload != null)
							dicAnswer.put(DATA_SURVEY_PAYLOAD_KEY, payload);
						
						tmpAnswers.put(dicAnswer);
					}
					dic.put(DATA_SURVEY_ANSWERS_KEY, tmpAnswers);
					surveyData.put(dic);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON error abandons the whole upload rather than sending partial survey data.
				return;
			}
			
			
			final String jsonString = computeDataWithPayload(context, surveyData);
			
			if (jsonString != null) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The sent flag is set only on a 200 reply whose body is exactly OK; any
						// failure leaves it untouched.
						if(postJsonStringToServer(jsonString, SURVEY_ACTION)) {
							SharedPreferences preferences = context.getSharedPreferences(MiqeActivity.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean(SurveyManager.SURVEY_DATA_SENT, true);
							editor.commit();
						}
					}
				}).start();
			}
		}
	}
	
	/**
	 * Runs the upload as an AsyncTask, so this must be called on the UI thread; the result dialog
	 * gets no button here.
	 */
	public void postProjectProgress(Activity context, Project aProject) {
		ProjectStatusUploadTask task = new ProjectStatusUploadTask(context, false);
		task.execute(aProject);
	}
	
	/**
	 * Same upload, but the result dialog gets an OK button that finishes the given activity,
	 * whether the upload succeeded or failed.
	 */
	public void postProjectProgressAndFinish(Activity context, Project aProject) {
		ProjectStatusUploadTask task = new ProjectStatusUploadTask(context, true);
		task.execute(aProject);
	}
	
	
	/**
	 * Returns true only when the server answers HTTP 200 with a body of exactly OK; any other
	 * status, body or thrown exception gives false. It blocks while the request runs, so both
	 * callers invoke it off the UI thread.
	 */
	private boolean postJsonStringToServer(String data, String action) {
		boolean result = false;
		try {
		HttpClient hc = new DefaultHttpClient();
            HttpPost post = new HttpPost(SERVER_URL + action);
            post.setEntity(new StringEntity(data, "UTF-8"));
            // The body is the "data=<URL-encoded json>" string from computeDataWithPayload, sent
            // with a form content type.
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse rp = hc.execute(post);
            if(rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
               if (EntityUtils.toString(rp.getEntity()).equals("OK"))
            	   result = true;
            }
         
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * This function returns a String representation of a JSONObject containing user payload with additional data
	 * */
	private String computeDataWithPayload(Context context, Object payload) {
		// The app version falls back to 1.0 when the preference is missing; the user ID is the
		// device's ANDROID_ID.
		SharedPreferences preferences = context.getSharedPreferences(MiqeActivity.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		String appVersion = preferences.getString(MiqeActivity.APPLICATION_VERSION, "1.0");
		String userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		if (userId == null) { // Happens only with emulators
			userId = "Emulator";
		}
		
		String deviceType = Build.MODEL;
		String deviceVersion = Build.PRODUCT;
		String deviceOS = Build.VERSION.RELEASE;
		
		JSONObject object = new JSONObject();
		try {
			object.put(APP_VERSION_KEY, appVersion);
			object.put(USER_ID_KEY, userId);
			object.put(DEVICE_TYPE_KEY, deviceType);
			object.put(DEVICE_VERSION_KEY, deviceVersion);
			object.put(DEVICE_OS_KEY, deviceOS);
			object.put(DEVICE_PLATFORM_KEY, "Android");
			// The payload is nested as a JSON value (an array for surveys), not as a quoted
			// string.
			object.put(DATA_KEY, payload);
		} catch (JSONException e) {
			e.printStackTrace();
			// A null return makes postSurveyResult skip the upload.
			return null;
		}
		
		// URL-encoded, as the form content type asks, so '&', '+' and '%' reach the server intact.
		String jsonString = DATA_KEY + "=" + Uri.encode(object.toString());
		return jsonString;
	}
	
	
	// Tasks
	// Upload project status to the server
	private class ProjectStatusUploadTask extends AsyncTask<Project, Void, Boolean> {
		private ProgressDialog progressDialog;
		private Activity context;
		/**
		 * Decides whether the result dialog's OK button finishes the activity.
		 */
		boolean finishActivityOnCompletion;
		
		private ProjectStatusUploadTask(Activity context, boolean aFinishActivityOnCompletion) {
			this.context = context;
			this.finishActivityOnCompletion = aFinishActivityOnCompletion;
		}
		
		@Override
        protected void onPreExecute() 
		{
			Resources resources = context.getResources();
			// Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
			// it.
			progressDialog = ProgressDialog.show(context, resources.getText(R.string.Globals_info), resources.getText(R.string.ServerConnection_uploadingProject_message), true, false);
	        progressDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Project... project) {
			// Only the first project passed to execute is uploaded.
			String dataString = computeDataWithPayload(context, project[0].projectProgressData());
			
			return postJsonStringToServer(dataString, PROJECT_STATUS_ACTION);
		}
		
		@Override
        protected void onPostExecute(Boolean result) 
		{ 
			// Dismissed before the alert is built, whatever the result.
			progressDialog.dismiss();
			
			// Create info dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			if (result) {
				builder.setTitle(R.string.Globals_info);
				builder.setMessage(R.string.ServerConnection_projectUploadSuccess_message);
				builder.setIcon(android.R.drawable.ic_dialog_info);
			} else {
				builder.setTitle(R.string.Globals_error);
				builder.setMessage(R.string.ServerConnection_projectUploadDidFail_message);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
			}
			
			if (finishActivityOnCompletion) {
				builder.setPositiveButton(R.string.Globals_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.finish();
					}
				});
			}
			
			builder.show();
		}
		
		
	}

}
