package com.beldalor.miqeqPCR.survey.editors;

/**
 * Used to put consts that are used by all editors
 *
 */
public class SurveyQuestionEditorConsts {
	// used to store caption value in the activity's extra
	public static final String CAPTION_KEY = "caption";
	// used to store uid value in the activity's extra
	public static final String UID_KEY = "uid";
	// used to store payload value in the activity's extra
	public static final String PAYLOAD_KEY = "payload";
	// used to store editor data value in the activity's extra
	public static final String EDITOR_DATA_KEY = "editorData";
	// used to put response code when starting an editor activity
	public static final int SURVEY_EDITOR_RESPONSE_CODE = 50;
}
