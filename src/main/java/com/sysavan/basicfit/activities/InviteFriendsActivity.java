/*
 * Shows every club from the content provider as a marker on a map, and lets the user invite a
 * friend from the typed form by e-mail or Twitter. onCreate adds the map fragment and starts a
 * cursor loader. onLoadFinished turns each row into a Club, draws one marker per club, then calls
 * moveCamera, deferring it until the fragment has loaded if needed. The location client connects
 * in onStart. Its first fix is stored in location and makes the loader deliver again, so the
 * camera can centre on the nearest club. Tapping a marker's info window opens a dialog to phone or
 * mail that club.
 */
package com.sysavan.basicfit.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.entities.Club;
import com.sysavan.basicfit.entities.Invitation;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.sysavan.basicfit.social.SocialSharingUtils;
import com.sysavan.basicfit.social.SocialSingleton;
import com.sysavan.basicfit.utils.Utils;
import com.seldator.productivity.CustomMapFragment;
import com.seldator.productivity.LOG;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import my.custom.classes.ResponseListener;

import org.brickred.socialauth.android.SocialAuthAdapter;

/*
 * The activity shows a google map fragment containing the club locations
 * and lets the user invite a friend by e-mail or Twitter.
 */

public class InviteFriendsActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener 
{

	/**
	 * Created in onCreate. In onLoadFinished its isLoaded state decides whether the camera moves
	 * at once or in the fragment's loaded callback.
	 */
	private CustomMapFragment mapFragment; 
	private FragmentManager fm;
	/**
	 * Taken from the fragment on the first load only, and reused on every later load.
	 */
	private GoogleMap map;
	private Button goBack;
	private LocationClient mLocationClient;
	
	/**
	 * The last fix, set either by the location listener or by moveCamera's fallback to the map's
	 * own location. While it is null, onConnected requests updates.
	 */
	private Location location;
	private LocationRequest mLocationRequest;
	
	private Bitmap b;
	/**
	 * The marker icon at half the drawable's width and height. For example, 61x80 becomes 30x40,
	 * because integer division drops the odd pixel.
	 */
	private Bitmap bhalfsize;
	
	/**
	 * Rebuilt from the cursor on each load. moveCamera searches it for the nearest club, so it has
	 * to be filled before the camera moves.
	 */
	private List<Club> clubList; 
	
	private Button shareEmailButton; 
	private Button shareTwitterButton; 
	
	private EditText mFirstName;
	private EditText mSurname;
	private EditText mPhone;
	private EditText mEmail;
	/**
	 * Twitter text, built in the click handler and handed to the response listener.
	 */
	private String message;
	
	private SocialSingleton ss;
	/**
	 * Kept for anonymous listeners, where this would refer to the listener instead of the
	 * activity.
	 */
	private Activity activity = this; 
	

