/*
 * Fragment that shows one centred image, optionally followed by a title and a description, with
 * every view built in code. onCreate decodes the bitmap once from the arguments and keeps it in
 * bmpResource. The bitmap comes either from a drawable resource or from a stored .jpeg file scaled
 * to fit the screen. onCreateView then stacks it with the texts in a vertical LinearLayout.
 */
package com.sysavan.basicfit.fragments.demo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.utils.BitmapUtils;

public class ImageFrameFragment extends Fragment {

	private Bitmap bmpResource;
	/**
	 * ARG_WHAT_BITMAP holds one of the key names ARG_BITMAP_INT or ARG_BITMAP_STRING, and the
	 * matching key then holds the resource id or the file name.
	 */
	public static final String ARG_BITMAP_INT = "arg_bitmap_int";
	public static final String ARG_BITMAP_STRING = "arg_bitmap_string";
	public static final String ARG_WHAT_BITMAP = "arg_what_bitmap";
	public static final String ARG_DESC = "arg_desc";
	public static final String ARG_TITE = "arg_tite";

	private String string_title;
	private String string_desc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();

		if (b != null) {
			string_title = b.getString(ARG_TITE);
			string_desc = b.getString(ARG_DESC);
			// ARG_WHAT_BITMAP must be present whenever arguments are set, or equals() throws
			// NullPointerException. A value matching neither key leaves bmpResource null and the
			// ImageView empty.
			if (b.getString(ARG_WHAT_BITMAP).equals(ARG_BITMAP_INT)) {
				bmpResource = BitmapFactory.decodeResource(getResources(),
						b.getInt(ARG_BITMAP_INT));
			} else if (b.getString(ARG_WHAT_BITMAP).equals(ARG_BITMAP_STRING)) {
				// The extension is appended here, so ARG_BITMAP_STRING carries the bare name:
				// "squat" loads squat.jpeg.
				Bitmap exerciseBitmap = BitmapUtils.getBitmapFromFile(
						getActivity(),
						b.getString(ARG_BITMAP_STRING) + ".jpeg");

				// A file that could not be read leaves bmpResource null instead of handing null to
				// the resizer.
				if (exerciseBitmap != null) {
					bmpResource = BitmapUtils
							.getResizedBitmapToFitScreen(getActivity(),
									exerciseBitmap);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ImageView dummyImageView = new ImageView(getActivity());

		// The bitmap was decoded in onCreate, so a recreated view reuses it rather than decoding
		// again.
		dummyImageView.setImageBitmap(bmpResource);

		LinearLayout containerLinearLayout = new LinearLayout(getActivity());
		containerLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		containerLinearLayout.setGravity(Gravity.CENTER);
		containerLinearLayout.setOrientation(LinearLayout.VERTICAL);
		containerLinearLayout.addView(dummyImageView);

		// Text is added only when both strings are present; either one alone shows just the image.
		if (string_title != null && string_desc != null) {

			TextView titleTextView = new TextView(getActivity());
			titleTextView.setText(string_title);
			titleTextView.setTextAppearance(getActivity(),
					R.style.actionButtonsTextStyleOrangeWithoutShadow);

			TextView descTextView = new TextView(getActivity());
			descTextView.setText(string_desc);
			descTextView.setTextAppearance(getActivity(),
					R.style.smallGrayTextStyle10sp);
			descTextView.setGravity(Gravity.CENTER_HORIZONTAL);

			// One LayoutParams instance serves both TextViews. Its margins are raw pixels, not
			// density-independent units, so their visible size varies with screen density.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

			titleTextView.setLayoutParams(layoutParams);
			descTextView.setLayoutParams(layoutParams);
			containerLinearLayout.addView(titleTextView);
			containerLinearLayout.addView(descTextView);
		}
		return containerLinearLayout;
	}

}
