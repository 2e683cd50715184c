/*
 * One page of place results plus the token for the next page. addResults appends a page and
 * addResultsToBegining prepends one, and both need the results list to be non-null first, set
 * either by Gson or by setResults.
 */
package com.galrafen.u.models.googleapis;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GaPlaceResults extends GoogleApiBaseModel {

    @SerializedName("next_page_token")
    private String nextPageToken;
    private List<GaPlaceResult> results;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public List<GaPlaceResult> getResults() {
        return results;
    }

    public void setResults(List<GaPlaceResult> results) {
        this.results = results;
    }

    public void addResults(List<GaPlaceResult> results) {
        this.results.addAll(results);
    }

    public void addResultsToBegining(List<GaPlaceResult> results) {
        this.results.addAll(0, results);
    }
}
