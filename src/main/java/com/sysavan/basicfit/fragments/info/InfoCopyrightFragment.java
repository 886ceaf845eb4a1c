package com.sysavan.basicfit.fragments.info;

import com.sysavan.basicfit.R;

/**
 * Info menu page: the copyright notice.
 */
public class InfoCopyrightFragment extends InfoPageFragment {

	@Override
	protected int getTitleResource() {
		// Shown as the heading above the page text by InfoPageFragment.
		return R.string.info_menu_copyright;
	}

	@Override
	protected CharSequence getPageText() {
		// Resolved on each view creation, so the text follows the current app language.
		return getString(R.string.info_copyright_text);
	}
}
