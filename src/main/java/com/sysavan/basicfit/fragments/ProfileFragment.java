/*
 * Shows and edits the signed-in user's profile. onViewCreated binds the form, fills it from the
 * stored Profile and LoginData, and wires the save, invite and picture actions. Saving builds a
 * Profile from the form plus the weight and length in the stored Goals, sends it on a background
 * task and stores it locally at once. The avatar is read from profile_avatar.jpeg in the app's
 * files directory, or fetched by GetPictureFromServer when that file is missing or decodes to
 * null; both paths end in setPicture. The inBackgroung and scheduleForOnResume flags carry a save
 * confirmation across the gap between onSaveInstanceState and onResume.
 */
package com.sysavan.basicfit.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.InviteFamilyActivity;
import com.sysavan.basicfit.activities.TakePictureActivity;
import com.sysavan.basicfit.dialogs.SavedConfirmationDialog;
import com.sysavan.basicfit.entities.Goals;
import com.sysavan.basicfit.entities.LoginData;
import com.sysavan.basicfit.entities.Profile;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.services.Asynk;
import com.sysavan.basicfit.utils.BitmapUtils;
import com.seldator.productivity.SmartConfirmationDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

import java.io.File;

public class ProfileFragment extends Fragment {

	public static final String TAG = ProfileFragment.class.getSimpleName();

	private EditText userName, userAddress, userCity, userZipcode, userPhone, userMobile;

	private RadioGroup genderRadioGroup;
	private RadioButton femaleButton;
	private RadioButton maleButton;
	private Button btn_save_profile;
	private Button btn_invite_family;
	private ImageView profile_picture, profile_picture_overlay;
	private RelativeLayout profile_picture_layout;
	/**
	 * Set to true in onSaveInstanceState and back to false in onResume; while it is true, a
	 * finished save defers its confirmation dialog instead of showing it.
	 */
	private boolean inBackgroung=false;
	/**
	 * Set by the save task when its dialog has to wait; onResume shows the dialog once and clears
	 * the flag whether or not it fired.
	 */
	private boolean scheduleForOnResume=false;
	private SharedPreferences preferences;
    /**
     * Shown by the invite button for non-members; onResume shows it again when it reports being
     * scheduled.
     */
    private SmartConfirmationDialog smartdialog;
	
    
    
