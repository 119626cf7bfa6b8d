package com.beldalor.miqeqPCR.survey.questions;

/**
 * The numbers are the QUESTION_TYPE intent extra values; typeForValue maps them back.
 */
public enum SurveyQuestionType {

	form(0),
	multichoices(1),
	singlechoice(2);
	
	// holds the value to pull
	private int _value;

	/**
	 * Constructor to set the value
	 * @param value
	 */
	private SurveyQuestionType(final int value) {
		_value = value;
	}

	/**
	 * Static method to get the proper enum value based on int value
	 * @param value
	 * @return SurveyQuestionType enum value, or null if unknown
	 */
	public static SurveyQuestionType typeForValue (int value) {
		// Any value outside 0 to 2 yields null.
		switch(value) {
		case 0:
			return SurveyQuestionType.form;
		case 1:
			return SurveyQuestionType.multichoices;
		case 2:
			return SurveyQuestionType.singlechoice;
		default:
			return null;

		}
	}

	/**
	 * Static method to get the proper enum value based on string value
	 * @param string
	 * @return SurveyQuestionType enum value, or null if unknown
	 */
	public static SurveyQuestionType typeForString (String string) {
		// The match is case-sensitive and uses "multiChoices" and "singleChoice", which differ
		// from the constant names. A null string throws.
		if(string.equals("form")) {
			return SurveyQuestionType.form;
		}
		else if(string.equals("multiChoices")) {
			return SurveyQuestionType.multichoices;
		}
		else if(string.equals("singleChoice")) {
			return SurveyQuestionType.singlechoice;
		}
		else {
			return null;
		}
	}

	/**
	 * Get the int value
	 * @return int value
	 */
	public int getValue() {
		return _value;
	}

}
