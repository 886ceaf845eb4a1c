/*
 * Supplies the about page's title and text to InfoPageFragment, which inflates the info_page
 * layout and fills both views.
 */
package com.sysavan.basicfit.fragments.info;

import com.sysavan.basicfit.R;

/**
 * Info menu page: about the app.
 */
public class InfoAboutFragment extends InfoPageFragment {

	@Override
	protected int getTitleResource() {
		return R.string.info_menu_about;
	}

	@Override
	protected CharSequence getPageText() {
		return getString(R.string.info_about_text);
	}
}
