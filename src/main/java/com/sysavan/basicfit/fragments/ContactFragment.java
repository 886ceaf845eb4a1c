/*
 * Shows the clubs from the content provider as markers on a map, centres the view on the club
 * nearest the user, and lets a marker's info window open a call or mail dialog. Control runs as a
 * chain: onActivityCreated adds the map fragment and restarts the clubs loader, onLoadFinished
 * copies the rows into clubList and connects a LocationClient, and onConnected takes the last or
 * the next location fix. doClubs then picks the nearest club and passes it to
 * onNearestClubFoundCallback, which stores its id and sets up the map. The map field is shared
 * with onResume and onDestroyView and may be null at any step.
 */
package com.sysavan.basicfit.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.InviteFriendsActivity;
import com.sysavan.basicfit.entities.Club;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.sysavan.basicfit.utils.ClubInfoWindowAdapter;
import com.sysavan.basicfit.utils.Utils;
import com.seldator.productivity.CustomMapFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	public static final String TAG = ContactFragment.class.getSimpleName();
	/**
	 * restartLoader runs on the activity's loader manager, not the fragment's, so this id shares a
	 * namespace with the host activity's other loaders.
	 */
	private static final int CLUBS_LOADER_ID = 1;

	/**
	 * Null until the first onLoadFinished; doClubs and updateCameraBounds read it without a check,
	 * which holds because the LocationClient leading to them is only connected after the list is
	 * filled.
	 */
	private List<Club> clubList;

	private CustomMapFragment mapFragment;
	private Club nearestClub;
	private GoogleMap map;
	private Bitmap bitmap;
	private Bitmap halfSizeBitmap;

	private Button btn_send_invite;

	// GoogleServicesClient
	private LocationRequest mLocationRequest;
	private LocationClient mLocationClient;
	private Location location;
	private LatLng currentLatLng;

	@Override
	public void onStart() {
		super.onStart();
		Utils.isLocationServicesEnabled(getActivity());

		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		// Any exception from the push analytics is printed and swallowed so that onStart still
		// completes; onStop does the same.
		try {
			UAirship.shared().getAnalytics().activityStarted(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		try {
			UAirship.shared().getAnalytics().activityStopped(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		/**
		 * Null map before removing fragment, THIS IS IMPORTANT!
		 */

		CustomMapFragment fragment = (CustomMapFragment) getChildFragmentManager()
				.findFragmentById(R.id.about_map);
		// Dropping the reference makes onResume and onNearestClubFoundCallback fetch the map again
		// from whichever map fragment exists after the view is recreated.
		if (map != null) {
			map.clear();
			map = null;
		}
		if (fragment != null) {
			// commit throws IllegalStateException once the host's state is saved; the exception is
			// caught so teardown continues, and the map fragment then stays added, so
			// onActivityCreated keeps it instead of replacing it.
			try {
				getChildFragmentManager().beginTransaction().remove(fragment)
						.commit();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The map lives in this fragment's own manager, so it is restored with this fragment's
		// view, e.g. after the screen turned.
		FragmentManager fm = getChildFragmentManager();
		// The map fragment is added again when onDestroyView has removed it.
		if (mapFragment == null || !mapFragment.isAdded()) {
			mapFragment = CustomMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.about_map, mapFragment).commit();
		}
		bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.bf_mapmarker);
		// Halves each side with integer division and no filtering, e.g. 81 by 100 pixels becomes
		// 40 by 50; every club marker uses this copy.
		halfSizeBitmap = Bitmap.createScaledBitmap(bitmap,
				bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
		// restartLoader, unlike initLoader, drops any earlier result and queries again, so each
		// new view rebuilds clubList and reruns the location chain.
		getActivity().getSupportLoaderManager().restartLoader(CLUBS_LOADER_ID,
				null, this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// getMap can return null while the map is not ready; map then stays null and
		// onNearestClubFoundCallback tries again.
		if (map == null) {
			map = mapFragment.getMap();
			if (map != null) {
				map.setMyLocationEnabled(true);
			}
		}
	}

	private void drawPositionOnMap() {
		map.setMyLocationEnabled(true);
		updateCameraBounds();
	}

	/**
	 * Needs nearestClub and clubList to be set. The nearest club's coordinates are parsed outside
	 * any try, so non-numeric values there throw NumberFormatException out of the method, while a
	 * bad club in the loop is only skipped.
	 */
	private void updateCameraBounds() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// Build LatLng bounds around the nearest club location.
		// Add the nearest club first to the bounds builder,
		// otherwise building the bounds fails
		LatLng nearestClubLatLng = new LatLng(
				Double.parseDouble(nearestClub.getLatitude()),
				Double.parseDouble(nearestClub.getLongitude()));
		builder.include(nearestClubLatLng);
		// Every club with numeric coordinates gets a marker whose snippet holds the club id, which
		// the info-window click reads back through Utils.findClubById. Only the nearest club is in
		// the bounds, so the other markers never widen the view.
		for (Club currentClub : clubList) {
			try {
				LatLng clubLatLng = new LatLng(
						Double.parseDouble(currentClub.getLatitude()),
						Double.parseDouble(currentClub.getLongitude()));
				if (map != null)
					map.addMarker(new MarkerOptions()
							.position(clubLatLng)
							.title(currentClub.getName())
							.snippet(currentClub.getClubId())
							.icon(BitmapDescriptorFactory
									.fromBitmap(halfSizeBitmap)));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		// Move camera, based on bounds LatLng

		if (map != null) {
			// After the first camera change the map animates to zoom level 10 over 2000 ms; the
			// listener then removes itself so later moves, such as marker clicks, keep their zoom.
			map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition cameraPosition) {
					// Zoom to level 10 once after the first camera move
					if (map != null) {
						map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000,
								null);
						map.setOnCameraChangeListener(null);
					}
				}
			});
		}
		if (map == null) {
			return;
		}
		// The 2 is the padding in pixels between the bounds and the map edge.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
				builder.build(), 2);

		map.moveCamera(cameraUpdate);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The cast below requires the host to be HomeActivity; any other activity throws
		// ClassCastException.
		super.onViewCreated(view, savedInstanceState);
		/**
		 * Keep the SlidingMenu from taking touch gestures on the MapView
		 */
		((HomeActivity) getActivity()).getCurrentSlidingMenu().addIgnoredView(
				view.findViewById(R.id.about_map));
		btn_send_invite = (Button) view.findViewById(R.id.about_send_invite);
		btn_send_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						InviteFriendsActivity.class));
			}
		});
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// onLoadFinished reads columns by position: 0 name, 1 latitude, 2 longitude and 4 clubid,
		// skipping _id at 3, so reordering this projection mixes up the Club fields.
		return new CursorLoader(getActivity(),
				BFHCContentProvider.CONTENT_URI_CLUBS, new String[] {
						"club_name",
						"latitude",
						"longitude", "_id",
						"clubid" }, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Each delivery replaces the list, so clubs removed from the provider disappear on the
		// next load.
		clubList = new ArrayList<Club>(cursor.getCount());
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			String lat = cursor.getString(1);
			String lng = cursor.getString(2);
			String clubid = cursor.getString(4);
			Club club = new Club(name, lat, lng, clubid);
			clubList.add(club);
		}
		// The loader owns the cursor and may deliver it again, so it is rewound, not closed.
		cursor.moveToPosition(-1);

		// On the first load, or after onConnected has dropped the client, a new client is created
		// with this fragment as both callbacks; if the fragment is detached, nothing connects.
		// Otherwise the existing client connects again and onConnected follows.
		if (mLocationClient == null) {
			if (getActivity() != null) {
				mLocationClient = new LocationClient(getActivity(), this, this);
				mLocationClient.connect();
			}
			return;
		}
		mLocationClient.connect();

	}

	/**
	 * clubList holds Strings copied out of the cursor, so a reset has nothing to release.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * The callback to call when the nearest club is found
	 * 
	 * @param nearestClub
	 */
	private void onNearestClubFoundCallback(Club nearestClub) {
		this.nearestClub = nearestClub;
		// Kept for the group lessons page, which shows the nearest club's lessons.
		((BasicFitApplication) getActivity().getApplication()).getSharedPreferencesManager()
				.storeNearestClubId(nearestClub.getClubId());
		// Both branches set up the same markers, camera and listeners; this one first fetches the
		// map, and if it is still null the nearest club id is stored but nothing is drawn.
		if (map == null) {
			map = mapFragment.getMap();
			if (map != null) {
				drawPositionOnMap();

				mapSetOnMarkerClickListener();

				ClubInfoWindowAdapter customInfoWindow = new ClubInfoWindowAdapter(
						getActivity(), getActivity().getLayoutInflater());
				map.setInfoWindowAdapter(customInfoWindow);

				map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						// The snippet is the club id set in updateCameraBounds. The positive
						// button uses ACTION_DIAL, which opens the dialer with the club's number
						// filled in without placing the call; the negative button offers a chooser
						// of mail apps addressed to the club's email with subject Contact.
						final Club currentClub = Utils.findClubById(
								getActivity(), marker.getSnippet());
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setMessage("Contact opnemen");
						builder.setPositiveButton("Bellen",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent callIntent = new Intent(
												Intent.ACTION_DIAL);
										callIntent.setData(Uri
												.parse("tel:"
														+ currentClub
																.getPhone()));
										startActivity(callIntent);
									}
								});
						builder.setNegativeButton("Mail",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent emailIntent = new Intent(
												Intent.ACTION_SENDTO,
												Uri.fromParts("mailto",
														currentClub.getEmail(),
														null));
										emailIntent.putExtra(
												android.content.Intent.EXTRA_SUBJECT,
												"Contact");
										startActivity(Intent.createChooser(
												emailIntent,
												"Neem contact op via:"));
									}
								});

						builder.show();
					}
				});
			}
		} else { /* Map is already loaded */
			drawPositionOnMap();

			mapSetOnMarkerClickListener();

			ClubInfoWindowAdapter customInfoWindow = new ClubInfoWindowAdapter(
					getActivity(), getActivity().getLayoutInflater());
			map.setInfoWindowAdapter(customInfoWindow);

			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					final Club currentClub = Utils.findClubById(getActivity(),
							marker.getSnippet());
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage("Contact opnemen");
					builder.setPositiveButton("Bellen",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent callIntent = new Intent(
											Intent.ACTION_DIAL);
									callIntent
											.setData(Uri.parse("tel:"
													+ currentClub.getPhone()));
									startActivity(callIntent);
								}
							});
					builder.setNegativeButton("Mail",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent emailIntent = new Intent(
											Intent.ACTION_SENDTO, Uri
													.fromParts("mailto",
															currentClub
																	.getEmail(),
															null));
									emailIntent.putExtra(
											android.content.Intent.EXTRA_SUBJECT,
											"Contact");
									startActivity(Intent.createChooser(
											emailIntent, "Neem contact op via:"));
								}
							});

					builder.show();
				}
			});
		}

	}

	private void mapSetOnMarkerClickListener() {
		try {
			map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {

					marker.showInfoWindow();
					LatLng curMarkerPos = marker.getPosition();
					// Centres the camera 0.075 degrees of latitude north of the marker, e.g. a
					// marker at 52.000 gives a centre at 52.075, so the marker sits below the
					// middle of the view.
					LatLng camMove = new LatLng(curMarkerPos.latitude + 0.075,
							curMarkerPos.longitude);
					CameraUpdate camUpdate = CameraUpdateFactory
							.newLatLng(camMove);
					map.animateCamera(camUpdate, 750, null);

					// Returning true consumes the click, so the map's default handling of a marker
					// click does not override the animation above.
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Get the last known location
		location = mLocationClient.getLastLocation();
		if (location == null) {

			// If for some reason the previous attempt to get the location
			// returns null, then try again
			mLocationRequest = LocationRequest.create();
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// The interval is in milliseconds, so updates come as fast as possible; only the first
			// is used, because the listener disconnects the client, which ends the updates.
			mLocationRequest.setInterval(10);
			mLocationClient.requestLocationUpdates(mLocationRequest,
					new LocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							mLocationRequest = null;
							if (mLocationClient != null
									&& mLocationClient.isConnected()) {
								mLocationClient.disconnect();
								mLocationClient = null;
							}
							ContactFragment.this.location = location;
							doClubs(ContactFragment.this.location);
						}
					});
		} else {
			// One fix is enough here too, so the client disconnects as after a requested fix.
			mLocationClient.disconnect();
			mLocationClient = null;
			doClubs(location);
		}
	}

	@Override
	public void onDisconnected() {
	}

	/**
	 * A failed connection is ignored, so no nearest club is found and the map shows no club
	 * markers.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	private void doClubs(Location location) {

		// With no clubs nothing happens, and the map keeps no markers; otherwise
		// Utils.getNearestClub picks from clubList using the fix's latitude and longitude.
		if (clubList.size() > 0) {
			currentLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			Club nearestClub = Utils.getNearestClub(getActivity(), clubList,
					currentLatLng.latitude, currentLatLng.longitude);
			onNearestClubFoundCallback(nearestClub);
		}
	}
}
