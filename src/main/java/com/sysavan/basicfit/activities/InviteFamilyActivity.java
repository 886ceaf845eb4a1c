/*
 * Collects a family member's last name, first name and mail address and sends an invitation
 * through NetworkManager on a background task. The send button is disabled while the task runs and
 * turned back on when a result arrives or the task is cancelled. Results appear in a
 * SmartConfirmationDialog, which is marked in onSaveInstanceState and shown again in the next
 * onResume. Analytics sessions open in onStart and close in onStop.
 */
package com.sysavan.basicfit.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.services.Asynk;
import com.seldator.productivity.SmartConfirmationDialog;
import com.seldator.productivity.TextValidator;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

public class InviteFamilyActivity extends FragmentActivity {

	public static final String TAG = "InviteFamilyActivity";
	private Button btn_back;
	private Button btn_send;
	private EditText ed_last_name;
	private EditText ed_first_name;
	private EditText ed_mailaddres;
	private SmartConfirmationDialog smartdialog;
	private TextValidator v_last_name;
	private TextValidator v_first_name;
	private TextValidator v_mailaddres;
	/**
	 * Both refer to this activity, captured at construction, for use from the inner task.
	 */
	private Activity activity = InviteFamilyActivity.this;
	private Context context = InviteFamilyActivity.this;
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each session opened here is closed in onStop. An Urban Airship failure is only printed.
		FlurryAgent.onStartSession(InviteFamilyActivity.this, "YOUR_FLURRY_API_KEY");
		EasyTracker.getInstance(this).activityStart(this);
		try{
			UAirship.shared().getAnalytics().activityStarted(this);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(InviteFamilyActivity.this);
		EasyTracker.getInstance(this).activityStop(this);
		try{
			UAirship.shared().getAnalytics().activityStopped(this);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_family_activity);

		btn_back = (Button) findViewById(R.id.family_go_back);
		btn_send = (Button) findViewById(R.id.family_send);

		ed_last_name = (EditText) findViewById(R.id.family_last_name);
		ed_first_name = (EditText) findViewById(R.id.family_first_name);
		ed_mailaddres = (EditText) findViewById(R.id.family_mailadres);

		smartdialog = new SmartConfirmationDialog(context, true);

		// The send handler checks getOk() on all three validators before doing anything.
		v_last_name = new TextValidator(ed_last_name, null, false);
		v_first_name = new TextValidator(ed_first_name, null, false);
		v_mailaddres = new TextValidator(ed_mailaddres, null, false);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v_last_name.getOk() && v_first_name.getOk() && v_mailaddres.getOk()){
					// Disabled before the task starts, so a second tap cannot start a second send;
					// the task turns the button back on.
					btn_send.setEnabled(false);
					SendFamilyInvite task = new SendFamilyInvite();
					task.setCancelable(false);
					task.execute();
				}else{
					// No request is made until all three fields pass.
					smartdialog.show("Complete all fields.");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// True after onSaveInstanceState marked the dialog. Clearing the mark first means it is
		// shown once for that resume.
		if(smartdialog != null && smartdialog.isScheduled()){
			smartdialog.scheduleForOnResume(false);
			smartdialog.show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Marks the dialog so onResume shows it again when the activity comes back.
		smartdialog.scheduleForOnResume(true);
	}

	private NetworkManager getNetworkManager() {
		return ((BasicFitApplication) getApplication()).getNetworkManager();
	}
	
	private class SendFamilyInvite extends Asynk<Void, Void, Integer>{

		@Override
		protected Integer doInBackground(Void... params) {
			NetworkManager nm = getNetworkManager();
			int result = nm.sendFamilyInvitation(activity,ed_last_name.getText().toString(), ed_first_name.getText().toString(), ed_mailaddres.getText().toString());
			// While the call returns -1, it repeats every 500 ms with the fields' current text
			// until another code comes back.
			while(result == -1){
				try{
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				result = nm.sendFamilyInvitation(activity,ed_last_name.getText().toString(), ed_first_name.getText().toString(), ed_mailaddres.getText().toString());
			}

			return result;
		}

		@Override
		public void showDialog() {
			ProgressDialog dialog = new ProgressDialog(InviteFamilyActivity.this.context);
			setDialog(dialog, "", "", SPINNER);    
		}

		@Override
		protected void onPostExecute(Integer result) {
			dismissDialog();
			if(result != null){
				// 1 means sent, 0 failed, 2 not a member (shown as HTML) and 3 too many
				// invitations. Any other code shows nothing but still turns the button back on.
				switch (result) {
				case 1:
					smartdialog.show(InviteFamilyActivity.this.getResources().getString(R.string.invitation_sent_successfully));
					break;
				case 0:
					smartdialog.show(InviteFamilyActivity.this.getResources().getString(R.string.invitation_failed));
					break;
				case 2:
					smartdialog.show(Html.fromHtml(InviteFamilyActivity.this.getResources().getString(R.string.not_a_member)));
					break;
				case 3:
					smartdialog.show(InviteFamilyActivity.this.getResources().getString(R.string.too_many_invitations_sent));
					break;
				default:
					break;
				}
				btn_send.setEnabled(true);
			}
		}

		@Override
		protected void onCancelled() {
			dismissDialog();
			// Turns the button back on so the user can retry after a cancel.
			btn_send.setEnabled(true);
		}
	}
}
