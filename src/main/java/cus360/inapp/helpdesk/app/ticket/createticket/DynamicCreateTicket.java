/*
 * Builds a helpdesk ticket form at runtime from a form definition fetched over the network, checks
 * the user's answers, and posts them back as a new ticket. onCreateView calls init, which starts
 * AsyctaskFetchHelpdeskForm only when the access token is verified; the reply is parsed into
 * mTicketForm, and manipulateUi adds a label, an input and a hidden error view for each question
 * to mLinearLayout. The save icon in the action bar calls loopQuestionsPart2, which walks those
 * inputs in order, reads each question from the view's tag and fills mAnswer with keys "queId_"
 * plus the question id. AsyctaskSaveHelpdeskForm then posts mAnswer, and openThankYouPage reads
 * the reply. Choice dialogs, the date and time pickers and the file upload result put their values
 * into shared maps or into the input's text, and the walk reads them from there.
 */
package cus360.inapp.helpdesk.app.ticket.createticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.customer360coresdk.base.HomerLibs.ConsumerEmailFetcher;
import com.customer360coresdk.base.HomerLibs.HomerAlertBoxUtils;
import com.customer360coresdk.base.HomerLibs.HomerLogger;
import com.customer360coresdk.base.HomerLibs.HomerNetworkApis;
import com.customer360coresdk.base.HomerLibs.HomerSharedPrefrenceHelper;
import com.customer360coresdk.base.HomerLibs.HomerValidation;

