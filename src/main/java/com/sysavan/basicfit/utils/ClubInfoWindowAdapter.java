package com.sysavan.basicfit.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.entities.Club;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window of a club marker: the marker's snippet holds the club id, and the window shows that
 * club's name, address, phone and e-mail inside the map's default frame.
 */
public class ClubInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private Context context;
	private LayoutInflater inflater;

	public ClubInfoWindowAdapter(Context context, LayoutInflater inflater) {
		this.context = context;
		this.inflater = inflater;
	}

	/**
	 * Null keeps the map's own window frame; the contents come from getInfoContents.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	/**
	 * Null (the map's default contents) when the marker names no known club.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		Club club = Utils.findClubById(context, marker.getSnippet());
		if (club == null) {
			return null;
		}

		// Passing no parent means the layout's root view loses the layout parameters set on it in
		// XML. The map hosts the returned view.
		View view = inflater.inflate(R.layout.club_info_window, null);
		((TextView) view.findViewById(R.id.club_info_name)).setText(club.getName());
		((TextView) view.findViewById(R.id.club_info_address)).setText(joinAddress(club));
		((TextView) view.findViewById(R.id.club_info_phone)).setText(club.getPhone());
		((TextView) view.findViewById(R.id.club_info_email)).setText(club.getEmail());
		return view;
	}

	/**
	 * "address1 address2, postcode city", leaving out the empty parts.
	 */
	private static String joinAddress(Club club) {
		// Each half drops its blank parts and the separator before them. For example, address1
		// "Main 1", a blank address2, "1234" and "Town" give "Main 1, 1234 Town".
		StringBuilder street = new StringBuilder();
		append(street, club.getAdress1(), "");
		append(street, club.getAdress2(), " ");
		StringBuilder town = new StringBuilder();
		append(town, club.getPostCode(), "");
		append(town, club.getCity(), " ");
		// The comma goes in only when both halves exist, so the result never starts or ends with
		// ", ".
		if (street.length() > 0 && town.length() > 0) {
			street.append(", ");
		}
		return street.append(town).toString();
	}

	private static void append(StringBuilder sb, String part, String separator) {
		// Null and whitespace-only parts are skipped, and the kept parts are trimmed.
		if (part != null && part.trim().length() > 0) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(part.trim());
		}
	}
}
