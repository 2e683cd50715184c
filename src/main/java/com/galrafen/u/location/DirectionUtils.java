/*
 * Draws route polylines on a GoogleMap from participants' locations to the session meeting point.
 * Routes are fetched with GetDirectionsTask through a TaskManager, and onExecuted stores one
 * polyline per device id in the static DATA map. Because DATA is static, routes outlive an
 * instance, and setMap rebuilds them on a new map. Only the participant in participantId has a
 * visible line. setMap must come before any route result arrives, since addPolylineToMap uses map.
 * showDirections does nothing until a meeting point has been set.
 */
package com.galrafen.u.location;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galrafen.u.R;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.ResponseError;
import com.galrafen.u.models.googleapis.GaPoints;
import com.galrafen.u.models.session.MeetingPoint;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.TaskManager;
import com.galrafen.u.network.googleapis.GetDirectionsTask;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DirectionUtils implements
		TaskManager.OnTaskExecuted {

	/**
	 * Distances are in metres. Routes are only fetched while the participant is strictly between
	 * 100 m and 100 km from the meeting point. A cached route is refetched only after it is older
	 * than POLYLINE_EXPIRATION and the participant has moved more than 50 m from its start.
	 */
	private static final float MIN_DISTANCE_TO_MP = 100;
	private static final float MAX_DISTANCE_TO_MP = 100000;
	private static final float MIN_DISTANCE_DIFF = 50;
	/**
	 * Keyed by participant device id and shared by all instances. It keeps its entries after
	 * onDestroy and empties only through clearPolylines or removePolyline.
	 */
	private static final Map<String, PolylineData> DATA = new HashMap<String, PolylineData>();
	private static final long POLYLINE_EXPIRATION = TimeUnit.MINUTES
			.toMillis(1);

	private GoogleMap map;
	private MeetingPoint meetingPoint;
	private String participantId;
	private TaskManager taskManager;

	private final int lineColor;
	private final int lineWidth;

	public DirectionUtils(Context ctx) {
		lineColor = ContextCompat.getColor(ctx, R.color.app_bg_blue);
		lineWidth = ctx.getResources()
				.getDimensionPixelSize(R.dimen.polyline_width);
		
		taskManager = new TaskManager(this);
	}

	public void setMap(GoogleMap map) {
		this.map = map;
		// Each stored Polyline is replaced by a new one on the given map, built from the old
		// points. It stays hidden until handleVisible or addDirections shows it.
		for (String id : DATA.keySet()) {
			PolylineData data = DATA.get(id);
			data.polyline = addPolylineToMap(data.polyline.getPoints());
			data.polyline.setVisible(false);
		}
	}

	public void setMeetingPoint(MeetingPoint mp) {
		// Cached routes are dropped only when a meeting point was already set and the new one is
		// not equal to it. The first call never clears anything.
		if (meetingPoint != null && !meetingPoint.equals(mp))
			clearPolylines();
		this.meetingPoint = mp;
	}

	public void updateParticipant(Participant participant) {
		// Only the selected participant is redrawn, so updates for other participants fetch
		// nothing.
		if (!TextUtils.isEmpty(participantId)
				&& participantId.equals(participant.getDeviceId()))
			showDirections(participant);
	}
	
	public void showDirections(Participant participant) {
		if (!TextUtils.isEmpty(participant.getDeviceId()) && meetingPoint != null 
				&& LocationUtils.isLocationValid(meetingPoint.getLocation()) 
				&& LocationUtils.isLocationValid(participant.getLocation())) {

			if (shouldGetDirections(participant))
				getDirections(participant);
			// Runs even when no fetch starts. The participant becomes selected, and addDirections
			// shows the line later if a result arrives.
			handleVisible(participant.getDeviceId());
		}
	}

	private boolean shouldGetDirections(Participant participant) {
		// Example: a route that is two minutes old, a participant 80 m from its first point and 5
		// km from the meeting point gives true. At 90 m from the meeting point, the cached route
		// is removed and false is returned.
		PolylineData existing = DATA.get(participant.getDeviceId());
		boolean shouldGet = false;
        float distance = LocationUtils.distanceBetween(participant.getLatLng(), meetingPoint.getLatLng());
		if (existing != null) {
			if (distance < MIN_DISTANCE_TO_MP) {
				existing.polyline.remove();
				DATA.remove(participant.getDeviceId());
			} else if (System.currentTimeMillis() - existing.lastUpdate > POLYLINE_EXPIRATION) {
                float distanceDiff = LocationUtils.distanceBetween(participant.getLatLng(),
                        existing.polyline.getPoints().get(0));
				if (distanceDiff > MIN_DISTANCE_DIFF)
					shouldGet = true;
			}
		} else {
			shouldGet = true;
		}
		if(shouldGet) {
			// This also gates the first fetch for a participant, and the exact limits of 100 m and
			// 100 km are excluded.
			if(distance <= MIN_DISTANCE_TO_MP || distance >= MAX_DISTANCE_TO_MP)
				shouldGet = false;
		}
		return shouldGet;
	}

	private void clearPolylines() {
		// Iterates over a copy because removePolyline removes entries from DATA during the loop.
		Set<String> ids = new HashSet<String>(DATA.keySet());
		for (String id : ids) {
			removePolyline(id);
		}
		participantId = null;
	}
	
	public void removePolyline(String deviceId) {
		PolylineData data = DATA.remove(deviceId);
		if (data != null)
			data.polyline.remove();
	}

	public void endSession() {
		clearPolylines();
		meetingPoint = null;
	}

	/**
	 * Cancels pending route requests but keeps DATA, so the routes can be rebuilt by a later
	 * setMap.
	 */
	public void onDestroy() {
		taskManager.cancelAllTasks();
		participantId = null;
		map = null;
	}

	private void getDirections(Participant participant) {
		GetDirectionsTask task = new GetDirectionsTask(participant.getLocation(),
				meetingPoint.getLocation());
		// The device id travels as the task tag so that onExecuted knows which participant the
		// route belongs to.
		task.setTag(participant.getDeviceId());
		taskManager.executeTask(task);
	}

	private void addDirections(String deviceId, List<LatLng> points) {
		PolylineData data = DATA.get(deviceId);
		Polyline polyline;
		if (data != null) {
			data.polyline.setPoints(points);
			data.lastUpdate = System.currentTimeMillis();
			polyline = data.polyline;
		} else {
			polyline = addPolylineToMap(points);
			DATA.put(deviceId, new PolylineData(polyline));
		}
		// A new or updated line is shown only if its participant is still the selected one.
		polyline.setVisible(deviceId.equals(participantId));
	}

	private Polyline addPolylineToMap(List<LatLng> points) {
		PolylineOptions options = new PolylineOptions().width(lineWidth)
				.color(lineColor).addAll(points);
		return map.addPolyline(options);
	}
	
	private void handleVisible(String deviceId) {
		if (!TextUtils.isEmpty(participantId) && !deviceId.equals(participantId)) {
			PolylineData shownData = DATA.get(participantId);
			if (shownData != null)
				shownData.polyline.setVisible(false);
		}
		PolylineData selectedData = DATA.get(deviceId);
		if (selectedData != null) 
			selectedData.polyline.setVisible(true);
		participantId = deviceId;
	}

	@Override
	public void onExecuted(BaseResponse result, NetworkTask task) {
		String deviceId = (String) task.getTag();
		// The result is assumed to be GaPoints. Errors reach the empty onError, so a failed fetch
		// is retried only when shouldGetDirections next returns true.
		List<LatLng> points = ((GaPoints) result).getPoints();
		if (points != null)
			addDirections(deviceId, points);

	}

	@Override
	public void onError(ResponseError error, NetworkTask task) {

	}

	private static class PolylineData {
		Polyline polyline;
		long lastUpdate;
		
		public PolylineData(Polyline polyline) {
			this.polyline = polyline;
			lastUpdate = System.currentTimeMillis();
		}
	}
}