	@Override
	public void onBackPressed() {
		super.onBackPressed(); 
		this.finish(); 
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		setContentView(R.layout.invite_friends_activity2);
		fm = getSupportFragmentManager();
		
		b = BitmapFactory.decodeResource(getResources(), R.drawable.bf_mapmarker);
		// The final false turns filtering off, so the scaled pixels are not smoothed.
		bhalfsize = Bitmap.createScaledBitmap(b, b.getWidth()/2, b.getHeight()/2, false);
		
		if (mapFragment == null) {
			mapFragment = CustomMapFragment.newInstance();
			// The fragment goes into the R.id.map container. The commit runs later, so the map may
			// not be ready when the first load arrives.
			fm.beginTransaction().replace(R.id.map, mapFragment).commit(); 
			
		}

		goBack = (Button) findViewById(R.id.invite_friends_go_back);
		// The activity acts as both connection and failure callback. Connecting waits until
		// onStart.
		mLocationClient = new LocationClient(this, this, this );
		// The clubs are shown with or without a location fix; a fix delivers them again to centre
		// the camera on the nearest club.
		getSupportLoaderManager().initLoader(0, null, this);
		
		shareEmailButton = (Button) findViewById(R.id.share_email_button);
		shareTwitterButton = (Button) findViewById(R.id.share_twitter_button);
		
		mFirstName = (EditText) findViewById(R.id.friend_firstname); 
		mSurname = (EditText) findViewById(R.id.friend_surname); 
		mPhone = (EditText) findViewById(R.id.friend_phone); 
		mEmail = (EditText) findViewById(R.id.friend_email); 
		
		
		goBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The layout's own back button takes the same path as the hardware back key.
                onBackPressed(); 
			}
		});
		
		shareEmailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String subject = getResources().getString(R.string.invite_friends_share_subject); 
				String body = getResources().getString(R.string.invite_friends_share_email_body);
					
					// The body format is filled with first name, then surname, and the mail is
					// addressed to the e-mail field.
					SocialSharingUtils.sendEmail(getApplicationContext(), mEmail.getText().toString(), subject, String.format(body,  mFirstName.getText().toString(), mSurname.getText().toString()), true);
				}});

			
		shareTwitterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					

				// Only the first name fills the tweet's format placeholder.
				message = String.format(getResources().getString(R.string.invite_friends_share_twitter), mFirstName.getText().toString());
				boolean pre_installed_twitter = SocialSharingUtils.shareViaTwitter(getApplicationContext(), message);
				// A false result falls back to signing in through the shared social adapter.
				if(!pre_installed_twitter){
					ss = SocialSingleton.getInstance();
					ResponseListener responseListener = new ResponseListener();
					ss.getSocialAdapter().setListener(responseListener);
					// The listener gets the activity, adapter and message before enable is called,
					// so it already holds them when the adapter reports back.
					responseListener.setSocialAuthAdapter(activity, ss.getSocialAdapter());
					responseListener.setMessage(message);
					ss.getSocialAdapter().addProvider(SocialAuthAdapter.Provider.TWITTER, R.drawable.twitter); 
					ss.getSocialAdapter().addCallBack(SocialAuthAdapter.Provider.TWITTER, "http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
					// Twitter must be added as a provider, with its callback, before enable, or
					// there is nothing to start.
					ss.getSocialAdapter().enable(activity);
				}
			}});


	}

		// helpfunction

		private boolean isSubsetOf(Collection<String> subset,
				Collection<String> superset) {
			// Stops at the first element that is missing from superset. An empty subset returns
			// true.
			for (String string : subset) {
				if (!superset.contains(string)) {
					return false;
				}
			}
			return true;
		}


		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		
		/**
		 * Builds an Invitation from the form fields and the stored login name, then sends it on a
		 * new thread so the network call stays off the UI thread.
		 */
		private void sendInviteDataToServer(){

			Invitation invitation = new Invitation();
			String senderName = this.getSharedPreferencesManager().readLoginData().getName();
			
			invitation.setSenderName(senderName);
			invitation.setSenderEmail("email");
			invitation.setEmail(mEmail.getText().toString());
			invitation.setPhone(mPhone.getText().toString());
			invitation.setLastName(mSurname.getText().toString());
			invitation.setFirstName(mFirstName.getText().toString());
			
			new Thread(new Runnable() 
			{			
				public void run() 
				{
					// Runs on the background thread, so the network manager receives the activity
					// from that thread.
					getNetworkManager().sendInvitationData(activity, invitation);
				}
			}).start();
		}

		@Override
		protected void onStart() 
		{
			super.onStart(); 

			// Each tracker started here has its stop counterpart in onStop.
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
			// Connecting finishes asynchronously, and the result arrives in onConnected or
			// onConnectionFailed.
			mLocationClient.connect();
			EasyTracker.getInstance(this).activityStart(this);
			Utils.isLocationServicesEnabled(this);
			
			// A failure of this analytics call is printed and ignored, so start-up still
			// completes.
			try {
				UAirship.shared().getAnalytics().activityStarted(this);
			} catch (Exception e) {
				e.printStackTrace();
	
			}
		}
		
		

		
		@Override
		protected void onStop() 
		{
			FlurryAgent.onEndSession(this);
			// Checked first, because the location listener may already have disconnected after the
			// first fix.
			if (mLocationClient.isConnected()) {
	            mLocationClient.disconnect();
			}
			EasyTracker.getInstance(this).activityStop(this);
			
			try {
				UAirship.shared().getAnalytics().activityStopped(this);
			} catch (Exception e) {
				e.printStackTrace();
	
			}
			// The superclass stops only after all trackers and the location client have been shut
			// down.
			super.onStop(); 
		}
		
		
		
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			String[] projection = {"club_name", "latitude", "longitude", "clubid"};
			// With no selection and no sort order, every club row is loaded in the provider's
			// order.
			return new CursorLoader(this, BFHCContentProvider.CONTENT_URI_CLUBS,
					projection,null,null,null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, final Cursor clubsCursor) 
		{
            // The info-window listener is attached only when the map is first obtained. On later
            // loads map is already set, and only the my-location layer is enabled again.
            if (map == null) {
                map = mapFragment.getMap();
                map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                    @Override
                    public void onInfoWindowClick(Marker marker) 
    				{
    					// The marker snippet holds the club id.
    					Club currentClub = Utils.findClubById(activity, marker.getSnippet());
    					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    					// The dialog texts are literals, not string resources.
    					builder.setMessage("Contact opnemen"); 
    					
    					builder.setPositiveButton("Bellen", new DialogInterface.OnClickListener() {
    						
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							Intent callIntent = new Intent(Intent.ACTION_DIAL);
    							// ACTION_DIAL opens the dialer with the club's number filled in
    							// but does not place the call.
    							callIntent.setData(Uri.parse("tel:"+currentClub.getPhone()));
    							startActivity(callIntent);
    							
    						}
    					});
    					builder.setNegativeButton("Mail", new DialogInterface.OnClickListener() {
    						
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							// SENDTO with a mailto URI offers only apps that handle mail,
    							// addressed to the club's e-mail.
    							Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
    									"mailto",currentClub.getEmail(), null));
    								emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact");
    								startActivity(Intent.createChooser(emailIntent, "Neem contact op via:"));
    						}
    					});
    					builder.show();
    				}    
                });
                    
                    
    				// getMap can return null while the map is unavailable, so the first setup
    				// guards the call.
    				if (map != null) {
    					map.setMyLocationEnabled(true);
    				}
    				} else {
    					map.setMyLocationEnabled(true);
    			}

    			// The list and the markers are rebuilt on every load, so a reload adds no duplicates.
    			if (map != null) {
    				// Removes every existing marker before the new set is drawn.
    				map.clear();
    			}
    			// Sized to the row count, so adding the clubs never grows the list.
    			clubList = new ArrayList<Club>(clubsCursor.getCount());
    			
    			while(clubsCursor.moveToNext()) {
    				// Cursor columns follow the projection order in onCreateLoader: 0 is
    				// club_name, 1 latitude, 2 longitude, 3 clubid. Changing the projection order
    				// silently swaps name and coordinates here.
    				Club club = new Club(clubsCursor.getString(0), clubsCursor.getString(1), clubsCursor.getString(2), clubsCursor.getString(3));
    				clubList.add(club);
    			}
    			// The cursor belongs to the loader, which may deliver it again, so it is rewound
    			// rather than closed.
    			clubsCursor.moveToPosition(-1);
    			for(Club currentClub : clubList){
    				// Coordinates are stored as strings. A value that does not parse throws
    				// NumberFormatException, which ends this load's handling before the camera
    				// moves.
    				LatLng latLng = new LatLng(Double.parseDouble(currentClub.getLatitude()), Double.parseDouble(currentClub.getLongitude())); 
    				if (map != null) {
    					// Title is the club name, and the icon is the half-size bitmap.
    					map.addMarker(new MarkerOptions()
    					.position(latLng)
    					.title(currentClub.getName())
    					.snippet(currentClub.getClubId())
    					.icon(BitmapDescriptorFactory.fromBitmap(bhalfsize)));
    				}
    			}


    			// Without a loaded fragment, moveCamera waits for the fragment's loaded callback.
    			if (mapFragment.isLoaded()) {
    				moveCamera();
    			} else {
    				mapFragment.setFragmentLoadedListener(new CustomMapFragment.OnFragmentLoadedListener() {
    					@Override
    					public void onFragmentLoadedListener() {
    						moveCamera();
    					}
    				});
    			}
		}
		
		/**
		 * Centres on the club nearest to the fix. The bounds hold that single point with 2 pixels
		 * of padding, then the zoom animates to level 15 over 2000 ms. With no fix from either
		 * source, only a log line is written.
		 */
		private void moveCamera() {
			if (location != null) {
				try {
					double lat = location.getLatitude();
					double lon = location.getLongitude();
					LatLngBounds.Builder locationBoundsBuilder = new LatLngBounds.Builder();
					locationBoundsBuilder.include(Utils.calculateNearestLocation(getApplicationContext(), clubList, lat, lon));
					// newLatLngBounds throws if the map has not been laid out yet. The catch
					// prints the error and the camera stays where it is.
					map.moveCamera(CameraUpdateFactory.newLatLngBounds(locationBoundsBuilder.build(), 2));
					map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// no location from the location client yet, fall back to the map's own location
				try {
					// A fix found here is stored in the field, so later calls take the first
					// branch.
					location = map.getMyLocation();
					if (location != null) {
						double lat = location.getLatitude();
						double lon = location.getLongitude();
						LatLngBounds.Builder locationBoundsBuilder = new LatLngBounds.Builder();
						locationBoundsBuilder.include(Utils.calculateNearestLocation(getApplicationContext(), clubList, lat, lon));
						try {
							map.moveCamera(CameraUpdateFactory.newLatLngBounds(locationBoundsBuilder.build(), 2));
							map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);	
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						LOG.x("location still null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			
		}
		
		private NetworkManager getNetworkManager() 
		{
			// Both getters cast the Application to BasicFitApplication, so that class must be the
			// app's application.
			return ((BasicFitApplication)getApplication()).getNetworkManager();
		}
		
		private SharedPreferencesManager getSharedPreferencesManager(){
			return ((BasicFitApplication)getApplication()).getSharedPreferencesManager();
		}
		
	
		
		// location client callbacks: get the location once, then disconnect
		
		@Override
		public void onConnectionFailed(ConnectionResult result) {
		}
		
		@Override
		public void onConnected(Bundle bundle) {
		// Once a fix exists, a reconnect does not request updates again.
		if (location == null) {
			mLocationRequest = LocationRequest.create();
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// The interval is in milliseconds. The listener disconnects after its first fix, so in
			// practice one update is used.
			mLocationRequest.setInterval(10);
			 mLocationClient.requestLocationUpdates(mLocationRequest, new LocationListener(){
			
				@Override
				public void onLocationChanged(Location newLocation) {
					location = newLocation;
					mLocationRequest = null;
				    // initLoader with the same id reuses the loader started in onCreate and delivers
				    // its clubs again, now with the fix for the camera.
				    getSupportLoaderManager().initLoader(0, null, InviteFriendsActivity.this);
					
					// Checked because onStop may already have disconnected the client.
					if (mLocationClient.isConnected()) {
						mLocationClient.disconnect();
					}
				}
			});
		}
	}

		/**
		 * No action is needed, since the client is meant to disconnect after the first fix.
		 */
		@Override
		public void onDisconnected() {
		}
        
}
