package com.beldalor.miqeqPCR.survey;

import android.content.Context;
import android.content.Intent;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.survey.questions.SurveyQuestionActivity;
import com.beldalor.miqeqPCR.survey.questions.SurveyQuestionType;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds the survey questions read from the survey plist, the index of the question shown, and the
 * user's answers keyed by question UID.
 */
public class SurveyManager
{
	public static final String SURVEY_DATA_SENT 			= "surveyDataSent";
	public static final String SURVEY_ANSWERED 				= "surveyAnswered";
	public static final String SURVEY_ANSWERS_DATA_FILE 	= "SurveyAnswers";
	
	public static final String TYPE_KEY 					= "type";
	public static final String UID_KEY 						= "uid";
	public static final String ANSWERS_DATA_KEY 			= "answersData";
	public static final String QUESTION_KEY 				= "question";
	public static final String PAYLOAD_KEY 					= "payload";
	public static final String CONDITION_KEY 				= "condition";
	/**
	 * Same text as QUESTION_KEY, but this key is read inside a condition dictionary, not a
	 * question.
	 */
	public static final String CONDITION_QUESTION_KEY 		= "question";
	public static final String CONDITION_VALUE_KEY 			= "value";

	private static SurveyManager sharedInstance				= null;
	
	private List<Map<String,PListObject>>questions;
	private List<String> answeredQuestions;
	private int currentQuestion;
	private Map<String,PListObject> currentQuestionData;
	
	private Map<String,List<Map<String,String>>> userAnswers; 
	
	/**
	 * Singleton instance.
	 * @param context Context.
	 * @return Shared instance of the class.
	 */
	public static SurveyManager sharedInstance(Context context)
	{
		if(sharedInstance == null)
		{
			sharedInstance = new SurveyManager(context);
		}
		return sharedInstance;
	}
	
	/**
	 * Constructor of the class.
	 * @param context Context of the application.
	 */
	public SurveyManager(Context context)
	{
		questions = new LinkedList<Map<String, PListObject>>();
		answeredQuestions = new LinkedList<String>();
		
		// load the survey questions
		PListXMLParser parser = new PListXMLParser();
	    try (InputStream surveyStream = context.getResources().openRawResource(R.raw.survey))
	    {
	    	PListXMLHandler handler = new PListXMLHandler();
			parser.setHandler(handler);
			
			parser.parse(new BufferedInputStream(surveyStream));
			Array rootArray = (Array)handler.getPlist().getRootElement();
	    	
			for (Object o : rootArray.toArray())
			{
				Map<String,PListObject> questionObj = ((Dict)o).getConfigMap();
				questions.add(questionObj);
			}
	    } 
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
		}
	    
