/*
 * Builds a list of country dialing prefixes from the country_codes string array, where each entry
 * is a prefix and an ISO country code separated by a comma. The list is sorted by localized
 * country name. The constructor also finds the position of the SIM card's country in that sorted
 * list. All of this work happens once, in the constructor, and the getters then return the stored
 * results.
 */
package com.galrafen.u.location;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galrafen.u.R;
import com.galrafen.u.utils.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryPrefixUtils {

	private final static String TAG = "CountryPrefixUtils";

	private List<CountryPrefix> mPrefixList;
	/**
	 * Index into the sorted mPrefixList, or -1 when the SIM country matched no entry.
	 */
	private int mSelfPrefixIndex;

	public CountryPrefixUtils(Context context) {
		initList(context);
	}

	private void initList(Context context) {
		String selfCountryCode;
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		selfCountryCode = manager.getSimCountryIso();

		String[] prefixes = context.getResources().getStringArray(
				R.array.country_codes);

		String selfPrefixValue = null;

		mPrefixList = new ArrayList<CountryPrefix>();
		String[] split;
		for (int i = 0; i < prefixes.length; i++) {
			// Each entry must contain a comma, or split[1] throws. For example, "44,GB" gives the
			// value "44" and the code "GB".
			split = prefixes[i].split(",");
			String countryCode = split[1];
			// The name comes from the default locale, so the sort order also depends on the device
			// language.
			String countryName = new Locale("", countryCode).getDisplayCountry();
			String prefixValue = split[0];

			// When several entries match the SIM country, the last one wins.
			if (selfCountryCode.equalsIgnoreCase(countryCode))
				selfPrefixValue = prefixValue;

			CountryPrefix prefix = new CountryPrefix(countryName, prefixValue);

			MyLog.i(TAG, i + ". adding prefix: " + prefix.name);
			mPrefixList.add(prefix);
		}

		// compareTo orders by name with the case-sensitive String.compareTo.
		Collections.sort(mPrefixList);

		if (selfPrefixValue != null) {
			for (int i = 0; i < mPrefixList.size(); i++) {
				CountryPrefix prefix = mPrefixList.get(i);
				// The match is by prefix value, so this picks the first country in sorted order
				// with that value, which can be another country that shares the prefix.
				if (prefix.getValue().equals(selfPrefixValue)) {
					mSelfPrefixIndex = i;
					break;
				}
			}
		} else {
			mSelfPrefixIndex = -1;
		}
	}

	public List<CountryPrefix> getPrefixList() {
		return mPrefixList;
	}

	public int getSelfPrefixIndex() {
		return mSelfPrefixIndex;
	}

	/**
	 * An entry's toString gives the list label, for example "(+44) United Kingdom".
	 */
	public class CountryPrefix implements Comparable<CountryPrefix> {
		private final static String VALUE_FORMAT = "(+%1$s) %2$s";
		private String name;
		private String value;

		public CountryPrefix(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return String.format(VALUE_FORMAT, value, name);
		}

		@Override
		public int compareTo(CountryPrefix another) {
			return this.name.compareTo(another.name);
		}
	}
}
