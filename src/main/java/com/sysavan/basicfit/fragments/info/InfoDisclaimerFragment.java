/*
 * Supplies the disclaimer page's title and text to InfoPageFragment, which shows them in the
 * shared info_page layout.
 */
package com.sysavan.basicfit.fragments.info;

import com.sysavan.basicfit.R;

/**
 * Info menu page: the disclaimer.
 */
public class InfoDisclaimerFragment extends InfoPageFragment {

	@Override
	protected int getTitleResource() {
		return R.string.info_menu_disclaimer;
	}

	@Override
	protected CharSequence getPageText() {
		return getString(R.string.info_disclaimer_text);
	}
}
