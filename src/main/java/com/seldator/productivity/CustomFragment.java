/*
 * Fragment base that carries a parcelable tag, made of a string and an int, and fires a one-time
 * loaded callback. TagChoice only holds a Tag, which may be null. fragmentLoaded notifies
 * whichever listener is set at that moment, marks the fragment loaded and then drops the listener.
 */
package com.seldator.productivity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

public class CustomFragment extends Fragment {


	public static final Tag tag_dummie = new Tag("fragment_dummie", -1);
	private Tag tag;
	public static final class TagChoice {
		private Tag tag;
		public TagChoice() {
			this.tag = null;
		}
		public TagChoice(final Tag tag) {
			this.tag = tag;
		}
		public void setTag(final Tag tag) {
			this.tag = tag;
		}
		public Tag getTag() {
			return tag;
		}
	};
	public void setCustomTag(final Tag t) {
		tag = t;
	}

	public Tag getCustomTag() {
		return tag;
	}

	public static final class Tag implements Parcelable {

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(final Parcel dest, int flags) {
			dest.writeString(this.as_string);
			dest.writeInt(this.as_int);
		}

		/**
		 * The reads must keep writeToParcel's order, string then int, or each field would get the
		 * wrong value.
		 */
		private Tag(Parcel in) {
			this.as_string = in.readString();
			this.as_int = in.readInt();
		}

		public final String as_string;
		public final int as_int;

		public Tag(final String as_string, final int as_int) {
			this.as_string = as_string;
			this.as_int = as_int;
		}

		public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
			public Tag createFromParcel(final Parcel in) {
				return new Tag(in);
			}

			public Tag[] newArray(final int size) {
				return new Tag[size];
			}
		};
	}

	public interface OnFragmentLoadedListener {
		public void onFragmentLoadedListener();
	}

	private OnFragmentLoadedListener loadedListener;

	private boolean isLoaded = false;

	public void fragmentLoaded() {
		if (loadedListener != null) {
			loadedListener.onFragmentLoadedListener();
		}
		isLoaded = true;
		// Once the listener is cleared, a second fragmentLoaded call notifies nobody until a new
		// listener is set, while isLoaded stays true.
		setFragmentLoadedListener(null);
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setFragmentLoadedListener(
			final OnFragmentLoadedListener listener) {
		loadedListener = listener;
	}
}