    @Override
    public void onStart()
    {
    	super.onStart();
    	// The three analytics sessions opened here are closed in onStop in the same order.
    	FlurryAgent.onStartSession(getActivity(), "FLURRY_API_KEY");
    	EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		// Wrapped so that an exception from this analytics call is printed and does not stop
		// onStart.
		try{
		    	UAirship.shared().getAnalytics().activityStarted(getActivity());
		    }catch(Exception e){
		    	e.printStackTrace();
		    }	
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    	FlurryAgent.onEndSession(getActivity());
    	EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		try{
		    	UAirship.shared().getAnalytics().activityStopped(getActivity());
		    }catch(Exception e){
		    	e.printStackTrace();
		    }	
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_profile, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		btn_save_profile = (Button) view.findViewById(R.id.save_profile_button);
		userName = (EditText) view.findViewById(R.id.profile_name);
		userAddress = (EditText) view.findViewById(R.id.profile_address);
		userCity = (EditText) view.findViewById(R.id.profile_city);
		userZipcode = (EditText) view.findViewById(R.id.profile_zipcode);
		userPhone = (EditText) view.findViewById(R.id.profile_phone);
		userMobile = (EditText) view.findViewById(R.id.profile_mobile);
		genderRadioGroup = (RadioGroup) view.findViewById(R.id.gender_chooser);
		femaleButton = (RadioButton) genderRadioGroup.findViewById(R.id.female_radio_button);
		maleButton = (RadioButton) genderRadioGroup.findViewById(R.id.male_radio_button);
		profile_picture_overlay=(ImageView)view.findViewById(R.id.profile_picture_overlay);
		profile_picture=(ImageView)view.findViewById(R.id.profile_picture);
		profile_picture_layout=(RelativeLayout)view.findViewById(R.id.profile_picture_layout);
		btn_invite_family=(Button)view.findViewById(R.id.profile_invite_family_btn);
		// These default preferences are read only for the login_type check in the invite handler.
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        smartdialog=new SmartConfirmationDialog(getActivity(),true);
		btn_invite_family.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  try {
					 String loginType= preferences.getString("login_type", "");
					  // Only a stored login type of "login_member", compared without case, opens
					  // the invite screen; an empty or missing value falls through to the
					  // not-a-member dialog.
					  if(loginType.equalsIgnoreCase("login_member")){
						Intent intent=new Intent(getActivity(),InviteFamilyActivity.class);  
						startActivity(intent);
						 }else{
							 smartdialog.show(Html.fromHtml(getResources().getString(R.string.not_a_member)));
						 } 
				     }catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		profile_picture_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Intent intent=new Intent(getActivity(),TakePictureActivity.class);
					startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
		
		// Assumes the host is HomeActivity; when readProfile returns null, the fields keep their
		// layout defaults.
		Profile currentProfile = ((HomeActivity) getActivity()).getSharedPreferencesManager().readProfile();
		
		if(currentProfile!=null)
		{  
			userName.setText("User01");
			userAddress.setText(currentProfile.getUserAddress());
			userCity.setText(currentProfile.getUserCity());
			userZipcode.setText(currentProfile.getUserZipcode());
			userPhone.setText(currentProfile.getUserPhone());
			userMobile.setText(currentProfile.getUserMobile());
			int gender = currentProfile.getUserGender();
			// Gender is stored as an int: 0 selects male and any other value selects female,
			// matching the 1/0 mapping in onSaveButtonClicked.
			if (gender == 0) {
				maleButton.setChecked(true);
				femaleButton.setChecked(false);
			} else {
				femaleButton.setChecked(true);
				maleButton.setChecked(false);
			}

		}
		
		// The name field is filled from the login data rather than the profile, because the
		// Profile built on save carries no name.
		LoginData loginData=((HomeActivity) getActivity()).getSharedPreferencesManager().readLoginData();
		userName.setText(loginData.getName());
		
		btn_save_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveButtonClicked();
			}
		});
		
		HomeActivity ha = (HomeActivity) getActivity();
		if (ha != null)
		{
			// Registers a callback with the host so that a save started from the activity runs the
			// same onSaveButtonClicked as the button.
			ha.setOnSaveButtonClickListener(new HomeActivity.OnSaveButtonClick()
			{
				@Override
				public void onSaveButtonClicked()
				{
					ProfileFragment.this.onSaveButtonClicked();
				}
			});
		}
		// Load the avatar once the overlay has been laid out, so it can be scaled to the overlay's size
		final ViewTreeObserver vto =profile_picture_overlay.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				try {
			      File f=new File(getActivity().getFilesDir(),"profile_avatar.jpeg"); 
			       if(f!=null && f.exists()){
			    	   Bitmap bitmap=BitmapUtils.getBitmapFromFile(getActivity(), "profile_avatar.jpeg");
					       if(bitmap!=null){
					    	 setPicture(bitmap); 
					       }else{
					    	   // A file that exists but decodes to null is handled like a missing
					    	   // file, and the avatar is fetched from the server.
					    	   GetPictureFromServer task=new GetPictureFromServer();
				      			task.setCancelable(false);
				      			 task.execute();
					       }
			    	   }else{
			    		   GetPictureFromServer task=new GetPictureFromServer();
			      			task.setCancelable(false);
			      			 task.execute();
			    	   }
			     
					// The listener is removed after the first layout pass so the avatar is loaded
					// once and not on every relayout. The observer is fetched again: the one taken
					// before the view was attached is no longer alive. API 16 renamed the removal
					// method, so older releases need the deprecated name.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						profile_picture_overlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						profile_picture_overlay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void onSaveButtonClicked()
	{
		SharedPreferencesManager spManager = ((BasicFitApplication) getActivity().getApplication()).getSharedPreferencesManager();
		Goals currentGoals = spManager.readGoals();
		// Weight and length stay 0 when no goals are stored; otherwise they take the goals'
		// current kilo and centimetre values.
		Integer weight = 0;
		Integer length = 0;
		if (currentGoals != null)
		{
			weight = currentGoals.getCurrentKilo();
			length = currentGoals.getCurrentCM();
		}

		// The birthdate is always sent as 0 from this screen.
		Integer userBirthdate = 0;
		// A checked female button gives 1; a checked male button, or neither button checked, gives
		// 0.
		Integer gender = femaleButton.isChecked() ? 1 : 0;
		final Profile currentProfile = new Profile(weight, length, gender, userAddress.getText().toString(), userZipcode.getText().toString(), userCity.getText()
				.toString(), userPhone.getText().toString(), userMobile.getText().toString(), userBirthdate);
		// The send runs off the main thread, while storeProfile after execute() runs right away,
		// so the local copy never waits for the network.
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params) 
			{
				// getActivity() is checked here because the fragment may already be detached when
				// the background work runs.
				HomeActivity ha = (HomeActivity) getActivity();
				if (ha != null)
				ha.getNetworkManager().sendProfileData(getActivity(),currentProfile);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);
				// Attached and not in background: the dialog shows now. After onSaveInstanceState
				// (inBackgroung true) it is deferred to onResume. When the fragment is detached
				// and not in background, neither branch runs and no dialog appears.
				if (!inBackgroung&&isAdded())
				{
					showConfirmationDialog();
				}	
				else if (inBackgroung || isAdded())
				{
					scheduleForOnResume=true;
				}
		    }
			
		}.execute();	
		((HomeActivity) getActivity()).getSharedPreferencesManager().storeProfile(currentProfile);
	}
	
	private void showConfirmationDialog()
	{
		try
		{
			// The arguments pass the message text and a "from" tag of "profile" to
			// SavedConfirmationDialog; any exception while showing it is printed and the dialog is
			// dropped.
			Bundle b = new Bundle();
			b.putString("message", getResources().getString(R.string.user_profile_dialog_message));
			b.putString("from", "profile");
			SavedConfirmationDialog dialog = new SavedConfirmationDialog();
			dialog.setArguments(b);
			dialog.show(getActivity().getSupportFragmentManager(), TAG);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		// Reloads the avatar on every resume, so a newly saved file is shown; unlike
		// onViewCreated, a missing file starts no server fetch here, and only a file that exists
		// but decodes to null does.
		File f=new File(getActivity().getFilesDir(),"profile_avatar.jpeg"); 
		if(f!=null && f.exists()){
			Bitmap bitmap=BitmapUtils.getBitmapFromFile(getActivity(),"profile_avatar.jpeg");
            if(bitmap==null){
        		GetPictureFromServer	task=new GetPictureFromServer();
        		task.setCancelable(false);
     			 task.execute();
            }else{
            	setPicture(bitmap);
            }
        		 
     	}
		// The deferred dialog shows only if the fragment is still attached; the flag is cleared
		// either way, so a missed confirmation is not retried.
		if(scheduleForOnResume&&isAdded())
		{
			scheduleForOnResume=false;
		   showConfirmationDialog();
		}
		else
		scheduleForOnResume=false;
		
		inBackgroung=false;
		// Reshows the not-a-member dialog when it was scheduled, after first clearing its
		// scheduled state.
		if(smartdialog!=null&&smartdialog.isScheduled()){
			smartdialog.scheduleForOnResume(false);
			smartdialog.show();
		}
	}
	
	/**
	 * Fetches a 100 by 100 avatar for the avatar id in the stored login data. Any exception,
	 * including a null manager from the helpers below, yields null, and onPostExecute then keeps
	 * the current picture. Its progress dialog is dismissed both on completion and on cancel.
	 */
	private class GetPictureFromServer extends Asynk<Void,Void,Bitmap>{

		@Override
		protected Bitmap doInBackground(Void... params) {
			try{
				LoginData loginData=getSharedPreferencesManager().readLoginData();
				int avatar_id= loginData.getAvatarid();
				NetworkManager nm=getNetworkManager();
				return nm.getAvatar(getActivity(), avatar_id, 100, 100);
				
		   }catch(Exception e){
			   e.printStackTrace();
		   }
			return null;
		}

		@Override
		public void showDialog() {
			// Supplies a spinner ProgressDialog with an empty title and message.
			setDialog(new ProgressDialog(getActivity()), "", "", Asynk.SPINNER);
			
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			dismissDialog();
            if(result!=null){
            	setPicture(result);
            }
		}
		
		
		@Override
		protected void onCancelled() {
			dismissDialog();
		}
		
		
	}
	
	/**
	 * Scales the bitmap to the overlay's measured size, so a 100x100 avatar under a 200x200
	 * overlay becomes 200x200 with filtering. Before layout the size is 0, so the bitmap is set
	 * unscaled.
	 */
	private void setPicture(Bitmap bitmap){
		if(profile_picture!=null && profile_picture_overlay!=null){
			int h=profile_picture_overlay.getHeight();
			int w=profile_picture_overlay.getWidth();
			if(w>0 && h>0){
				Bitmap resized=Bitmap.createScaledBitmap(bitmap, w, h, true);
				profile_picture.setImageBitmap(resized);
		    }else{
		    	profile_picture.setImageBitmap(bitmap);
		    }
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Set before super so that a save finishing after this point defers its dialog instead of
		// showing it.
		inBackgroung=true;
		super.onSaveInstanceState(outState);
		
	}
	
	/**
	 * Returns null when the activity or application lookup throws, for example after the fragment
	 * is detached.
	 */
	private NetworkManager getNetworkManager() {

		NetworkManager networkManager = null;
		try {
			networkManager = ((BasicFitApplication) getActivity().getApplication()).getNetworkManager();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return networkManager;
	}
	
	/**
	 * Like getNetworkManager, this returns null when the lookup throws; GetPictureFromServer
	 * relies on its own try block to absorb that null.
	 */
	private SharedPreferencesManager getSharedPreferencesManager() {

		SharedPreferencesManager sharedPreferencesManager = null;
		try {
			sharedPreferencesManager = ((BasicFitApplication) getActivity()
					.getApplication()).getSharedPreferencesManager();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sharedPreferencesManager;
	}
}
