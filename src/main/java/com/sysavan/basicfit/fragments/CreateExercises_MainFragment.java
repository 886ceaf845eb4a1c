package com.sysavan.basicfit.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sysavan.basicfit.R;

/**
 * Hosts the exercise-picking tabs: QR scan (Tab1) and search by name (Tab3); the "Tab2" branch in
 * createTabView is never set up here.
 */
public class CreateExercises_MainFragment extends Fragment{

	FragmentTabHost mTabHost;
	private Typeface boldTypeFace;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_create_exercises_main, container, false);

		// Requires arguments with "open_tab"; getArguments() returning null throws here. The value
		// is a tab index, so 0 opens Tab1 and 1 opens Tab3.
		int tab = getArguments().getInt("open_tab");

		mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; the child fragment manager keeps tab fragments
		// nested inside this fragment.
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

		boldTypeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/DIN-Black.otf");

		setupTab(new View(getActivity()), "Tab1", CreateExercises_Tab1_Fragment.class);
		setupTab(new View(getActivity()), "Tab3", CreateExercises_Tab3_Fragment.class);

		// Must follow the addTab calls, since the index refers to tabs in the order they were
		// added.
		mTabHost.setCurrentTab(tab);

		return view;
	}

	/**
	 * Populates tabs with the content 
	 * @param view the view returned as tab content
	 * @param tag the tag of the tab
	 * @param content content for the tab
	 */
	private void setupTab(final View view, final String tag, Class<?> content) {
		// Relies on boldTypeFace already being loaded, so onCreateView must load the font before
		// calling setupTab.
		View tabview = createTabView(getActivity(), tag);

		//sets tab title and indicator and sets its content
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {return view;}
		});
		// FragmentTabHost creates an instance of the content class itself; the TabContentFactory
		// view is only a placeholder.
		mTabHost.addTab(tabSpec, content, null);

	}

	/**
	 * Creates a TabView which has the tab title and tab icon
	 * @param text text for the tab title
	 * @return a view object
	 */
	@SuppressLint("NewApi")
	private View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tvTabText = (TextView) view.findViewById(R.id.tabsText);
		tvTabText.setTypeface(boldTypeFace);
		ImageView imgTabIcon = (ImageView) view.findViewById(R.id.tabsIcon);

		// Unknown tags get the layout's default text and icon.
		if (text.equals("Tab1")) {
			tvTabText.setText("SCAN QR CODE");
			imgTabIcon.setBackgroundResource(R.drawable.tab1_image_selector);
		} else if (text.equals("Tab2")) {
			tvTabText.setText("KIES LICHAAMSDEEL");
			imgTabIcon.setBackgroundResource(R.drawable.tab2_image_selector);
		} else if (text.equals("Tab3")) {
			tvTabText.setText("ZOEK OP NAAM");
			imgTabIcon.setBackgroundResource(R.drawable.tab3_image_selector);
		}

		return view;
	}

}
