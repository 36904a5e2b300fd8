/*
 * Holds one static, mutable map from integer keys to views, shared by the whole process.
 */
package cus360.inapp.helpdesk.app;

import android.view.View;

import java.util.HashMap;

public class AppConstants {

	public static HashMap<Integer, View> mArrFileUploadQuestions=new HashMap<Integer, View>();
}
