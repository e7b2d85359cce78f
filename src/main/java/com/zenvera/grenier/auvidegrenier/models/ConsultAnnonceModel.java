/*
 * One page of annonce results: the item and page counts, the previous and next page numbers as
 * ints, and the Results array of ConstulAnnonceResultModel. The element type is also Serializable,
 * so a whole page serializes together with its results.
 */
package com.zenvera.grenier.auvidegrenier.models;

import java.io.Serializable;

public class ConsultAnnonceModel implements Serializable {

    /**
     * All four ints start at 0 and Results starts at null, so a caller must check Results for null
     * before iterating.
     */
    int TotalCount;
    int TotalPages;
    /**
     * Nothing here sets a marker value for a missing neighbour page, so both fields read 0 unless
     * they are set.
     */
    int PrevPageLink;
    int NextPageLink;

    ConstulAnnonceResultModel Results[];



    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public int getTotalPages() {
        return TotalPages;
    }

    public void setTotalPages(int totalPages) {
        TotalPages = totalPages;
    }

    public int getPrevPageLink() {
        return PrevPageLink;
    }

    public void setPrevPageLink(int prevPageLink) {
        PrevPageLink = prevPageLink;
    }

    public int getNextPageLink() {
        return NextPageLink;
    }

    public void setNextPageLink(int nextPageLink) {
        NextPageLink = nextPageLink;
    }

    public ConstulAnnonceResultModel[] getResults() {
        return Results;
    }

    public void setResults(ConstulAnnonceResultModel[] results) {
        Results = results;
    }
}
