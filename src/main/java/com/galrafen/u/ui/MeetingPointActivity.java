/*
 * Lets the user choose the session's meeting point from a list of active or online participants,
 * recently used places and, when a valid location is known, places from a nearby search. getItems
 * builds the sectioned rows and showList installs them in an adapter that also gets the Google API
 * client and a bounds, so text typed in the search field filters it. A tapped row goes through
 * onPlaceSelected. Autocomplete entries are first resolved to full place details, which are cached
 * by id. A confirmation dialog then sends either a dynamic point (a participant's device) or a
 * fixed place, and the screen finishes with RESULT_OK on success.
 */
package com.galrafen.u.ui;

import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galrafen.u.App;
import com.galrafen.u.R;
import com.galrafen.u.location.LocationUtils;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.ResponseError;
import com.galrafen.u.models.googleapis.GaPlaceAutoComplete;
import com.galrafen.u.models.googleapis.GaPlaceResult;
import com.galrafen.u.models.googleapis.GaPlaceResults;
import com.galrafen.u.models.session.MeetingPointRequest;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.models.session.ParticipantStatus;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.TaskManager;
import com.galrafen.u.network.googleapis.GetPlaceByIdTask;
import com.galrafen.u.network.googleapis.GetPlacesNearbyTask;
import com.galrafen.u.network.session.SetDynamicMeetingPointTask;
import com.galrafen.u.network.session.SetMeetingPointTask;
import com.galrafen.u.ui.adapters.MeetingPointAdapter;
import com.galrafen.u.ui.views.MeetingPointDialog;
import com.galrafen.u.ui.views.SearchView;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingPointActivity extends BaseActivity implements
        TextWatcher, AdapterView.OnItemClickListener {

    private static final String TAG = MeetingPointActivity.class.getSimpleName();

    /**
     * Rows keep images in memory only and show the same stub drawable while loading, on failure
     * and for an empty URI.
     */
    public final static DisplayImageOptions DISPLAY_IMG_OPT = new DisplayImageOptions.Builder()
            .cacheOnDisk(false)
            .cacheInMemory(true)
            .showImageForEmptyUri(R.drawable.mp_stub)
            .showImageOnFail(R.drawable.mp_stub)
            .showImageOnLoading(R.drawable.mp_stub)
            .build();

    /**
     * Number of recent places shown before a "more" row; onMoreClick also uses it as the index of
     * the first hidden recent place.
     */
    private static final int MAX_RECENT = 3;
    /**
     * Passed to LocationUtils.fromLocation in showList to build the bounds handed to the adapter.
     */
    private static final double SEARCH_RADIUS = 20000D;

    /**
     * Holds whichever manager ran last: nearby search, place-details lookup or set-meeting-point
     * call; onDestroy cancels only that one's current task.
     */
    private TaskManager mTaskManager;

    private GoogleApiClient mGoogleApiClient;
    private SearchView mSearchView;
    private ListView mListView;
    private MeetingPointAdapter mAdapter;
    /**
     * Full recent list reloaded from Prefs by every getItems call; onSetMeetingPoint reorders and
     * saves it, and onMoreClick reads entries past MAX_RECENT.
     */
    private List<GaPlaceResult> mRecentPlaces;
    /**
     * Position of the "more" row, set only when recent places exceed MAX_RECENT; onMoreClick
     * overwrites that slot and then advances the index as it inserts rows.
     */
    private int mMoreIndex;

    /**
     * Filled by getPlaceDetails, so a second tap on the same autocomplete entry skips the network
     * lookup.
     */
    private final Map<String, GaPlaceResult> mPlacesMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_point);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .build();
        // onStart reconnects only when the client is neither connected nor connecting, since
        // onStop disconnects it each time.
        mGoogleApiClient.connect();

        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        mListView.setEmptyView(findViewById(R.id.list_empty));
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Hides the keyboard on touch-down; returning false leaves scrolling and item
                // clicks to the list.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mSearchView.hideKeyboard();
                }
                return false;
            }
        });

        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchView.getEditText().addTextChangedListener(this);
        // The field stays unfocusable until showList enables it, so nothing can be typed before an
        // adapter exists; the posted clearFocus drops any focus taken during the first layout.
        mSearchView.getEditText().setFocusable(false);
        mSearchView.getEditText().post(new Runnable() {
            @Override
            public void run() {
                mSearchView.getEditText().clearFocus();
            }
        });

        // Without a valid location, the list is built at once with no nearby section. Otherwise it
        // is built when the nearby request returns, without that section if the request fails.
        if (!getNearbyPlaces()) {
            showList(getItems(null));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no valid location was found and no selection has started a task.
        if (mTaskManager != null) {
            mTaskManager.cancelCurrentTask();
        }
    }

    private boolean getNearbyPlaces() {
        // Returns true only when a request was started, in which case one of the callbacks builds
        // the list.
        Location location = LocationUtils.getLocation();
        if (!LocationUtils.isLocationValid(location)) {
            return false;
        }

        GetPlacesNearbyTask task = new GetPlacesNearbyTask(location);
        mTaskManager = new TaskManager(new TaskManager.OnTaskExecuted() {
            @Override
            public void onExecuted(BaseResponse res, NetworkTask task) {
                // The cast relies on the nearby task answering with GaPlaceResults.
                showList(getItems(((GaPlaceResults) res).getResults()));
            }

            @Override
            public void onError(ResponseError error, NetworkTask task) {
                showList(getItems(null));
            }
        });
        mTaskManager.executeTask(task);
        return true;
    }

    private List<MeetingPointAdapter.Item> getItems(List<GaPlaceResult> nearbyPlaces) {
        List<MeetingPointAdapter.Item> items = new ArrayList<>();
        boolean isContacts = false;
        String header;

        // Row order is participants, then recent places, then nearby places. The participant
        // header is added once, before the first qualifying participant, so no header appears if
        // none is ACTIVE or ONLINE.
        List<Participant> participants = AppStatus.getSessionStatus().getParticipants();
        for (Participant p : participants) {
            if (p.getStatus() != ParticipantStatus.ACTIVE
                    && p.getStatus() != ParticipantStatus.ONLINE) {
                continue;
            }

            if (!isContacts) {
                isContacts = true;
                header = getString(R.string.set_contact_as_mp);
                items.add(new MeetingPointAdapter.Item(MeetingPointAdapter.TYPE_HEADER, header));
            }
            items.add(new MeetingPointAdapter.Item(MeetingPointAdapter.TYPE_PLACE, p));
        }

        mRecentPlaces = new Prefs(this).getRecentPlaces();
        int count = mRecentPlaces.size();
        if (count > 0) {
            header = getString(R.string.contacts_recent);
            items.add(new MeetingPointAdapter.Item(MeetingPointAdapter.TYPE_HEADER, header));

            // Example: with 5 recent places this adds a header, 3 place rows and a "more" row at
            // mMoreIndex; with 3 or fewer there is no "more" row.
            count = Math.min(MAX_RECENT, count);
            for (int i = 0; i < count; i++) {
                GaPlaceResult place = mRecentPlaces.get(i);
                items.add(new MeetingPointAdapter.Item(MeetingPointAdapter.TYPE_PLACE, place));
            }

            if (mRecentPlaces.size() > MAX_RECENT) {
                mMoreIndex = items.size();
                items.add(new MeetingPointAdapter.Item(MeetingPointAdapter.TYPE_MORE));
            }

        }

        if (nearbyPlaces != null && !nearbyPlaces.isEmpty()) {
            header = getString(R.string.around_you);
            items.add(new MeetingPointAdapter.Item(MeetingPointAdapter.TYPE_HEADER, header));

            for (GaPlaceResult place : nearbyPlaces) {
                items.add(new MeetingPointAdapter.Item(MeetingPointAdapter.TYPE_PLACE, place));
            }
        }

        return items;
    }

    private void showList(List<MeetingPointAdapter.Item> items) {
        LatLngBounds bounds = LocationUtils.fromLocation(SEARCH_RADIUS);
        mAdapter = new MeetingPointAdapter(this, mGoogleApiClient, items, bounds);
        mListView.setAdapter(mAdapter);

        // With an adapter in place, the field may take focus and typing will filter the list.
        mSearchView.getEditText().setFocusableInTouchMode(true);
        mSearchView.getEditText().setFocusable(true);
    }

    private void onSetMeetingPoint(Object obj) {
        NetworkTask task = null;
        // A participant becomes a dynamic point tied to its device id; a place becomes a fixed
        // point built from its position, name and address.
        if (obj instanceof Participant) {
            task = new SetDynamicMeetingPointTask(AppStatus.getDeviceId(),
                    AppStatus.getSessionId(), ((Participant) obj).getDeviceId());
        } else if (obj instanceof GaPlaceResult) {
            GaPlaceResult place = (GaPlaceResult) obj;
            MeetingPointRequest request = new MeetingPointRequest(
                    place.getPosition(), place.getName(), place.getAddress());
            task = new SetMeetingPointTask(request);
            // Remove-then-insert moves an already stored place to the front instead of adding a
            // duplicate (matching follows GaPlaceResult.equals). The whole list is saved, but
            // getItems shows only the first MAX_RECENT.
            mRecentPlaces.remove(place);
            mRecentPlaces.add(0, place);
            new Prefs(this).setRecentPlaces(mRecentPlaces);
        }

        if (task != null) {
            // A progress dialog covers the call; success returns RESULT_OK and closes the screen,
            // while an error leaves it open with no further action.
            mTaskManager = new TaskManager(App.getProgressDialog(this), new TaskManager.OnTaskExecuted() {
                @Override
                public void onExecuted(BaseResponse res, NetworkTask task) {
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(ResponseError error, NetworkTask task) {
                }
            });
            mTaskManager.executeTask(task, true);
        }
    }

    private void getPlaceDetails(GaPlaceAutoComplete place) {
        GetPlaceByIdTask task = new GetPlaceByIdTask(place.getPlaceId());
        mTaskManager = new TaskManager(App.getProgressDialog(this), new TaskManager.OnTaskExecuted() {
            @Override
            public void onExecuted(BaseResponse res, NetworkTask task) {
                // Caching before calling onPlaceSelected lets that call find the result and go
                // straight to the dialog.
                GaPlaceResult place = (GaPlaceResult) res;
                mPlacesMap.put(place.getPlaceId(), place);
                onPlaceSelected(place);
            }

            @Override
            public void onError(ResponseError error, NetworkTask task) {
            }
        });
        mTaskManager.executeTask(task, true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // No adapter exists before showList runs, so any text typed earlier is ignored.
        if (mAdapter != null) {
            mAdapter.getFilter().filter(s);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list has no header views, so the click position indexes the adapter directly.
        MeetingPointAdapter.Item item = mAdapter.getItem(position);
        onPlaceSelected(item.data);
    }

    private void onPlaceSelected(Object obj) {
        // Autocomplete entries carry only a place id. When no details are cached, they are fetched
        // and this method is re-entered from getPlaceDetails' callback with the full result.
        if (obj instanceof GaPlaceAutoComplete) {
            GaPlaceAutoComplete place = (GaPlaceAutoComplete) obj;
            GaPlaceResult res = mPlacesMap.get(place.getPlaceId());
            if (res == null) {
                getPlaceDetails(place);
                return;
            } else {
                obj = res;
            }
        }

        MeetingPointDialog dialog = new MeetingPointDialog(this);
        if (obj instanceof Participant) {
            dialog.setParticipant((Participant) obj);
        } else if (obj instanceof GaPlaceResult) {
            dialog.setPlace((GaPlaceResult) obj);
        } else {
            // Other item data only gets a try-again toast here; onSetMeetingPoint starts no task
            // for it.
            Toast.makeText(this, R.string.try_again, Toast.LENGTH_SHORT).show();
        }

        // obj is reassigned above, so the anonymous listener needs this final copy.
        final Object finalObj = obj;
        dialog.setOnSetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSetMeetingPoint(finalObj);
            }
        });
        dialog.show();
    }

    /**
     * Replaces the "more" row with the hidden recent places, working on a copy of the adapter's
     * list until setItems. Example: no participants, 5 recent places: header at 0, places at 1–3,
     * more at 4. The recent place at index 3 replaces slot 4, then the one at index 4 is inserted
     * at 5, and any nearby rows shift down.
     */
    public void onMoreClick(View view) {
        List<MeetingPointAdapter.Item> items = new ArrayList<>(mAdapter.getItems());
        items.set(mMoreIndex, new MeetingPointAdapter.Item(MeetingPointAdapter.TYPE_PLACE,
                mRecentPlaces.get(MAX_RECENT)));

        for (int i = MAX_RECENT + 1; i < mRecentPlaces.size(); i++) {
            items.add(++mMoreIndex, new MeetingPointAdapter.Item(MeetingPointAdapter.TYPE_PLACE,
                    mRecentPlaces.get(i)));
        }
        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
    }

}
