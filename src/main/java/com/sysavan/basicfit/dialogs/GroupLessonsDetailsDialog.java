/*
 * Shows a borderless dialog with a lesson description from the fragment arguments, a dismiss
 * button and two share buttons. The description is read in onCreate and put into the text view in
 * onCreateDialog, so the arguments must be set before the fragment is created. Email sharing goes
 * straight to SocialSharingUtils. Twitter sharing first tries SocialSharingUtils; when that
 * returns false, it sets up the shared SocialSingleton adapter for Twitter and enables it.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.social.SocialSharingUtils;
import com.sysavan.basicfit.social.SocialSingleton;

import java.util.Collection;

import my.custom.classes.ResponseListener;

import org.brickred.socialauth.android.SocialAuthAdapter;

public class GroupLessonsDetailsDialog extends DialogFragment{

	/**
	 * Argument key for the description; with no arguments the field stays null and the text view
	 * gets null.
	 */
	public static final String LESSON_DESCRIPTION = "lessonDescription";
	
	private Button dismissButton;
	private TextView lessonDescriptionTextView;
	private String lessonDescriptionContent;
	private Button shareViaEmailButton, shareViaTwitterButton;
	/**
	 * Assigned only on the Twitter fallback path.
	 */
	private SocialSingleton ss;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if(b != null) {
			lessonDescriptionContent = b.getString(LESSON_DESCRIPTION);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_lesson_details);
		dismissButton = (Button)dialog.findViewById(R.id.grouplesson_details_dismiss_button);
		lessonDescriptionTextView = (TextView)dialog.findViewById(R.id.grouplesson_details_message);
		lessonDescriptionTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
		lessonDescriptionTextView.setText(lessonDescriptionContent);
		shareViaEmailButton = (Button)dialog.findViewById(R.id.grouplesson_share_email);
		shareViaTwitterButton = (Button)dialog.findViewById(R.id.grouplesson_share_twitter);
		
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		dismissButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exceptions from dismiss are printed and swallowed, so the click never throws.
				try{dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}	
		});	
		
		shareViaEmailButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				String subject = getResources().getString(R.string.grouplesson_fragment_share_subject);
				String body = getResources().getString(R.string.grouplesson_fragment_share_email);
				// Subject and body both come from string resources; nothing from the lesson
				// description is included.
				SocialSharingUtils.sendEmail(getActivity(), "", subject, body, false);
			}
		});
		
		shareViaTwitterButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				String message = getResources().getString(R.string.grouplesson_fragment_share_twitter);
				boolean succeded = SocialSharingUtils.shareViaTwitter(getActivity(), message);
				
				// Fall back to the social auth adapter when direct Twitter sharing is not available
				if(!succeded){
					ss = SocialSingleton.getInstance();
					
					ResponseListener rl = new ResponseListener();
					// The listener is attached and given the adapter and message before the
					// provider is added and enable is called, so it is registered before enable
					// runs.
					ss.getSocialAdapter().setListener(rl);
					rl.setSocialAuthAdapter(getActivity(), ss.getSocialAdapter());
					rl.setMessage(message);
					ss.getSocialAdapter().addProvider(SocialAuthAdapter.Provider.TWITTER, R.drawable.twitter);
					ss.getSocialAdapter().addCallBack(SocialAuthAdapter.Provider.TWITTER, "http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
					ss.getSocialAdapter().enable(getActivity());
				}	
			}
		});
		
		return dialog;
	}
	
	/**
	 * Returns true when contains finds each element of subset in superset, and stops at the first
	 * miss; an empty subset gives true. Example: [a, b] against [b, c, a] is true, while [a, d]
	 * returns false at d.
	 */
	private boolean isSubsetOf(Collection<String> subset,Collection<String> superset) {
	    for (String string : subset) {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}

}
