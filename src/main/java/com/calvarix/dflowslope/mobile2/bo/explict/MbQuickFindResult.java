/*
 * Holds one page of quick-find results together with the total match count and a position. The
 * list, resultSize and currentIndex are set separately: setObjects replaces the list without
 * touching resultSize, and currentIndex starts at -1.
 */
package com.calvarix.dflowslope.mobile2.bo.explict;

import java.util.ArrayList;

public class MbQuickFindResult<T> {
    private static final long serialVersionUID = 1L;

    private Integer resultSize = 0;
    private Integer currentIndex = -1;
    private ArrayList<T> resultList = new ArrayList<>();

    public ArrayList<T> getResultList() {
        return resultList;
    }

    public void setObjects(ArrayList<T> _resultList) {
        this.resultList = _resultList;
    }

    public Integer getResultSize() {
        return resultSize;
    }

    public void setResultSize(Integer resultSize) {
        this.resultSize = resultSize;
    }

    public Integer getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(Integer currentIndex) {
        this.currentIndex = currentIndex;
    }
}
