/*
 * Supplies rows for a meeting-point list that mixes section headers, a "more" row and place rows,
 * and filters them through Google Places autocomplete. Two lists back it: mItems holds the full
 * set given to setItems, while mFilteredItems holds what getCount, getItem and getView show. Typed
 * text reaches AutoCompleteFilter, whose performFiltering either copies mItems back for empty text
 * or queries Places on the filter's worker thread. publishResults then swaps the shown list on the
 * UI thread. getView picks a row builder by Item.type, and place rows branch again on the class of
 * Item.data.
 */
package com.galrafen.u.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrafen.u.R;
import com.galrafen.u.models.googleapis.GaPlaceAutoComplete;
import com.galrafen.u.models.googleapis.GaPlaceResult;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.ui.MeetingPointActivity;
import com.galrafen.u.ui.views.ContactImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MeetingPointAdapter extends BaseAdapter implements Filterable {
    /**
     * Must stay at 3 because getItemViewType returns Item.type directly and ListView requires
     * every type to be below this count, so the three TYPE_ constants 0, 1 and 2 fill it exactly.
     */
    private static final int VIEW_TYPE_COUNT = 3;
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_MORE = 1;
    public final static int TYPE_PLACE = 2;
    private final static String TAG = MeetingPointAdapter.class.getSimpleName();
    /**
     * Full item list; only setItems changes it, and an empty filter constraint restores
     * mFilteredItems from it.
     */
    private final List<Item> mItems = new ArrayList<>();
    /**
     * Rows currently shown; every position-based method indexes this list, not mItems.
     */
    private final List<Item> mFilteredItems = new ArrayList<>();

    private AutoCompleteFilter mFilter;
    private Context mContext;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Area passed with each autocomplete query to bias its predictions.
     */
    private LatLngBounds mBounds;

    public MeetingPointAdapter(Context context, GoogleApiClient googleApiClient, List<Item> items, LatLngBounds bounds) {
        super();
        // setItems runs before the other fields are assigned, which works because it touches only
        // the two lists, already created by their declarations.
        setItems(items);
        mContext = context;
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
    }

    public List<Item> getItems() {
        // Returns the live full list rather than a copy or the filtered rows, so edits through it
        // change what an empty filter restores.
        return mItems;
    }

    public void setItems(List<Item> items) {
        // Both lists are reset together so the shown rows start unfiltered; a null argument leaves
        // both empty.
        mItems.clear();
        mFilteredItems.clear();
        if (items != null) {
            mItems.addAll(items);
            mFilteredItems.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return mFilteredItems.size();
    }

    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so every caller gets the same Filter instance.
        if (mFilter == null) {
            mFilter = new AutoCompleteFilter();
        }
        return mFilter;
    }

    @Override
    public MeetingPointAdapter.Item getItem(int position) {
        return mFilteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mFilteredItems.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only place rows can be clicked or selected; header and more rows are shown but disabled.
        return getItem(position).type == TYPE_PLACE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is read from the shown list, and ListView only passes back a convertView
        // inflated for the same type, so each builder gets a view of its own layout or null.
        final int type = this.getItemViewType(position);
        final Item item = getItem(position);
        View v = convertView;

        switch (type) {
            case TYPE_HEADER:
                v = drawHeader(item, v, parent);
                break;
            case TYPE_MORE:
                v = drawMoreBtn(v, parent);
                break;
            case TYPE_PLACE:
                v = drawPlace(item, v, parent);
                break;
            default:
                break;
        }

        return v;
    }

    private View drawMoreBtn(View v, ViewGroup parent) {
        if (v == null) {
            // The more row has no per-item content, so a recycled view is returned unchanged.
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_meeting_point_more, parent, false);
        }
        return v;
    }

    private View drawHeader(Item item, View v, ViewGroup parent) {
        TextView tv;
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_contact_header, parent, false);
            tv = (TextView) v.findViewById(R.id.item_contacts_group_text);
        } else {
            tv = (TextView) v;
        }
        // Header items carry their label as a String in data.
        tv.setText((String) item.data);

        return v;
    }

    private View drawPlace(Item item, View v, ViewGroup viewGroup) {
        ViewHolder holder = null;
        //ViewHolder pattern
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_meeting_point, viewGroup, false);

            holder = new ViewHolder();
            holder.name = (TextView) v.findViewById(R.id.item_mp_name);
            holder.extra = (TextView) v.findViewById(R.id.item_mp_extra);
            holder.contactImg = (ContactImageView) v.findViewById(R.id.item_mp_img_participant);
            holder.distance = (TextView) v.findViewById(R.id.item_mp_distance);
            holder.info = (ImageView) v.findViewById(R.id.item_mp_info);
            holder.distanceUnit = (TextView) v.findViewById(R.id.item_mp_distance_unit);
            holder.img = (ImageView) v.findViewById(R.id.item_mp_img_place);

            //Size the image view to match the stub drawable
            Drawable dr = getContext().getResources().getDrawable(R.drawable.mp_stub);
            // The image slot takes the stub drawable's intrinsic pixel size once, at inflation;
            // the GaPlaceResult overload of drawPlace later reads this width as the photo size to
            // request, e.g. a 96-px-wide stub makes it call getImageUrl(96).
            ViewGroup.LayoutParams params = holder.img.getLayoutParams();
            params.height = dr.getIntrinsicHeight();
            params.width = dr.getIntrinsicWidth();
            holder.img.setLayoutParams(params);

            // Storing the holder on the row lets a recycled row skip the findViewById lookups.
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        Object data = item.data;
        // Data of any other class leaves the recycled row showing whatever it last held.
        if (data instanceof Participant) {
            drawParticipant((Participant) data, holder);
        } else if (data instanceof GaPlaceResult) {
            drawPlace((GaPlaceResult) data, holder);
        } else if (data instanceof GaPlaceAutoComplete) {
            drawAutocompletePlace((GaPlaceAutoComplete) data, holder);
        }

        return v;
    }

    /**
     * Shows the contact avatar, phone number and distance; each child's visibility is set here
     * because a recycled row may last have shown a place or a prediction with other children
     * hidden.
     */
    private void drawParticipant(Participant p, ViewHolder holder) {
        //Change visibility
        holder.info.setVisibility(View.GONE);
        holder.contactImg.setVisibility(View.VISIBLE);
        holder.img.setVisibility(View.GONE);
        holder.distance.setVisibility(View.VISIBLE);
        holder.distanceUnit.setVisibility(View.VISIBLE);
        holder.extra.setVisibility(View.VISIBLE);

        holder.contactImg.setContactImage(p.getPictureUrl());
        holder.name.setText(p.getName());
        holder.extra.setText(p.getPhoneNumber());
        holder.distance.setText(p.getDistance());
    }

    /**
     * Place rows show a photo, address and distance, with the contact avatar and info icon hidden.
     */
    private void drawPlace(GaPlaceResult place, ViewHolder holder) {
        //Change visibility
        holder.info.setVisibility(View.GONE);
        holder.contactImg.setVisibility(View.GONE);
        holder.img.setVisibility(View.VISIBLE);
        holder.distance.setVisibility(View.VISIBLE);
        holder.distanceUnit.setVisibility(View.VISIBLE);
        holder.extra.setVisibility(View.VISIBLE);

        holder.name.setText(place.toString());
        holder.extra.setText(place.getAddress());
        holder.distance.setText(place.getDistance());

        ViewGroup.LayoutParams params = holder.img.getLayoutParams();
        // The width fixed at inflation from the stub drawable becomes the maximum size passed into
        // the photo URL, so the requested photo fits the slot.
        int maxSize = params.width;
        String imgUrl = place.getImageUrl(maxSize);
        ImageLoader.getInstance().displayImage(imgUrl, holder.img, MeetingPointActivity.DISPLAY_IMG_OPT);
    }

    /**
     * Predictions carry only an id and description, so extra text and distance are hidden and the
     * stub image replaces any photo.
     */
    private void drawAutocompletePlace(GaPlaceAutoComplete place, ViewHolder holder) {
        //Change visibility
        holder.info.setVisibility(View.GONE);
        holder.contactImg.setVisibility(View.GONE);
        holder.img.setVisibility(View.VISIBLE);
        holder.extra.setVisibility(View.GONE);

        holder.distance.setVisibility(View.GONE);
        holder.distanceUnit.setVisibility(View.GONE);

        holder.name.setText(place.toString());
        // Cancelling first stops a photo still loading for this row's previous place from landing
        // over the stub afterwards.
        ImageLoader.getInstance().cancelDisplayTask(holder.img);
        holder.img.setImageResource(R.drawable.mp_stub);
    }

    private Context getContext() {
        return mContext;
    }

    //To get autocomplete filter
    private class AutoCompleteFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<Item> filtered = new ArrayList<>();

            // performFiltering runs on the Filter's worker thread, so the blocking Places call in
            // getAutocomplete does not stall the UI.
            if (TextUtils.isEmpty(constraint)) {
                //if constraint is blank show all items
                filtered = new ArrayList<>();
                filtered.addAll(mItems);
            } else {
                // A null return, from a disconnected client or a failed query, yields an empty
                // result just like zero predictions.
                List<Item> autocomplete = getAutocomplete(constraint);
                if (autocomplete != null) {
                    filtered.addAll(autocomplete);
                }
            }

            // count decides what publishResults does: zero means the shown list is left as it was.
            results.values = filtered;
            results.count = filtered.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only a non-empty result replaces the shown rows; with no predictions, mFilteredItems
            // keeps its previous contents and the list is only notified that its data is invalid.
            if (results != null && results.count > 0) {
                mFilteredItems.clear();
                mFilteredItems.addAll((List<Item>) results.values);
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        /**
         * Returns null when the client is not connected or the query fails, otherwise one
         * TYPE_PLACE item per prediction in the order Places returned them, possibly none.
         */
        private List<Item> getAutocomplete(CharSequence constraint) {
            List<Item> resultList = null;
            if (mGoogleApiClient.isConnected()) {
                Log.i(TAG, "Starting autocomplete query for: " + constraint);

                PendingResult<AutocompletePredictionBuffer> results =
                        Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, constraint.toString(), mBounds, null);

                // Blocks this worker thread for up to 60 seconds waiting for the predictions.
                AutocompletePredictionBuffer autocompletePredictions = results.await(60L, TimeUnit.SECONDS);

                final Status status = autocompletePredictions.getStatus();
                if (!status.isSuccess()) {
                    Log.e(TAG, "Error getting autocomplete prediction API call: " + status.toString());
                    // Released on the failure path too, since the buffer must be freed on every
                    // path that obtained it.
                    autocompletePredictions.release();
                } else {
                    Log.i(TAG, "Query completed. Received " + autocompletePredictions.getCount()
                            + " predictions.");

                    Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
                    // Each prediction's place id and description are copied into a
                    // GaPlaceAutoComplete, so the items stay usable after the buffer is released
                    // below.
                    resultList = new ArrayList<>(autocompletePredictions.getCount());
                    while (iterator.hasNext()) {
                        AutocompletePrediction prediction = iterator.next();
                        GaPlaceAutoComplete newPlace = new GaPlaceAutoComplete(prediction.getPlaceId(), prediction.getDescription());
                        resultList.add(new Item(TYPE_PLACE, newPlace));
                    }

                    // Buffer release
                    autocompletePredictions.release();
                }
            } else {
                Log.e(TAG, "Google API client is not connected for autocomplete query.");
            }
            return resultList;
        }
    }

    /**
     * Caches a place row's child views; the drawParticipant, drawPlace and drawAutocompletePlace
     * helpers toggle their visibility per data class.
     */
    private class ViewHolder {
        ContactImageView contactImg;
        TextView name;
        TextView extra;
        TextView distance;
        TextView distanceUnit;
        ImageView info;
        ImageView img;
    }

    /**
     * One list row: type is TYPE_HEADER, TYPE_MORE or TYPE_PLACE and decides the layout, while
     * data holds the header String or the place row's Participant, GaPlaceResult or
     * GaPlaceAutoComplete.
     */
    public static class Item {
        public int type;
        public Object data;

        public Item(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        /**
         * For rows with no payload, such as the more row, whose builder ignores data.
         */
        public Item(int type) {
            this(type, null);
        }
    }
}