import cus360.inapp.helpdesk.R;
import cus360.inapp.helpdesk.app.AppConstants;
import cus360.inapp.helpdesk.app.Cus360;
import cus360.inapp.helpdesk.app.thankyou.ActivityThankYou;
import cus360.inapp.helpdesk.base.ActivityCustomerBase;
import cus360.inapp.helpdesk.base.CustomizingMessage;
import cus360.inapp.helpdesk.base.FragmentCustomerBase;
import cus360.inapp.helpdesk.base.HomerLibs.ApiHelper;
import cus360.inapp.helpdesk.widget.ActionItem;
import cus360.inapp.helpdesk.widget.EditTextWithClearButton;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicCreateTicket extends FragmentCustomerBase
{

	/**
	 * Root of the inflated ticket_form layout, kept so that the fetch task can hand it to
	 * manipulateUi.
	 */
	private View mVRootView;
	public static final String mStrTagDynamicCreateTicket = "FragDynamicCreateTicket";

	/**
	 * Takes no arguments, so the fragment starts with no form; the form arrives through init once
	 * the view exists.
	 */
	public static DynamicCreateTicket newInstance()
	{
		return new DynamicCreateTicket();
	}

	/**
	 * The host activity, cast in onAttach, so a host that is not a FragmentActivity fails there
	 * with a ClassCastException.
	 */
	private FragmentActivity mContext;

	@Override
	public void onAttach(Activity activity)
	{
		// The cast comes before super.onAttach, so the field is already set when the base class
		// handles the attach.
		this.mContext = (FragmentActivity) activity;

		super.onAttach(mContext);
	}

	private ViewGroup	container	= null;

	private ActionItem	mAiSubmit;
	/**
	 * Holds every generated form row; the validation walk reads only its direct children, so each
	 * input must be added here directly and not inside a wrapper.
	 */
	LinearLayout		mLinearLayout;
	LinearLayout		mLinearLayoutRootParent;
	LinearLayout		fileUploadLayout;
	private ScrollView	mRootLayoutScrollView;
	/**
	 * Shown in place of the scroll view when the form cannot be loaded; a tap on it goes to
	 * onClick, which retries.
	 */
	RelativeLayout		mRetryWrapper;

	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		this.container = container;
		// Inflated with a null parent; the container is kept in a field instead.
		final View v = inflater.inflate(R.layout.ticket_form, null);

		mVRootView = v;
		mLinearLayoutRootParent = (LinearLayout) v.findViewById(R.id.rootParent);
		// Color.parseColor throws IllegalArgumentException for a string it cannot read, so the
		// configured background must be a colour string it accepts.
		if (Cus360.getmBackgroundColor() != null) mLinearLayoutRootParent.setBackgroundColor(Color.parseColor(Cus360.getmBackgroundColor()));
		mLinearLayout = (LinearLayout) v.findViewById(R.id.rootLayout);
		mRootLayoutScrollView = (ScrollView) v.findViewById(R.id.rootLayoutScrollView);

		mRetryWrapper = (RelativeLayout) v.findViewById(R.id.cus_atlftl_rl_RetryWrapper);

		mRetryWrapper.setOnClickListener(this);
		// Runs on every view creation, so a recreated view fetches the form again.
		init();
		return v;
	}

	/**
	 * Gates the network fetch on the stored token check; an unverified token goes straight to the
	 * retry view, which also shows the no-connection toast.
	 */
	private void init()
	{
		boolean isVerified = Cus360.hasAccessTokenBeenVerifiedSuccesfully(getActivity());
		Log.d(TAG, "isVerified: " + isVerified);
		if (isVerified)
		{
			new AsyctaskFetchHelpdeskForm().execute();
		}
		else
		{
			showRetryView(true);
		}
	}

	/**
	 * Inner, non-static task, so it writes the fragment's mStrResponse and mPdialog fields
	 * directly; doInBackground fills the response and onPostExecute builds the UI on the main
	 * thread.
	 */
	class AsyctaskFetchHelpdeskForm extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Stays false when the device is offline, which lets onPostExecute tell a missing
		 * connection apart from a fetch that returned nothing.
		 */
		private boolean	isInternetAvailable	= false;

		@Override
		protected void onPreExecute()
		{
			// The dialog goes into the shared mPdialog field; the save task reuses that field, so
			// only the most recently shown dialog can be dismissed through it.
			mPdialog = ProgressDialog.show(getActivity(), "", "loading...", true);

		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			if (HomerNetworkApis.isOnline())
			{
				// Set on the worker thread and read in onPostExecute; the flag is set only after
				// the call returns.
				mStrResponse = ApiHelper.fetchHelpdeskForm(getActivity());
				isInternetAvailable = true;		
				
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{

			if (isInternetAvailable)
			{
				showRetryView(false);
				// When online but the response is null, the retry view stays hidden and no form is
				// built; the progress dialog is still dismissed below.
				if (mStrResponse != null)
				{
					try
					{
						// Clears earlier rows so a retry does not add the form twice, and starts a
						// fresh mAnswer, which drops answers and attachments from the previous
						// form.
						mLinearLayout.removeAllViews();
						mAnswer = new HashMap<String, String>();
						// A parse failure here is caught and printed, which leaves an empty form
						// and no submit wiring.
						mTicketForm = new TicketModel(mStrResponse);
						manipulateUi(mVRootView);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				showRetryView(true);
				HomerAlertBoxUtils.getAlertDialogBox(getActivity(), "Please check your internet Connection!!!","No Network");
			}

			// Runs on both branches, so the loading dialog closes whether or not the form was
			// built.
			mPdialog.dismiss();

		}

	}

	/**
	 * true hides the form and shows the retry view plus a toast; false does the reverse with no
	 * toast.
	 */
	private void showRetryView(boolean showHide)
	{
		mRootLayoutScrollView.setVisibility(showHide ? View.GONE : View.VISIBLE);
		
		mRetryWrapper.setVisibility(showHide ? View.VISIBLE : View.GONE);
		if(showHide)
		{
			showNoInternetConnectionToastMessage();
		}

	}

	/**
	 * Raw form definition from the last fetch, parsed into mTicketForm in onPostExecute.
	 */
	private String		mStrResponse	= null;
	TicketModel			mTicketForm		= null;
	ProgressDialog		mPdialog;
	private static final String TAG = "DynamicCreateTicket";
	
	/**
	 * Posts the collected answers for the current form id; the constructor keeps the map it is
	 * given, which is the fragment's own mAnswer object and not a copy.
	 */
	class AsyctaskSaveHelpdeskForm extends AsyncTask<Void, Void, Void>
	{
		private HashMap<String, String>	mAnswer		= new HashMap<String, String>();
		private String					result		= null;
		/**
		 * Distinguishes "no connection" from "server reply could not be parsed" in onPostExecute,
		 * which shows a different alert for each.
		 */
		private boolean                 isOnline = false;
		public AsyctaskSaveHelpdeskForm(HashMap pAnswer)
		{
			this.mAnswer = pAnswer;
		}

		@Override
		protected void onPreExecute()
		{
			mPdialog = ProgressDialog.show(getActivity(), "", "Please wait... Processing request...", true);
		}
		@Override
		protected Void doInBackground(Void... voids)
		{
			if (HomerNetworkApis.isOnline())
			{
				// Uses the form id of the form last parsed by the fetch task, so a save needs a
				// successful fetch first.
				result = ApiHelper.saveHelpdeskForm(getActivity(), mAnswer,
						mTicketForm.getFormId());
				isOnline =true;

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{

			// Dismissed before the reply is inspected, so the alert dialogs below are not shown
			// under the progress dialog.
			mPdialog.dismiss();

			if(isOnline){
				try {

					// Checks that the reply is JSON whose "response" field is itself a JSON
					// string; any failure jumps to the catch and shows the generic error, and
					// openThankYouPage is reached only when both parses succeed.
					JSONObject jsonObject 				= new JSONObject(result);
					JSONObject jsonSaveResponse 		= new JSONObject(jsonObject.getString("response"));
					Log.d(TAG,"jsonSaveResponse: "+jsonSaveResponse);
					HomerLogger.d("response for createticket is ::" + result);
					openThankYouPage(result);
				}
				catch (Exception e) {

					e.printStackTrace();
					HomerAlertBoxUtils.getAlertDialogBox(getActivity(), "Error while creating ticket.").show();
				}
			}else{
				HomerAlertBoxUtils.getAlertDialogBox(getActivity(), "Please check your internet connection.").show();
			}
		}

	}

	@Override
	public void performSubclassWork()
	{
		CustomizingMessage.setHeaderTitle("createTicket");
		super.performSubclassWork();
	}
	/**
	 * Reads "success" first, then the nested "response" JSON and its "display_id". Because success
	 * is read first, a reply with success true but no display_id still reaches the thank-you
	 * branch with an empty reference; a reply that fails before success is read keeps it false and
	 * shows the error alert.
	 */
	public void openThankYouPage(String response)
	{


		Boolean mSuccess = false;
		String mTicketDisplayId	= "";
		try {
			JSONObject mJsonResponse  = new JSONObject(response);
			mSuccess 		= mJsonResponse.getBoolean("success");	
			JSONObject mJsonServerResponse  = new JSONObject(mJsonResponse.getString("response"));	
			mTicketDisplayId = mJsonServerResponse.getString("display_id");	


		} catch (Exception e) {

			e.printStackTrace();
		}
		if(! mSuccess)
		{
			HomerAlertBoxUtils.getAlertDialogBox(getActivity(), "Error while creating ticket.").show();	
		}
		else
		{
			// commit writes the preference synchronously, so the reference number is stored before
			// ActivityThankYou starts.
			HomerSharedPrefrenceHelper.getPref(getActivity()).edit().putString("ThankyouPageRefNo", mTicketDisplayId).commit();
			getActivity().startActivity(new Intent(getActivity(), ActivityThankYou.class));
			// Only an ActivityCustomerBase host is finished; any other host stays on the back
			// stack under the thank-you screen.
			if (getActivity() instanceof ActivityCustomerBase) getActivity().finish();	
		}

	}

	/**
	 * Picks a builder by each question's data field: "select" uses the same single-choice dialog
	 * as "radio", and an unrecognised data field adds nothing for that question. The submit action
	 * is wired only when the form has at least one question.
	 */
	private void manipulateUi(View v)
	{

		ArrayList<QuestionContainer> mArrQuestionContainer = mTicketForm.getArrList();
		if (mArrQuestionContainer.size() > 0)
		{
			for (final QuestionContainer questionContainer : mArrQuestionContainer)
			{

				if (questionContainer.getDataField().equals("textinput"))
				{
					addTextInput(questionContainer);
				}
				else if (questionContainer.getDataField().equals("textarea"))
				{
					addTextArea(questionContainer);
				}
				else if (questionContainer.getDataField().equals("checkbox"))
				{
					addCheckBox(questionContainer);
				}
				else if (questionContainer.getDataField().equals("radio"))
				{
					addRadioButton(questionContainer);
				}
				else if (questionContainer.getDataField().equals("fileupload"))
				{
					addUploadFile(questionContainer);
				}
				else if (questionContainer.getDataField().equals("select"))
				{
					addRadioButton(questionContainer);
				}
				else if (questionContainer.getDataField().equals("time"))
				{
					addTimePicker(questionContainer);
				}
				else if (questionContainer.getDataField().equals("date"))
				{
					addDatePicker(questionContainer);
				}
			}
			// Called once after all rows exist, so the save listener is not active while the form
			// is still being built.
			addSubmitButton();
		}

	}

	private void addSubmitButton()
	{

		// Switches the action bar from its new-ticket state to the save icon, then replaces the
		// save icon's listener; a rebuilt form installs a new listener over the old one.
		Cus360.mActionBar.enableDisbleNewSaveTicketSubmission(false);
		Cus360.mActionBar.enableDisbleSaveTicketIcon(true);

		Cus360.mActionBar.mSaveTicket.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

				// The keyboard is hidden before validation so that an error view shown near the
				// bottom is not covered.
				imm.hideSoftInputFromWindow(Cus360.mActionBar.mSaveTicket.getWindowToken(), 0);
				loopQuestionsPart2(mLinearLayout);
			}
		});
	}

	/**
	 * Filled during the validation walk from the chat_name and chat_email questions and used after
	 * it to derive a name from the email; these fields are not reset between submit attempts.
	 */
	private String	userChatName			= "";
	private String	userChatEmail			= "";
	private String	questionIdOfUserChatName = "";
	/**
	 * Walks the direct children of parent in layout order. Each input's question comes from its
	 * tag, and its error view is first hidden, then shown again if the input fails. The labelled
	 * loop stops at the first failing question, so only that error is shown and later questions
	 * are not checked; answers already written for earlier questions stay in mAnswer. The form is
	 * posted only when the whole walk finishes with no error.
	 */
	private void loopQuestionsPart2(ViewGroup parent)
	{

		final String errorMessage 				= "This field can not be blank";
		String errorMessageEmail 			= "Please enter valid email address";

		Boolean hasError = false;

		ArrayList<String> mAllChAnswerValues = new ArrayList<String>();
		loop: for (int i = 0; i < parent.getChildCount(); i++)
		{
			View child = parent.getChildAt(i);
			if (child instanceof EditText)
			{

				EditText obj = (EditText) child;

				QuestionContainer questionContainer = (QuestionContainer) obj.getTag();

				String answer = obj.getText().toString().trim();

				// Hides this question's error first so that an error from an earlier attempt
				// disappears once the field passes.
				showHideErrorTextView(parent, questionContainer, errorMessage, false);
				// Choice fields show the picked label as text, and the id is looked up in
				// mRadioButtonAnswer. Example: the user picks "Low" for question 12, whose
				// answer_id is 3, so the map holds "Low_12" -> "3" and mAnswer gets "queId_12" ->
				// "3"; with no pick the key misses and "" is stored.
				if (questionContainer.getType().equals("radio") || questionContainer.getType().equals("select") || questionContainer.getType().equals("ticket_type"))
				{

					String key = answer + "_" + questionContainer.getQuestion_id();
					mAnswer.put(commonAnswerKey + questionContainer.getQuestion_id(), mRadioButtonAnswer.get(key) != null ? mRadioButtonAnswer.get(key) : "");

					if (mRadioButtonAnswer.get(key) == null && questionContainer.getRequired().equals("true"))
					{
						showHideErrorTextView(parent, questionContainer, errorMessage, true);
						hasError = true;
						break loop;

					}
				}
				else if (questionContainer.getType().equals("checkbox"))
				{
					// mCheckBoxAnswer maps the joined labels plus "_" plus the question id to the
					// joined ids. Example: labels "A, B" and ids "4, 7" for question 9 split on ",
					// " into a JSON array, so mAnswer gets "queId_9" -> ["4","7"].
					String key = answer + "_" + questionContainer.getQuestion_id();

					if (mCheckBoxAnswer.get(key) != null && ! mCheckBoxAnswer.get(key).equals(""))
					{
						String[] separated = mCheckBoxAnswer.get(key).split(", ");
						if (separated.length > 0)
						{

							JSONArray mArrOptionList = new JSONArray();
							for (int j = 0; j < separated.length; j++)
							{
								mArrOptionList.put(separated[j]);
							}

							mAnswer.put(commonAnswerKey + questionContainer.getQuestion_id(), mArrOptionList.toString());
						}
					}
					else
					{
						// An empty or missing selection leaves this question out of mAnswer; that
						// is an error only when the question is required.
						if (questionContainer.getRequired().equals("true"))
						{

							showHideErrorTextView(parent, questionContainer, errorMessage, true);
							hasError = true;
							break loop;

						}
					}

				}
				else if (questionContainer.getType().equals("ticket_upload_files"))
				{
					// attachments are put into mAnswer by setUploadImage
				}
				else
				{


					// Free-text branch, which also covers the date, time and text inputs: the
					// trimmed text is stored as is, and the chat name and email are noted for use
					// after the loop.
					if (questionContainer.getType().equals("chat_name"))
					{
						userChatName = answer;
						questionIdOfUserChatName = commonAnswerKey + questionContainer.getQuestion_id();
					}
					else if (questionContainer.getType().equals("chat_email"))
					{
						userChatEmail = answer;
					}

					mAnswer.put(commonAnswerKey + questionContainer.getQuestion_id(), answer);

					// The text was trimmed above, so a required field holding only spaces counts
					// as blank.
					if (questionContainer.getRequired().equals("true") && (answer.equals("") || answer.length() <= 0))
					{

						showHideErrorTextView(parent, questionContainer, errorMessage, true);
						hasError = true;
						break loop;

					}

					// Validation values are compared with the literal string "null", which the
					// form uses to mean no validation rule.
					if (! questionContainer.getValidation().equals("null"))
					{
						if (questionContainer.getValidation().equals("email"))
						{

							if (! isValidEmail(questionContainer, obj))
							{

								showHideErrorTextView(parent, questionContainer, errorMessageEmail, true);
								hasError = true;
								break loop;

							}
						}
						else if (questionContainer.getValidation().equals("number"))
						{

							// Numeric checks run only on non-empty text, so an empty optional
							// number field passes.
							if (answer.length() > 0)
							{
								// Example: "-42" passes the pattern, while "4.2" or "12a" fails
								// and shows the "appropriate response" message.
								if (! isNumericTextField(questionContainer, obj))
								{
									errorMessageEmail = "Please enter appropriate response";
									showHideErrorTextView(parent, questionContainer, errorMessageEmail, true);
									hasError = true;
									break loop;
								}
							}

							if (answer.length() > 0)
							{
								if (! questionContainer.getCustomValidation().equals("null"))
								{
									// Example: with custom validation {"noOfDigit":"10"} and an
									// answer of "98765", the method returns 10 and the message
									// reads "Number cannot be less than 10 digits"; a long enough
									// answer returns 0.
									int value = isValidNumberOfDigits(questionContainer, obj);
									if (value != 0)
									{
										errorMessageEmail = "Number cannot be less than " + value + " digits";
										showHideErrorTextView(parent, questionContainer, errorMessageEmail, true);
										hasError = true;
										break loop;
									}
								}
							}
						}
					}
				}

			}
			else if (child instanceof CheckBox)
			{
				// Records each checked box as "questionId_viewId" so the ids can be grouped per
				// question after the walk.
				CheckBox obj = (CheckBox) child;
				QuestionContainer questionContainer = (QuestionContainer) obj.getTag();

				if (obj.isChecked())
				{
					mAllChAnswerValues.add(questionContainer.getQuestion_id() + "_" + obj.getId());
				}

				showHideErrorTextView(parent, questionContainer, errorMessage, false);
				if (questionContainer.getRequired().equals("true") && ! mArrQuestionIds.containsValue(questionContainer.getQuestion_id()))
				{

					showHideErrorTextView(parent, questionContainer, errorMessage, true);
					hasError = true;
					break loop;

				}
			}
			else if (child instanceof RadioGroup)
			{
				RadioGroup obj = (RadioGroup) child;
				QuestionContainer questionContainer = (QuestionContainer) obj.getTag();
				// getCheckedRadioButtonId gives -1 when nothing is checked; in that case no answer
				// is stored and a required question fails.
				int answerId = obj.getCheckedRadioButtonId();
				if (answerId != - 1)
				{
					mAnswer.put(commonAnswerKey + questionContainer.getQuestion_id(), answerId + "");
				}

				showHideErrorTextView(parent, questionContainer, errorMessage, false);

				if (questionContainer.getRequired().equals("true") && answerId == - 1)
				{

					showHideErrorTextView(parent, questionContainer, errorMessage, true);
					hasError = true;
					break loop;
				}
			}
			else if (child instanceof Spinner)
			{
				Spinner obj = (Spinner) child;
				QuestionContainer questionContainer = (QuestionContainer) obj.getTag();

				// The selected label is turned back into its answer_id by scanning the question's
				// answers JSON; the "Please select" entry or a label with no match gives "", which
				// fails a required question.
				String selectValue = obj.getItemAtPosition(obj.getSelectedItemPosition()).toString();
				String answer = "";
				if (! selectValue.equals("Please select"))
				{
					try
					{
						JSONArray jsonArraySpinner = new JSONArray(questionContainer.getAnswers());

						if (jsonArraySpinner.length() > 0)
						{
							for (int j = 0; j < jsonArraySpinner.length(); j++)
							{
								JSONObject jsonObject = new JSONObject(jsonArraySpinner.get(j).toString());
								if (jsonObject.get("answer").equals(selectValue))
								{
									answer = jsonObject.get("answer_id").toString();
									break;
								}
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}

				mAnswer.put(commonAnswerKey + questionContainer.getQuestion_id(), answer);
				showHideErrorTextView(parent, questionContainer, errorMessage, false);

				if (questionContainer.getRequired().equals("true") && (answer.equals("")))
				{

					showHideErrorTextView(parent, questionContainer, errorMessage, true);
					hasError = true;
					break loop;
				}
			}
		}

		if (! hasError)
		{
			// When no chat name was given, the text of the chat email before the first "@" is used
			// as the name and stored under the chat_name question's key.
			if (userChatName.equals(""))
			{
				String[] separated = userChatEmail.split("@");
				userChatName = separated[0];
				mAnswer.put(questionIdOfUserChatName, userChatName);
			}

			// Merges the checked-box ids into one JSON array per question. Example: "5_101" and
			// "5_102" give "queId_5" -> ["101","102"]; when the key already holds a JSON array,
			// the id is appended to it.
			if (mAllChAnswerValues.size() > 0)
			{
				for (String val : mAllChAnswerValues)
				{
					String[] separated = val.split("_");

					if (! mAnswer.containsKey(commonAnswerKey + separated[0]))
					{
						JSONArray mArrOptionList = new JSONArray();
						mArrOptionList.put(separated[1]);
						mAnswer.put(commonAnswerKey + separated[0], mArrOptionList.toString());
					}
					else
					{
						try
						{
							JSONArray mArrOptionList = new JSONArray(mAnswer.get(commonAnswerKey + separated[0]));
							mArrOptionList.put(separated[1]);
							mAnswer.put(commonAnswerKey + separated[0], mArrOptionList.toString());
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
				}
			}

			Log.d(TAG, "mAnswer " + mAnswer.toString());

			// The fragment's own mAnswer object is handed to the task, so the posted map is the
			// one this walk filled, including any attachment strings put there by setUploadImage.
			new AsyctaskSaveHelpdeskForm(mAnswer).execute();
		}
	}

	/**
	 * Same walk, error handling and post-walk merging as loopQuestionsPart2, except that every
	 * EditText is treated as free text: its trimmed text is stored directly, with no lookup in the
	 * choice or checkbox maps and no skip for upload fields, and the answers are not logged before
	 * the post.
	 */
	private void loopQuestions(ViewGroup parent)
	{

		final String errorMessage 				= "This field can not be blank";
		String errorMessageEmail 			= "Please enter valid email address";

		Boolean hasError = false;

		ArrayList<String> mAllChAnswerValues = new ArrayList<String>();
		loop: for (int i = 0; i < parent.getChildCount(); i++)
		{
			View child = parent.getChildAt(i);
			if (child instanceof EditText)
			{

				EditText obj = (EditText) child;

				QuestionContainer questionContainer = (QuestionContainer) obj.getTag();

				String answer = obj.getText().toString().trim();
				if (questionContainer.getType().equals("chat_name"))
				{
					userChatName = answer;
					questionIdOfUserChatName = commonAnswerKey + questionContainer.getQuestion_id();
				}
				else if (questionContainer.getType().equals("chat_email"))
				{
					userChatEmail = answer;
				}

				mAnswer.put(commonAnswerKey + questionContainer.getQuestion_id(), answer);
				showHideErrorTextView(parent, questionContainer, errorMessage, false);

				if (questionContainer.getRequired().equals("true") && (answer.equals("") || answer.length() <= 0))
				{

					showHideErrorTextView(parent, questionContainer, errorMessage, true);
					hasError = true;
					break loop;

				}

				if (! questionContainer.getValidation().equals("null"))
				{
					if (questionContainer.getValidation().equals("email"))
					{

						if (! isValidEmail(questionContainer, obj))
						{

							showHideErrorTextView(parent, questionContainer, errorMessageEmail, true);
							hasError = true;
							break loop;

						}
					}
					else if (questionContainer.getValidation().equals("number"))
					{

						if (answer.length() > 0)
						{
							if (! isNumericTextField(questionContainer, obj))
							{
								errorMessageEmail = "Please enter appropriate response";
								showHideErrorTextView(parent, questionContainer, errorMessageEmail, true);
								hasError = true;
								break loop;
							}
						}

						if (answer.length() > 0)
						{
							if (! questionContainer.getCustomValidation().equals("null"))
							{
								int value = isValidNumberOfDigits(questionContainer, obj);
								if (value != 0)
								{
									errorMessageEmail = "Number cannot be less than " + value + " digits";
									showHideErrorTextView(parent, questionContainer, errorMessageEmail, true);
									hasError = true;
									break loop;
								}
							}
						}
					}
				}

			}
			else if (child instanceof CheckBox)
			{
				CheckBox obj = (CheckBox) child;
				QuestionContainer questionContainer = (QuestionContainer) obj.getTag();

				if (obj.isChecked())
				{
					mAllChAnswerValues.add(questionContainer.getQuestion_id() + "_" + obj.getId());
				}

				showHideErrorTextView(parent, questionContainer, errorMessage, false);
				if (questionContainer.getRequired().equals("true") && ! mArrQuestionIds.containsValue(questionContainer.getQuestion_id()))
				{

					showHideErrorTextView(parent, questionContainer, errorMessage, true);
					hasError = true;
					break loop;

				}
			}
			else if (child instanceof RadioGroup)
			{
				RadioGroup obj = (RadioGroup) child;
				QuestionContainer questionContainer = (QuestionContainer) obj.getTag();
				int answerId = obj.getCheckedRadioButtonId();
				if (answerId != - 1)
				{
					mAnswer.put(commonAnswerKey + questionContainer.getQuestion_id(), answerId + "");
				}

				showHideErrorTextView(parent, questionContainer, errorMessage, false);

				if (questionContainer.getRequired().equals("true") && answerId == - 1)
				{

					showHideErrorTextView(parent, questionContainer, errorMessage, true);
					hasError = true;
					break loop;
				}
			}
			else if (child instanceof Spinner)
			{
				Spinner obj = (Spinner) child;
				QuestionContainer questionContainer = (QuestionContainer) obj.getTag();

				String selectValue = obj.getItemAtPosition(obj.getSelectedItemPosition()).toString();
				String answer = "";
				if (! selectValue.equals("Please select"))
				{
					try
					{
						JSONArray jsonArraySpinner = new JSONArray(questionContainer.getAnswers());

						if (jsonArraySpinner.length() > 0)
						{
							for (int j = 0; j < jsonArraySpinner.length(); j++)
							{
								JSONObject jsonObject = new JSONObject(jsonArraySpinner.get(j).toString());
								if (jsonObject.get("answer").equals(selectValue))
								{
									answer = jsonObject.get("answer_id").toString();
									break;
								}
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}

				mAnswer.put(commonAnswerKey + questionContainer.getQuestion_id(), answer);
				showHideErrorTextView(parent, questionContainer, errorMessage, false);

				if (questionContainer.getRequired().equals("true") && (answer.equals("")))
				{

					showHideErrorTextView(parent, questionContainer, errorMessage, true);
					hasError = true;
					break loop;
				}
			}
		}

		if (! hasError)
		{
			if (userChatName.equals(""))
			{
				String[] separated = userChatEmail.split("@");
				userChatName = separated[0];
				mAnswer.put(questionIdOfUserChatName, userChatName);
			}

			if (mAllChAnswerValues.size() > 0)
			{
				for (String val : mAllChAnswerValues)
				{
					String[] separated = val.split("_");

					if (! mAnswer.containsKey(commonAnswerKey + separated[0]))
					{
						JSONArray mArrOptionList = new JSONArray();
						mArrOptionList.put(separated[1]);
						mAnswer.put(commonAnswerKey + separated[0], mArrOptionList.toString());
					}
					else
					{
						try
						{
							JSONArray mArrOptionList = new JSONArray(mAnswer.get(commonAnswerKey + separated[0]));
							mArrOptionList.put(separated[1]);
							mAnswer.put(commonAnswerKey + separated[0], mArrOptionList.toString());
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
				}
			}

			new AsyctaskSaveHelpdeskForm(mAnswer).execute();
		}
	}

	/**
	 * The question argument is not read; v must be an EditText or the cast throws. The pattern
	 * allows an optional leading minus followed by digits only.
	 */
	public boolean isNumericTextField(QuestionContainer questionContainer, View v)
	{
		EditText value = (EditText) v;
		return value.getText().toString().matches("-?\\d+(\\d+)?");
	}

	/**
	 * Returns the minimum digit count from the question's custom validation JSON when the text is
	 * shorter, else 0. The length counts every character, so "-123" counts as 4. A noOfDigit that
	 * is not an integer makes Integer.parseInt throw NumberFormatException, which the
	 * JSONException catch does not handle.
	 */
	public int isValidNumberOfDigits(QuestionContainer questionContainer, View v)
	{
		EditText value = (EditText) v;

		try
		{
			JSONObject mCustomValidation = new JSONObject(questionContainer.getCustomValidation());
			if (mCustomValidation.has("noOfDigit"))
			{
				String noOfDigit = mCustomValidation.getString("noOfDigit").trim();
				if (noOfDigit.length() > 0) if (value.getText().toString().length() < Integer.parseInt(noOfDigit)) return Integer.parseInt(noOfDigit);
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Returns false for any question whose validation is not "email"; the walk calls it only for
	 * email questions, and the address check itself is delegated to HomerValidation.
	 */
	public boolean isValidEmail(QuestionContainer questionContainer, View v)
	{
		boolean valid = false;
		if (questionContainer.getValidation().equals("email"))
		{
			valid = HomerValidation.isEmailAddress((EditText) v, true);
		}

		return valid;
	}

	/**
	 * Finds the error view by the "error_" plus question id tag that getErrorView sets, searching
	 * the parent's view tree. findViewWithTag returns the first match, so two questions with the
	 * same id would share one error view.
	 */
	private void showHideErrorTextView(View parent, QuestionContainer questionContainer, String errorMessage, boolean hasError)
	{

		TextView mErrorTextView = (TextView) parent.findViewWithTag("error_" + questionContainer.getQuestion_id());

		if (hasError)
		{
			mErrorTextView.setText(errorMessage);
			mErrorTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			mErrorTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Answers to post, keyed "queId_" plus question id; it stays null until a form fetch succeeds
	 * and is replaced on each successful fetch.
	 */
	private HashMap<String, String>		mAnswer					= null;
	/**
	 * Filled by addSelect, keyed only by the shown label, with the answer_id as value.
	 */
	private HashMap<String, String>		mSelectBoxAnswer		= new HashMap<String, String>();
	/**
	 * Filled by the single-choice dialog with key label + "_" + question id, so the same label on
	 * two questions does not clash.
	 */
	private HashMap<String, String>		mRadioButtonAnswer		= new HashMap<String, String>();
	/**
	 * Filled by the multi-choice dialog: key is the joined labels + "_" + question id, value is
	 * the joined answer ids, both joined with ", ".
	 */
	private HashMap<String, String>		mCheckBoxAnswer			= new HashMap<String, String>();

	/**
	 * Read by the CheckBox branch of the walk, which tests whether a required question's id is
	 * among its values.
	 */
	HashMap<Integer, String>			mArrQuestionIds			= new HashMap<Integer, String>();

	HashMap<String, ArrayList<String>>	mPrechatCheckBoxAnswer	= new HashMap<String, ArrayList<String>>();
	/**
	 * Prefix shared by every answer key, whether written during the walk, by setUploadImage or by
	 * the cancel handler.
	 */
	String								commonAnswerKey			= "queId_";

	private long						messageThread;

	/* ============== DATE PICKER ============== */

	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
	{

		/**
		 * The text field that receives the formatted date; it is null when the framework recreates
		 * the fragment through the no-argument constructor, and in that case a picked date is not
		 * written anywhere.
		 */
		private View		mDatePicker;
		private Calendar	mCalendar	= null;

		public DatePickerFragment()
		{
			mCalendar = Calendar.getInstance();
		}

		public DatePickerFragment(View v)
		{
			mDatePicker = v;
			mCalendar = Calendar.getInstance();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// Use the current time as the default values for the picker
			int year = mCalendar.get(Calendar.YEAR);
			int month = mCalendar.get(Calendar.MONTH);
			int day = mCalendar.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
			// Hides the calendar grid so that only the spinner-style date picker shows.
			datePickerDialog.getDatePicker().setCalendarViewShown(false);

			return datePickerDialog;
		}

		/**
		 * The month from the picker is zero-based, the same as Calendar.MONTH, so it is stored
		 * unchanged. The text uses the default locale: a standalone short month name, a two-digit
		 * day and a four-digit year.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day)
		{
			if (mDatePicker instanceof EditText)
			{

				mCalendar.set(Calendar.YEAR, year);
				mCalendar.set(Calendar.MONTH, month);
				mCalendar.set(Calendar.DAY_OF_MONTH, day);

				// Formatted text, not an epoch value, is what the validation walk later reads and
				// posts for a date question.
				SimpleDateFormat mSDF = new SimpleDateFormat("LLL dd yyyy");
				String dateFormatted = mSDF.format(mCalendar.getTime());

				EditText mTxt = (EditText) mDatePicker;
				mTxt.setText(dateFormatted);
			}
		}
	}

	@SuppressLint("NewApi")
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

		/**
		 * Target text field for the chosen time; as with the date picker, it is null after
		 * recreation through the no-argument constructor.
		 */
		private View		mTimePicker;
		private Calendar	mCalendar	= null;

		public TimePickerFragment()
		{
			mCalendar = Calendar.getInstance();
		}

		public TimePickerFragment(View pTimePicker)
		{
			mTimePicker = pTimePicker;
			mCalendar = Calendar.getInstance();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// Use the current time as the default values for the picker
			int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
			// The dialog always opens at the current time, not at a time already shown in the
			// field.
			int minute = mCalendar.get(Calendar.MINUTE);

			// Create a new instance of TimePickerDialog and return it
			return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
		}

		/**
		 * The text always uses the 12-hour "hh:mm a" form, even when the dialog itself used the
		 * 24-hour clock; for example 14:05 becomes "02:05 PM".
		 */
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{

			if (mTimePicker instanceof EditText)
			{
				mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				mCalendar.set(Calendar.MINUTE, minute);

				SimpleDateFormat mSDF = new SimpleDateFormat("hh:mm a");
				String dateFormatted = mSDF.format(mCalendar.getTime());

				EditText mTxt = (EditText) mTimePicker;
				mTxt.setText(dateFormatted);

			}
		}
	}

	/**
	 * Builds a read-only text field that opens TimePickerFragment on tap. Its question tag makes
	 * the walk treat the chosen time as free text, and any failure while building is printed and
	 * may leave the row partly added.
	 */
	private void addTimePicker(final QuestionContainer questionContainer)
	{
		try
		{
			final EditText mTimePicker = new EditText(getActivity());
			mTimePicker.setSingleLine();
			mTimePicker.setTag(questionContainer);
			mTimePicker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// Not focusable in touch mode, so a tap runs the click listener instead of opening the
			// keyboard.
			mTimePicker.setFocusableInTouchMode(false);
			Drawable image = getResources().getDrawable(R.drawable.clock);
			image.setBounds(0, 0, 32, 32);
			mTimePicker.setCompoundDrawables(null, null, image, null);

			mTimePicker.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Shown through the framework fragment manager because the picker extends
					// android.app.DialogFragment.
					new TimePickerFragment(mTimePicker).show(getActivity().getFragmentManager(), "timePicker");

				}
			});

			addLabelTextView(questionContainer);
			mLinearLayout.addView(mTimePicker);
			mLinearLayout.addView(getErrorView(questionContainer));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Builds a read-only text field that opens DatePickerFragment on tap, with the same tagging,
	 * label and error view layout as the time picker.
	 */
	private void addDatePicker(final QuestionContainer questionContainer)
	{
		try
		{
			final EditText mDatePicker = new EditText(getActivity());
			mDatePicker.setSingleLine();
			mDatePicker.setTag(questionContainer);
			mDatePicker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mDatePicker.setFocusableInTouchMode(false);
			Drawable image = getResources().getDrawable(R.drawable.calendar);
			image.setBounds(0, 0, 32, 32);
			mDatePicker.setCompoundDrawables(null, null, image, null);

			mDatePicker.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					new DatePickerFragment(mDatePicker).show(getActivity().getFragmentManager(), "datePicker");

				}
			});

			addLabelTextView(questionContainer);
			mLinearLayout.addView(mDatePicker);
			mLinearLayout.addView(getErrorView(questionContainer));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Builds a read-only field whose tap lists the question's answers in a plain item dialog. A
	 * pick shows the label, sets the view id to the picked index and records label -> answer_id in
	 * mSelectBoxAnswer.
	 */
	private void addSelect(final QuestionContainer questionContainer)
	{

		try
		{
			final EditText mEditText = new EditText(getActivity());
			mEditText.setSingleLine();
			mEditText.setTag(questionContainer);
			mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mEditText.setFocusableInTouchMode(false);
			Drawable image = getResources().getDrawable(R.drawable.dropdown_arrow);
			image.setBounds(0, 0, 30, 24);
			mEditText.setCompoundDrawables(null, null, image, null);

			mEditText.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(final View v)
				{

					try
					{
						JSONArray mArrAnswers = new JSONArray(questionContainer.getAnswers());
						List<String> mOptions = new ArrayList<String>();
						final List<String> mOptionsIds = new ArrayList<String>();
						if (mArrAnswers.length() > 0)
						{
							for (int i = 0; i < mArrAnswers.length(); i++)
							{
								JSONObject mJsonObject = mArrAnswers.getJSONObject(i);

								mOptions.add(mJsonObject.get("answer").toString());
								mOptionsIds.add(mJsonObject.get("answer_id").toString());
							}

							final CharSequence[] mArrOptions = mOptions.toArray(new CharSequence[mOptions.size()]);

							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

							imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

							// The Cancel handler is empty, so cancelling leaves the field and the
							// maps unchanged.
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface paramDialogInterface, int paramInt)
								{

								}
							}).setTitle("Choose a Option").setItems(mArrOptions, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									mEditText.setText(mArrOptions[which]);
									mEditText.setId(which);
									mSelectBoxAnswer.put(mArrOptions[which] + "",mOptionsIds.get(which));
									dialog.dismiss();
								}
							});

							builder.create().show();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			addLabelTextView(questionContainer);
			mLinearLayout.addView(mEditText);
			mLinearLayout.addView(getErrorView(questionContainer));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Single-choice field used for both "radio" and "select" questions. The answers JSON is parsed
	 * again on each tap, and the dialog preselects the entry whose index equals the view's id;
	 * that id is View.NO_ID (-1) until the first pick, so nothing is preselected at first.
	 */
	private void addRadioButton(final QuestionContainer questionContainer)
	{
		try
		{
			final EditText mEditText = new EditText(getActivity());
			mEditText.setSingleLine();
			mEditText.setTag(questionContainer);
			mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mEditText.setFocusableInTouchMode(false);
			Drawable image = getResources().getDrawable(R.drawable.dropdown_arrow);
			image.setBounds(0, 0, 26, 20);
			mEditText.setCompoundDrawables(null, null, image, null);

			mEditText.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(final View v)
				{

					try
					{
						JSONArray mArrAnswers = new JSONArray(questionContainer.getAnswers());
						List<String> mOptions = new ArrayList<String>();
						final List<String> mOptionsIds = new ArrayList<String>();
						if (mArrAnswers.length() > 0)
						{
							for (int i = 0; i < mArrAnswers.length(); i++)
							{
								JSONObject mJsonObject = mArrAnswers.getJSONObject(i);

								mOptions.add(mJsonObject.get("answer").toString());
								mOptionsIds.add(mJsonObject.get("answer_id").toString());
							}

							final CharSequence[] mArrOptions = mOptions.toArray(new CharSequence[mOptions.size()]);


							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface paramDialogInterface, int paramInt)
								{

								}
							}).setTitle("Choose a Option").setSingleChoiceItems(mArrOptions, mEditText.getId(), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									mEditText.setText(mArrOptions[which]);
									// The view id is reused to remember the picked index for the
									// next opening; a later pick adds a new map entry under the
									// new label and leaves the old one in place.
									mEditText.setId(which);
									// This key shape, label + "_" + question id, is what the walk
									// rebuilds from the field's text to find the answer id.
									mRadioButtonAnswer.put(mArrOptions[which]+"_"+questionContainer.getQuestion_id() ,mOptionsIds.get(which));
									dialog.dismiss();
								}
							});

							builder.create().show();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			addLabelTextView(questionContainer);
			mLinearLayout.addView(mEditText);
			mLinearLayout.addView(getErrorView(questionContainer));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Multi-choice field. The two selection lists are created once per question and captured by
	 * the listeners, so they survive between dialog openings and set which options start checked.
	 */
	private void addCheckBox(final QuestionContainer questionContainer)
	{
		try
		{
			final ArrayList<String> mSelectedItems = new ArrayList<String>();
			final ArrayList<String> mSelectedItemsIds = new ArrayList<String>();

			final EditText mEditText = new EditText(getActivity());
			mEditText.setTag(questionContainer);
			mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mEditText.setFocusableInTouchMode(false);
			Drawable image = getResources().getDrawable(R.drawable.dropdown_arrow);
			image.setBounds(0, 0, 26, 20);
			mEditText.setCompoundDrawables(null, null, image, null);

			mEditText.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					try
					{
						JSONArray mArrAnswers = new JSONArray(questionContainer.getAnswers());
						final List<String> mOptions = new ArrayList<String>();
						final List<String> mOptionsIds = new ArrayList<String>();
						if (mArrAnswers.length() > 0)
						{
							for (int i = 0; i < mArrAnswers.length(); i++)
							{
								JSONObject mJsonObject = mArrAnswers.getJSONObject(i);

								mOptions.add(mJsonObject.get("answer").toString());
								mOptionsIds.add(mJsonObject.get("answer_id").toString());
							}

							final CharSequence[] mArrOptions = mOptions.toArray(new CharSequence[mOptions.size()]);

							int count = mOptions.size();
							boolean[] checkedItems = new boolean[count];

							for (int i = 0; i < count; i++)
							{
								checkedItems[i] = mSelectedItems.contains(mOptions.get(i));
							}

							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle("Choose a Options").setMultiChoiceItems(mArrOptions, checkedItems, new DialogInterface.OnMultiChoiceClickListener()
							{
								// Each tap changes the lists at once, before Ok or Cancel is
								// pressed; remove(Object) drops the first equal entry.
								public void onClick(DialogInterface dialog, int which, boolean isChecked)
								{
									if (isChecked)
									{
										mSelectedItems.add(mOptions.get(which));
										mSelectedItemsIds.add(mOptionsIds.get(which));

									}
									else
									{
										mSelectedItems.remove(mOptions.get(which));
										mSelectedItemsIds.remove(mOptionsIds.get(which));
									}
								}
							}).setPositiveButton("Ok", new DialogInterface.OnClickListener()
							{
								// Joins labels and ids with ", " and strips the last two
								// characters. Example: ticking "A" (id 4) then "B" (id 7) on
								// question 9 gives text "A, B" and the entry "A, B_9" -> "4, 7",
								// in click order, not option order.
								public void onClick(DialogInterface dialog, int id)
								{

									String mStrSelectedAnswers = "";
									String mStrSelectedAnswersIds = "";

									if (mSelectedItems.size() > 0)
									{
										for (int i = 0; i < mSelectedItems.size(); i++)
										{

											mStrSelectedAnswers += mSelectedItems.get(i) + ", ";
											mStrSelectedAnswersIds += mSelectedItemsIds.get(i) + ", ";

										}
									}

									if (! mStrSelectedAnswers.equals("")) mStrSelectedAnswers = mStrSelectedAnswers.substring(0, mStrSelectedAnswers.length() - 2);
									if (! mStrSelectedAnswersIds.equals("")) mStrSelectedAnswersIds = mStrSelectedAnswersIds.substring(0,
											mStrSelectedAnswersIds.length() - 2);

									mEditText.setText(mStrSelectedAnswers);
									// With nothing ticked, the text becomes "" and the key is "_"
									// + id with an empty value, which the walk treats as no
									// answer.
									mCheckBoxAnswer.put(mStrSelectedAnswers+"_"+questionContainer.getQuestion_id(),mStrSelectedAnswersIds);
								}
							}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{

								}
							});
							builder.create().show();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			addLabelTextView(questionContainer);
			mLinearLayout.addView(mEditText);
			mLinearLayout.addView(getErrorView(questionContainer));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Adds the question text as a grey label with a 40-pixel top margin, plus an asterisk drawable
	 * when the question is required.
	 */
	private void addLabelTextView(QuestionContainer questionContainer)
	{

		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 40, 0, 0);

		final TextView mTextView = new TextView(getActivity());
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		mTextView.setText(questionContainer.getQuestion());
		mTextView.setTextColor(Color.parseColor("#999999"));

		if (questionContainer.getRequired().equals("true"))
		{
			Drawable img = getResources().getDrawable(R.drawable.cus_require_asterisk);
			img.setBounds(0, 0, 26, 20);
			mTextView.setCompoundDrawables(null, null, img, null);
		}

		mTextView.setLayoutParams(params);
		mTextView.setGravity(Gravity.CENTER_VERTICAL);
		mLinearLayout.addView(mTextView);

	}

	/**
	 * Each question's error view starts hidden; its "error_" plus id tag is how
	 * showHideErrorTextView finds it again.
	 */
	private TextView getErrorView(QuestionContainer questionContainer)
	{
		final TextView mTextView = new TextView(getActivity());
		mTextView.setTextColor(Color.RED);
		mTextView.setTag("error_" + questionContainer.getQuestion_id());
		mTextView.setVisibility(View.GONE);

		return mTextView;
	}

	/**
	 * The ticket email field is a plain EditText, filled from the configured user email or else
	 * from the device, and disabled. It is still a child EditText, so the walk reads and posts its
	 * text.
	 */
	private void addTextInput(final QuestionContainer questionContainer)
	{
		EditText mEditText;
		if (questionContainer.getType().equals("ticket_email"))
		{
			mEditText = new EditText(getActivity());
		}
		else
		{
			mEditText = new EditTextWithClearButton(getActivity());
		}

		mEditText.setSingleLine();
		mEditText.setTag(questionContainer);
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		
		if (questionContainer.getType().equals("ticket_email"))
		{
			if (Cus360.getInstance().getmUserEmail() != null)
			{

				mEditText.setText(Cus360.getInstance().getmUserEmail());

			}
			else
			{
				mEditText.setText(ConsumerEmailFetcher.getEmail(getActivity()));
			}
			mEditText.setEnabled(false);
		}

		// Prefills the subject only when one was configured; otherwise the field starts empty.
		if (questionContainer.getType().equals("ticket_subject"))
		{
			if (Cus360.getInstance().getmTicketSubject() != null)
			{

				mEditText.setText(Cus360.getInstance().getmTicketSubject());

			}
		}

		addLabelTextView(questionContainer);
		mLinearLayout.addView(mEditText);
		mLinearLayout.addView(getErrorView(questionContainer));
	}

	/**
	 * Three-line description box aligned to the top, prefilled with the configured user feedback
	 * when the question is the ticket description.
	 */
	private void addTextArea(final QuestionContainer questionContainer)
	{
		EditTextWithClearButton mEditText = new EditTextWithClearButton(getActivity());
		mEditText.setLines(3);
		mEditText.setGravity(Gravity.TOP);
		mEditText.setTag(questionContainer);
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mEditText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		if (questionContainer.getType().equals("ticket_description"))
		{
			if (Cus360.getInstance().getmUserFeedback() != null)
			{

				mEditText.setText(Cus360.getInstance().getmUserFeedback());

			}
		}

		addLabelTextView(questionContainer);
		mLinearLayout.addView(mEditText);
		mLinearLayout.addView(getErrorView(questionContainer));
	}

	/**
	 * Tapping the field opens ActivityPreview for a result, using the question id as the request
	 * code; a non-numeric question id makes Integer.parseInt throw NumberFormatException when
	 * tapped.
	 */
	private void addUploadFile(final QuestionContainer questionContainer)
	{
		EditText mEditText = new EditTextWithClearButton(getActivity());
		mEditText.setSingleLine();
		mEditText.setTag(questionContainer);
		mEditText.setHint(Html.fromHtml("<small>" + questionContainer.geteHelpText() + "</small>"));
		Drawable image = getResources().getDrawable(R.drawable.attachment);
		image.setBounds(0, 0, 30, 24);
		mEditText.setCompoundDrawables(null, null, image, null);
		mEditText.setFocusableInTouchMode(false);
		mEditText.setClickable(true);
		mEditText.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				final int	mFileUploadQuestionId		= Integer.parseInt(questionContainer.getQuestion_id());

				// Started through the activity, so the result arrives at the host activity's
				// onActivityResult with this request code; this fragment's onActivityResult sees
				// it only if the host passes it on.
				getActivity().startActivityForResult(new Intent(getActivity(), ActivityPreview.class), mFileUploadQuestionId);

			}
		});

		addLabelTextView(questionContainer);
		mLinearLayout.addView(mEditText);
		// The hidden preview row sits between the input and its error view, so the walk meets it
		// as a child that is not an input and passes over it.
		addHiddenImageView(questionContainer);
		mLinearLayout.addView(getErrorView(questionContainer));
	}

	/**
	 * Inflates a hidden attachment row tagged with the question and registers it in the static
	 * AppConstants.mArrFileUploadQuestions map under the question id; a rebuilt form replaces the
	 * entry for the same id.
	 */
	private void addHiddenImageView(final QuestionContainer questionContainer)
	{
		final int mFileUploadQuestionId = Integer.parseInt(questionContainer.getQuestion_id());
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = mInflater.inflate(R.layout.cus__act_attachment_element, null);
		v.setTag(questionContainer);
		v.setVisibility(View.GONE);
		mLinearLayout.addView(v);
		AppConstants.mArrFileUploadQuestions.put(mFileUploadQuestionId, v);
	}

	/**
	 * Handles only request codes registered as upload questions, and only RESULT_OK; the photo
	 * description arrives as a string extra named "mModelPhoto".
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
		if (AppConstants.mArrFileUploadQuestions.containsKey(requestCode))
		{
			if (resultCode == Activity.RESULT_OK)
			{
				setUploadImage(requestCode, new ModelPhoto(data.getExtras().getString("mModelPhoto")));
			}
		}
	}

	/**
	 * Compresses to JPEG at quality 70 and encodes with NO_WRAP, so the Base64 text is a single
	 * line with no line breaks.
	 */
	public String getEncoded64ImageStringFromBitmap(Bitmap bitmap)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
	}

	// ---------------- SET FILE UPLOAD ----------------------
	private void setUploadImage(final int mRequestCode, final ModelPhoto mModelPhoto)
	{

		Bitmap mBitmapDrawable = BitmapFactory.decodeFile(mModelPhoto.getFilePath(getActivity()));

		// The row registered by addHiddenImageView for this request code carries the question, so
		// the answer key is rebuilt from its tag.
		final View mUploadedFileView = AppConstants.mArrFileUploadQuestions.get(mRequestCode);
		final QuestionContainer mQuestionContainer = (QuestionContainer) mUploadedFileView.getTag();

		mAnswer.put(commonAnswerKey + mQuestionContainer.getQuestion_id(), getEncoded64ImageStringFromBitmap(mBitmapDrawable));

		ImageView mIvIcon = (ImageView) mUploadedFileView.findViewById(R.id.cus_actae_iv_thumbnail);
		TextView mTvName = (TextView) mUploadedFileView.findViewById(R.id.cus_actae_tv_name);
		TextView mTvSize = (TextView) mUploadedFileView.findViewById(R.id.cus_actae_tv_size);
		ProgressBar mPb = (ProgressBar) mUploadedFileView.findViewById(R.id.cus_actae_pb_);
		ImageView mIvCancel = (ImageView) mUploadedFileView.findViewById(R.id.cus_actae_iv_cancel);

		mIvCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancelling removes the attachment from the answers and hides the row, so it is
				// not posted.
				mAnswer.remove(commonAnswerKey + mQuestionContainer.getQuestion_id());

				mUploadedFileView.setVisibility(View.GONE);
			}
		});

		mIvIcon.setImageBitmap(mBitmapDrawable);
		mPb.setVisibility(View.GONE);
		mIvIcon.setVisibility(View.VISIBLE);
		// The progress bar is hidden at once because the encoding above has already finished on
		// the main thread.
		mUploadedFileView.setVisibility(View.VISIBLE);
		mTvName.setText(mModelPhoto.getmFileName());

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A tap on the retry view shows the connection toast first and then runs init again, which
		// repeats the token check and the fetch.
		if( v == mRetryWrapper)
			{
				showNoInternetConnectionToastMessage();
				init();
			
			}
	}
	private Toast mToastNoInternetConnection;
	/**
	 * Cancels the previous toast before showing a new one, so repeated retries do not queue a row
	 * of identical toasts.
	 */
	private void showNoInternetConnectionToastMessage() {
		if(mToastNoInternetConnection != null)
		{
			mToastNoInternetConnection.cancel();
		}
		 mToastNoInternetConnection = Toast.makeText(getActivity(), "Please check your internet Connection!!!", Toast.LENGTH_SHORT);
		 mToastNoInternetConnection.show();
	}
	
	

}
