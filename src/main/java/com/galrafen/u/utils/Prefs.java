/*
 * Wraps one SharedPreferences file, using the default one when the given name is null or empty,
 * and exposes typed getters and setters for its keys. Every setter writes through apply, which
 * updates the in-memory values at once and saves to disk in the background, so a getter called
 * right after sees the new value. setSessionId and getSessionStartedTime work as a pair: the first
 * stores the id and a JSON SessionParams record with its start time, and the second returns that
 * time only for the id recorded there. Recent places are kept as a JSON list through Gson.
 */
package com.galrafen.u.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrafen.u.App;
import com.galrafen.u.models.googleapis.GaPlaceResult;

import java.util.ArrayList;
import java.util.List;

public class Prefs {

	private static final String APP_VERSION = "appVersion";
	private static final String DEVICE_ID = "deviceId";
	private static final String USER_NAME = "userName";
	private static final String USER_PIC_URL = "userPicUrl";
	private static final String PHONE_NUMBER = "phoneNumber";
	private static final String FULL_PHONE_NUMBER = "fullPhoneNumber";
	private static final String LAST_SERVER_CONTACTS_UPDATE = "lastServerContactsUpdate";
	private static final String LAST_LOCAL_CONTACTS_UPDATE = "lastLocalContactsUpdate";
	private static final String IS_INTRO_SHOWN = "isIntroShown";
	private static final String SERVICE_ID = "currServiceId";
	private static final String SESSION_ID = "currSessionId";
	private static final String SESSION_PARAMS = "currSessionParams";
	private static final String COUNTRY_CODE = "countryCode";
	private static final String PREFERRED_NAV_PACKAGE = "preferredNavPackage";
	private static final String TEMP_PARTICIPANT = "tempParticipant";
	private static final String ACTIVE_PARTICIPANT = "activeParticipant";
	private static final String IS_MUTED = "isMuted";
	private static final String SHOW_EXTERNAL_PTT = "showExtPtt";
	private static final String LOCATION_ENABLED = "locationEnabled";
	private static final String RECENT_PLACES = "recentPlaces";

	/**
	 * Protected so subclasses can read and write the same file.
	 */
	protected SharedPreferences mPrefs;

	public Prefs() {
		// An empty name, like the null passed by Prefs(Context), selects the default preferences
		// of the App context.
		this("");
	}

	public Prefs(String prefsName) {
		this(prefsName, App.getApp());
	}

	public Prefs(Context context) {
		this(null, context);
	}

