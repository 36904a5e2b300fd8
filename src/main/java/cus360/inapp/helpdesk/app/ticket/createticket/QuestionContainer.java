/*
 * Holds one question of a ticket form as plain strings, filled field by field by TicketModel's
 * parser from a question_container JSON object and read back through getters.
 */
package cus360.inapp.helpdesk.app.ticket.createticket;

public class QuestionContainer {

	/**
	 * Set from the "data_field" key; each field below takes its value from the JSON key of the
	 * matching snake_case name.
	 */
	private String dataField;
	private String validation;
	private String answers;
	private String question;
	private String question_id;
	/**
	 * Kept as the server's raw text, not a boolean, so callers must compare strings to decide
	 * whether an answer is needed.
	 */
	private String required;
	/**
	 * Filled from the "e_help_text" key.
	 */
	private String eHelpText;
	private String type;
	private String customValidation;

	public String getDataField() {
		return dataField;
	}

	public void setDataField(String dataField) {
		this.dataField = dataField;
	}

	public String getValidation() {
		return validation;
	}

	public void setValidation(String validation) {
		this.validation = validation;
	}

	public String getAnswers() {
		return answers;
	}

	public void setAnswers(String answers) {
		this.answers = answers;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String geteHelpText() {
		return eHelpText;
	}

	public void seteHelpText(String eHelpText) {
		this.eHelpText = eHelpText;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCustomValidation() {
		return customValidation;
	}

	public void setCustomValidation(String customValidation) {
		this.customValidation = customValidation;
	}

}
