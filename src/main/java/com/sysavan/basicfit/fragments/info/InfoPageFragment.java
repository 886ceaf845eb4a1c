package com.sysavan.basicfit.fragments.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavan.basicfit.R;

/**
 * A static page of the info menu: a title above a scrolling text.
 */
abstract class InfoPageFragment extends Fragment {

	/**
	 * The page title, a string resource.
	 */
	protected abstract int getTitleResource();

	/**
	 * The page text.
	 */
	protected abstract CharSequence getPageText();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached to container here: the fragment manager adds the returned view itself, and
		// attaching it now would add it twice.
		View view = inflater.inflate(R.layout.info_page, container, false);
		((TextView) view.findViewById(R.id.info_page_title)).setText(getTitleResource());
		((TextView) view.findViewById(R.id.info_page_text)).setText(getPageText());
		return view;
	}
}
