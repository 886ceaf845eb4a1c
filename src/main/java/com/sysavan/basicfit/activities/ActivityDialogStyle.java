/*
 * Shows a two-page swipeable pager of image fragments, each given a title and description, with a
 * circle indicator under it and a button that closes the screen. onCreate loads both string arrays
 * before the adapter can build pages, then links the pager, the indicator and the page listener.
 * Analytics sessions for Flurry, Google Analytics and Urban Airship start in onStart and end in
 * onStop.
 */
package com.sysavan.basicfit.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.fragments.demo.ImageFrameFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;
import com.viewpagerindicator.CirclePageIndicator;

public class ActivityDialogStyle extends FragmentActivity {

	private CirclePageIndicator mIndicator;
	private ViewPager mPager;
	private ImageAdapter mAdapter;
	private Button closeButton;
	private String title_text[];
	private String desc_text[];
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each session opened here is closed in onStop. An Urban Airship failure is only printed,
		// so the activity still starts.
		FlurryAgent.onStartSession(ActivityDialogStyle.this, "YOUR_FLURRY_API_KEY");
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
		FlurryAgent.onEndSession(ActivityDialogStyle.this);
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
		setContentView(R.layout.dialog_style_activity);
		
		// These arrays must be loaded before the adapter is set, because getItem reads them by
		// page position.
		title_text = getResources().getStringArray(R.array.title);
		desc_text = getResources().getStringArray(R.array.desc);
		
		
		mAdapter = new ImageAdapter(getSupportFragmentManager());
		mPager = (ViewPager)findViewById(R.id.demo_pager);
		mPager.setAdapter(mAdapter);
		
		mIndicator = (CirclePageIndicator)findViewById(R.id.demo_indicator);
		mIndicator.setViewPager(mPager);
		// With snap on, the dots move only when a page is selected, not while a swipe is in
		// progress.
		mIndicator.setSnap(true);
		mIndicator.setPageColor(getResources().getColor(R.color.orange_theme));
		mIndicator.setRadius(10);
	    // ViewPager keeps one listener set this way, so this one replaces the indicator's.
	    // Forwarding onPageSelected keeps the dots in step with the page.
	    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
	    {
			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				mIndicator.onPageSelected(position);
			}
	    });
	    
	    closeButton = (Button)findViewById(R.id.demo_close_button);
	    closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityDialogStyle.this.finish();
			}
		});
	}
    
	private class ImageAdapter extends FragmentPagerAdapter
	{
		/**
		 * The page count comes from this array, so the title and desc string arrays need at least
		 * as many entries. For example, page 1 uses images[1], desc_text[1] and title_text[1].
		 */
		private int images[] = {R.drawable.demo_home_bf, R.drawable.demo_results_bf};
		public ImageAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			Bundle b = new Bundle();
			// "arg_what_bitmap" carries the name of the key that holds the drawable id, here
			// "arg_bitmap_int".
			b.putString("arg_what_bitmap", "arg_bitmap_int");
			b.putInt("arg_bitmap_int", images[position]);
			b.putString("arg_desc", desc_text[position]);
			b.putString("arg_tite", title_text[position]);
			
			ImageFrameFragment f = new ImageFrameFragment();
			f.setArguments(b);
			
			return f;
		}

		@Override
		public int getCount()
		{
			return images.length;
		}
	}
}
