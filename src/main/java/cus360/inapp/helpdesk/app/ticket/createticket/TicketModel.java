/*
 * Parses a server reply for a ticket form into a success flag, the raw response, the form's JSON
 * text, its form id and a list of QuestionContainer objects, one per entry of the form array.
 * Parsing runs once from the constructor, and the getters then return the results. A JSON error is
 * printed and stops parsing where it happened, so fields not yet reached keep their earlier
 * values.
 */
package cus360.inapp.helpdesk.app.ticket.createticket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketModel {

	/**
	 * Raw reply text; when null, parsing is skipped and every field keeps its initial value.
	 */
	private String mStrResponse = null;

	private String success = null;
	private String response = null;
	private String form = null;
	private String formId = null;

	/**
	 * Starts empty, so a failed reply or one with no questions yields an empty list.
	 */
	private ArrayList<QuestionContainer> questionContainers = new ArrayList<QuestionContainer>();

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public ArrayList<QuestionContainer> getArrList() {
		return questionContainers;
	}

	public void setArrList(ArrayList<QuestionContainer> arrList) {
		this.questionContainers = arrList;
	}

	public TicketModel(String strResonse) {
		this.mStrResponse = strResonse;
		parseResponse();
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public void parseResponse() {

		if (mStrResponse != null) {

			try {
				// General JSONObject Containing
				// 1. serverResponseJson.getString("success")
				// 2. serverResponseJson.getString("response")
				JSONObject serverResponseJson = new JSONObject(mStrResponse);

				setSuccess(serverResponseJson.getString("success"));

				// Only the exact text "true" counts as success; any other value leaves response,
				// form, id and list unset.
				if (getSuccess().equals("true")) {
					setResponse(serverResponseJson.getString("response"));
					// The response value holds a nested JSON object as text, so it is parsed a
					// second time.
					JSONObject formJson = new JSONObject(serverResponseJson.getString("response"));
					setForm(formJson.getString("form"));
					setFormId(formJson.getString("form_id"));

					// The form is a JSON array stored as text; an empty string skips question
					// parsing.
					if (!getForm().isEmpty()) {
						// Containing JSONARRAY
						// 1.getForm()
						JSONArray questionContainerJsonArr = new JSONArray(getForm());

						if (questionContainerJsonArr.length() > 0) {

							ArrayList<QuestionContainer> tempQuestionContainers = new ArrayList<QuestionContainer>();

							for (int i = 0; i < questionContainerJsonArr.length(); i++) {
								JSONObject jsonQuestionContainer = questionContainerJsonArr.getJSONObject(i);
								// Converting the value to text and parsing it again accepts both a
								// nested object and a JSON string.
								JSONObject row = new JSONObject(jsonQuestionContainer.get("question_container").toString());

								// ///////////////////////////////
								// ParseJSON
								QuestionContainer questionContainer = new QuestionContainer();

								// All nine keys must be present; a missing one throws and abandons
								// the whole list.
								questionContainer.setDataField(row.getString("data_field"));
								questionContainer.setValidation(row.getString("validation"));
								questionContainer.setAnswers(row.getString("answers"));
								questionContainer.setQuestion(row.getString("question"));
								questionContainer.setQuestion_id(row.getString("question_id"));
								questionContainer.setRequired(row.getString("required"));
								questionContainer.seteHelpText(row.getString("e_help_text"));
								questionContainer.setType(row.getString("type"));
								questionContainer.setCustomValidation(row.getString("custom_validation"));
								// /////////////////////////////////

								tempQuestionContainers.add(questionContainer);
							}
							// Replaces the field only after every entry has parsed, so a failure
							// part way keeps none of the questions.
							setArrList(tempQuestionContainers);
						}
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