	public Prefs(String prefsName, Context context) {
		if (TextUtils.isEmpty(prefsName)) {
			mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		} else {
			mPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
	}

	public void setDeviceId(String value) {
		mPrefs.edit().putString(DEVICE_ID, value).apply();
	}

	public String getDeviceId() {
		return mPrefs.getString(DEVICE_ID, null);
	}

	public void setUserName(String value) {
		mPrefs.edit().putString(USER_NAME, value).apply();
	}

	public String getUserName() {
		return mPrefs.getString(USER_NAME, null);
	}

	public void setUserPicUrl(String value) {
		mPrefs.edit().putString(USER_PIC_URL, value).apply();
	}

	public String getUserPicUrl() {
		return mPrefs.getString(USER_PIC_URL, null);
	}

	public void setPhoneNumber(String value) {
		mPrefs.edit().putString(PHONE_NUMBER, value).apply();
	}

	public String getPhoneNumber() {
		return mPrefs.getString(PHONE_NUMBER, null);
	}

	public void setCountryCode(String value) {
		mPrefs.edit().putString(COUNTRY_CODE, value).apply();
	}

	public String getCountryCode() {
		return mPrefs.getString(COUNTRY_CODE, null);
	}

	public void setFullPhoneNumber(String value) {
		mPrefs.edit().putString(FULL_PHONE_NUMBER, value).apply();
	}

	public String getFullPhoneNumber() {
		return mPrefs.getString(FULL_PHONE_NUMBER, null);
	}

	public void setLastContactsUpdateServer(long value) {
		mPrefs.edit().putLong(LAST_SERVER_CONTACTS_UPDATE, value).apply();
	}

	public long getLastContactsUpdateServer() {
		// Both contact timestamps read as 0 until first stored.
		return mPrefs.getLong(LAST_SERVER_CONTACTS_UPDATE, 0);
	}

	public void setLastContactsUpdateLocal(long value) {
		mPrefs.edit().putLong(LAST_LOCAL_CONTACTS_UPDATE, value).apply();
	}

	public long getLastContactsUpdateLocal() {
		return mPrefs.getLong(LAST_LOCAL_CONTACTS_UPDATE, 0);
	}

	public void setAppVersion(int value) {
		mPrefs.edit().putInt(APP_VERSION, value).apply();
	}

	public int getAppVersion() {
		// Reads 0 when no version has been stored.
		return mPrefs.getInt(APP_VERSION, 0);
	}

	public boolean isIntroShown() {
		return mPrefs.getBoolean(IS_INTRO_SHOWN, false);
	}

	public void setIntroShown() {
		mPrefs.edit().putBoolean(IS_INTRO_SHOWN, true).apply();
	}

	public String getServiceId() {
		// Unlike the other string getters, an unset service id reads as an empty string, not null.
		return mPrefs.getString(SERVICE_ID, "");
	}

	public void setServiceId(String serviceId) {
		mPrefs.edit().putString(SERVICE_ID, serviceId).apply();
	}

	public String getSessionId() {
		return mPrefs.getString(SESSION_ID, null);
	}

	// Returns true if the given session id differs from the stored one
	public boolean setSessionId(String sessionId) {
		// An unset id reads as an empty string here, so the first non-empty id, or a null, counts
		// as different. Storing "abc" and then calling again with "abc" returns false and writes
		// nothing.
		String currSessionId = mPrefs.getString(SESSION_ID, "");

		boolean isDiffSess = !currSessionId.equals(sessionId);

		if (isDiffSess) {

			// A null id clears SESSION_ID, since putString with null removes the key, but leaves
			// the last SessionParams in place.
			if (sessionId != null) {
				SessionParams sessParams = new SessionParams();
				sessParams.id = sessionId;
				// The start time is taken only when the id changes, so repeated calls with the
				// same id keep the first time.
				sessParams.startTime = System.currentTimeMillis();

				String paramsJson = new Gson().toJson(sessParams);
				mPrefs.edit().putString(SESSION_PARAMS, paramsJson).apply();
			}

			mPrefs.edit().putString(SESSION_ID, sessionId).apply();
		}

		return isDiffSess;
	}

	public String getPreferredNavigationPackage() {
		return mPrefs.getString(PREFERRED_NAV_PACKAGE, null);
	}

	public void setPreferredNavPackage(String value) {
		mPrefs.edit().putString(PREFERRED_NAV_PACKAGE, value).apply();
	}

	public Long getSessionStartedTime(String sessionId) {
		// Returns null when sessionId is null, when no params were ever saved, or when the saved
		// params belong to another id; with params for "abc" stored, asking for "xyz" gives null.
		Long sessionTime = null;
		if (sessionId != null) {

			String paramsJson = mPrefs.getString(SESSION_PARAMS, null);
			if (paramsJson != null) {
				SessionParams sessionParams = new Gson().fromJson(paramsJson, SessionParams.class);
				if (sessionId.equals(sessionParams.id)) {
					sessionTime = sessionParams.startTime;
				}
			}
		}
		return sessionTime;
	}

	public void setHasSentTempParticipant(boolean hasSentMyTmpPIN) {
		mPrefs.edit().putBoolean(TEMP_PARTICIPANT, hasSentMyTmpPIN).apply();
	}

	public boolean hasSentTempParticipant() {
		return mPrefs.getBoolean(TEMP_PARTICIPANT, false);
	}

	public void setHasSentActiveParticipant(boolean hasSentMyParticipant) {
		mPrefs.edit().putBoolean(ACTIVE_PARTICIPANT, hasSentMyParticipant).apply();
	}

	public boolean hasSentActiveParticipant() {
		return mPrefs.getBoolean(ACTIVE_PARTICIPANT, false);
	}

	public boolean isMuted() {
		return mPrefs.getBoolean(IS_MUTED, false);
	}

	public void setIsMuted(boolean value) {
		mPrefs.edit().putBoolean(IS_MUTED, value).apply();
	}

	public void setShowExternalPttBtn(boolean value) {
		mPrefs.edit().putBoolean(SHOW_EXTERNAL_PTT, value).apply();
	}

	public boolean getShowExternalPttBtn() {
		// Defaults to true, unlike the other flags, which default to false.
		return mPrefs.getBoolean(SHOW_EXTERNAL_PTT, true);
	}

	// Location stuff
	//

	public boolean getLocationEnabled() {
		return mPrefs.getBoolean(LOCATION_ENABLED, false);
	}

	public void setLocationEnabled(boolean isEnabled) {
		mPrefs.edit().putBoolean(LOCATION_ENABLED, isEnabled).apply();
	}

	public void setRecentPlaces(List<GaPlaceResult> places) {
		// The anonymous TypeToken subclass captures List<GaPlaceResult> so Gson knows the element
		// type when writing and reading.
		String arr = new Gson().toJson(places, new TypeToken<List<GaPlaceResult>>() {
		}.getType());
		mPrefs.edit().putString(RECENT_PLACES, arr).apply();
	}

	public List<GaPlaceResult> getRecentPlaces() {

		List<GaPlaceResult> places;
		String serializedArr = mPrefs.getString(RECENT_PLACES, null);
		// Nothing saved yet yields a new empty list rather than null.
		if (serializedArr == null) {
			places = new ArrayList<>();
		} else {
			places = new Gson().fromJson(serializedArr, new TypeToken<List<GaPlaceResult>>() {
			}.getType());
		}

		return places;
	}

	/**
	 * Field names form the JSON keys stored under SESSION_PARAMS, so renaming them stops
	 * getSessionStartedTime from matching params saved before.
	 */
	private class SessionParams {
		String id;
		long startTime;
	}
}