	    // load previous user answers
	    try 
	    {
	    	ObjectInputStream in = new ObjectInputStream(context.openFileInput(SurveyManager.SURVEY_ANSWERS_DATA_FILE));
	    	this.userAnswers = (Map<String,List<Map<String,String>>>)in.readObject();
	    	in.close();
		} 
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    	this.userAnswers = new HashMap<String,List<Map<String,String>>>();
		}
	}
	
	/**
	 * Resets the survey form.
	 */
	public void resetSurvey()
	{
		// Requires at least one question; get throws on an empty list.
		this.currentQuestion = 0;
		this.currentQuestionData = this.questions.get(this.currentQuestion);
	}
	
	/**
	 * Builds the Intent displaying the current question.
	 * @param context Context of the application.
	 * @return Created Intent.
	 */
	public Intent currentQuestionIntent(Context context)
	{
		Intent intent = new Intent(context,SurveyQuestionActivity.class);
		intent.putExtra(SurveyQuestionActivity.QUESTION_TYPE, SurveyQuestionType.typeForString(((com.longevitysoft.android.xml.plist.domain.String)this.currentQuestionData.get(TYPE_KEY)).getValue()).getValue());
		
		return intent;
	}
	
	/**
	 * Current question UI.
	 * @return The content of the current question.
	 */
	public String currentQuestion()
	{
		return ((com.longevitysoft.android.xml.plist.domain.String)this.currentQuestionData.get(QUESTION_KEY)).getValue();
	}
	
	/**
	 * Current UID.
	 * @return UID of the current question.
	 */
	public String currentQuestionUID()
	{
		return ((com.longevitysoft.android.xml.plist.domain.String)this.currentQuestionData.get(UID_KEY)).getValue();
	}

	/**
	 * Provide an array of possible answers for the current question.
	 * @return Array of map of the answers data informations, contains all the values needed for building the list in the UI.
	 */
	@SuppressWarnings("rawtypes")
	public List<Map<String,String>> currentQuestionAnswersData()
	{
		List<Map<String,String>> result = new LinkedList<Map<String,String>>();
		
		Array array = (Array)this.currentQuestionData.get(ANSWERS_DATA_KEY);
		
		for (Object o : array.toArray())
		{
			Map<String,PListObject> answerObj = ((Dict)o).getConfigMap();
			
			Map<String,String> tmpMap = new HashMap<String, String>();
			for(String s : answerObj.keySet())
			{
				tmpMap.put(s, ((com.longevitysoft.android.xml.plist.domain.String)answerObj.get(s)).getValue());
			}
			
			result.add(tmpMap);
		}
		
		return result;
	}
	
	/**
	 * Moves to the next question to display.
	 */
	@SuppressWarnings("rawtypes")
	public void nextQuestion()
	{
		// Records the UID before moving, so previousQuestion can return to it.
		this.answeredQuestions.add(((com.longevitysoft.android.xml.plist.domain.String)this.currentQuestionData.get(UID_KEY)).getValue());
		
		// move to next question
		Array conditions;
		// Skips every question that has a non-empty condition list and none of its conditions met.
		// A missing or empty list always shows the question. There is no bound check: callers must
		// check hasMoreQuestions first, which is true only when a later question will be shown.
		do
		{
			this.currentQuestion++;
			this.currentQuestionData = this.questions.get(this.currentQuestion);
			
			// test next question conditions
			conditions = (Array)this.currentQuestionData.get(CONDITION_KEY);
		}
		while(conditions != null && conditions.size() != 0 && !this.checkConditions(conditions)); // while conditions are not respected
	}
	
	/**
	 * Goes back to the previous question.
	 */
	public void previousQuestion()
	{
		this.currentQuestion = 0;
		String lastQuestion = this.answeredQuestions.get(this.answeredQuestions.size()-1);
		
		for(Map<String,PListObject> questionData : this.questions)
		{
			String currentUID = ((com.longevitysoft.android.xml.plist.domain.String)questionData.get(UID_KEY)).getValue();
			if(currentUID.equals(lastQuestion))
			{
				this.currentQuestionData = questionData;
				break;
			}
			this.currentQuestion++;
		}
		
		this.answeredQuestions.remove(this.answeredQuestions.size()-1);
	}
	
	/**
	 * Checks a serie of conditions.
	 * @param conditions Conditions to check.
	 * @return True if one of the given conditions have been respected, false if none of the conditions have been respected.
	 */
	@SuppressWarnings("rawtypes")
	private boolean checkConditions(Array conditions)
	{
		boolean result = false;
		
		for (Object condition : conditions)
		{
			// one of the condition is respected
			if(result || this.checkCondition((Dict)condition))
				result = true;
			else // fails to check this condition
				result = false;
		}
		
		return result;
	}
	
	/**
	 * Checks one condition.
	 * @param condition Condition to check.
	 * @return True if condition has been respected, false instead.
	 */
	private boolean checkCondition(Dict condition)
	{
		// A condition holds when any saved answer to the referenced question has a uid equal to
		// its value.
		String uid = condition.getConfiguration(CONDITION_QUESTION_KEY).getValue();
		String left = condition.getConfiguration(CONDITION_VALUE_KEY).getValue();
		
		List<Map<String,String>> userAnswer = this.userAnswers.get(uid);
		
		if(userAnswer != null)
		{
			for (Map<String,String> answerMap : userAnswer)
			{
				if(answerMap.get(UID_KEY).equals(left))
					return true;
			}
		}
		
		// if no user answers available => NO
		return false;
	}
	
	/**
	 * Save the user answers to the current question.
	 * @param answerMap Answer map. Must contain at least the following key. value pairs : {"uid": UID of the answer} at least.
	 */
	public void saveCurrentUserAnswer(List<Map<String,String>> answerMap)
	{
		String questionUID = ((com.longevitysoft.android.xml.plist.domain.String)this.currentQuestionData.get(UID_KEY)).getValue();
		
		this.userAnswers.put(questionUID, answerMap);
	}
	
	/**
	 * Retrieves the answer data for the current question.
	 * @return Answer data, null if no data has been attached to the current question.
	 */
	public List<Map<String,String>> currentUserAnswer()
	{
		String questionUID = ((com.longevitysoft.android.xml.plist.domain.String)this.currentQuestionData.get(UID_KEY)).getValue();
		return this.userAnswers.get(questionUID);
	}
	
	/**
	 * Are there more questions in the survey ?
	 * @return True if a later question has its conditions met (or none), false instead.
	 */
	@SuppressWarnings("rawtypes")
	public boolean hasMoreQuestions()
	{
		// Looks past the later questions that nextQuestion would skip, so it never runs past the last.
		for (int next = this.currentQuestion + 1; next < this.questions.size(); next++)
		{
			Array conditions = (Array)this.questions.get(next).get(CONDITION_KEY);
			if (conditions == null || conditions.size() == 0 || this.checkConditions(conditions))
				return true;
		}
		return false;
	}
	
	/**
	 * Saves the user results in file.
	 * @param context Context to save the file.
	 */
	public void saveSurveyResult(Context context)
	{
		try 
		{
			// The file is overwritten, not appended. On IOException the previous file content is
			// not guaranteed.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(SurveyManager.SURVEY_ANSWERS_DATA_FILE,Context.MODE_PRIVATE));
			out.writeObject(this.userAnswers);
			out.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
}
