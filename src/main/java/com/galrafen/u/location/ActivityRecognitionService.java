/*
 * Handles activity-recognition results, and intents that carry the ETA extra, by asking for a
 * travel time from the current location to the session's meeting point and storing it through
 * LocationUtils.setETA. The static fields outlive single intents, so they hold the last detected
 * activity type and the time of the last successful request. Requests are throttled to at most one
 * per POLL_LAPSE.
 */
package com.galrafen.u.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.galrafen.u.models.googleapis.GaDistanceMatrix;
import com.galrafen.u.models.session.MeetingPoint;
import com.galrafen.u.models.session.SessionStatus;
import com.galrafen.u.network.googleapis.GetDistanceMatrixTask;
import com.galrafen.u.ui.Extras;
import com.galrafen.u.utils.AppStatus;

public class ActivityRecognitionService extends IntentService {

	private static final String TAG = "ActivityRecognitionService";
	/**
	 * One minute. Requests are skipped until this much time has passed since the last ETA was
	 * stored.
	 */
	private static final long POLL_LAPSE = 60 * 1000;
	private static final float MIN_FOOT_DISTANCE = 2000; // 2km
	private static long sLastPoll;
	/**
	 * Starts as ON_FOOT and changes only when a recognition result arrives or the distance rule
	 * below overrides it. The override is kept for later requests too.
	 */
	private static int sType = DetectedActivity.ON_FOOT;

	public ActivityRecognitionService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (ActivityRecognitionResult.hasResult(intent)) {
			ActivityRecognitionResult result = ActivityRecognitionResult
					.extractResult(intent);
			sType = result.getMostProbableActivity().getType();
			getDistanceMatrix();
		} else if (intent != null && intent.getBooleanExtra(Extras.ETA, false)) {
			getDistanceMatrix();
		}
	}
	
	private void getDistanceMatrix() {

		// sLastPoll starts at 0, so the first call always passes. It only advances when an ETA is
		// stored, so a failed request is retried on the next intent.
		if (System.currentTimeMillis() - sLastPoll >= POLL_LAPSE) {
			Location dest = null;
			SessionStatus status = AppStatus.getSessionStatus();
			if (status != null) {
				MeetingPoint mp = status.getMeetingPoint();
				if (mp != null)
					dest = mp.getLocation();
			}
			if (dest != null) {
				try {
					Location origin = LocationUtils.getLocation();
					// A location from the fake provider is not a real fix, so no ETA is requested
					// for it.
					if (!LocationUtils.FAKE_LOC_PROVIDER.equals(origin
							.getProvider())) {
						// For example, with the origin 2,500 m from the destination and a detected
						// type code at or above ON_FOOT, the travel mode becomes IN_VEHICLE.
						if (origin.distanceTo(dest) > MIN_FOOT_DISTANCE
								&& sType >= DetectedActivity.ON_FOOT)
							sType = DetectedActivity.IN_VEHICLE;
						GetDistanceMatrixTask task = new GetDistanceMatrixTask(
								origin, dest, sType);

						// getResult is called directly on the IntentService worker thread.
						GaDistanceMatrix dm = (GaDistanceMatrix) task
								.getResult();
						long eta = dm.getETA();
						if(eta!=GaDistanceMatrix.ERROR) {
							LocationUtils
									.setETA(eta);
							sLastPoll = System.currentTimeMillis();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
