package com.sysavan.basicfit.fragments.info;

import android.text.Html;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Info menu page: the terms and conditions, from the same asset as the terms dialog
 * (terms_and_conditions/&lt;language&gt;.txt, HTML).
 */
public class InfoTermsFragment extends InfoPageFragment {

	@Override
	protected int getTitleResource() {
		return R.string.info_menu_tc;
	}

	@Override
	protected CharSequence getPageText() {
		// Starts empty, so a missing or unreadable asset for the stored locale shows an empty page
		// instead of failing.
		String html = "";
		try {
			InputStream is = getActivity().getAssets().open(
					"terms_and_conditions/" + Utils.getStoredLocaleByTag(getActivity()) + ".txt");
			html += Utils.convertStreamToString(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Html.fromHtml(html);
	}
}
