/*
 * Carries one page of rows in resultList and, in PageResult, the current page number and whether
 * more pages follow. Either field stays null until it is set.
 */
package cn.com.uama.retrofitmanager.bean;

import java.util.List;

/**
 * One page of a paged list, and whether the server holds more pages after it.
 */
public class PagedBean<T> {
    private List<T> resultList;
    private PageResult pageResult;

    public List<T> getResultList() {
        return resultList;
    }

    public void setResultList(List<T> resultList) {
        this.resultList = resultList;
    }

    public PageResult getPageResult() {
        return pageResult;
    }

    public void setPageResult(PageResult pageResult) {
        this.pageResult = pageResult;
    }

    /**
     * hasMore defaults to false and curPage to 0 when they are not filled in; curPage has no
     * setter here.
     */
    public static class PageResult {
        private boolean hasMore;
        private int curPage;

        public boolean isHasMore() {
            return hasMore;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public int getCurPage() {
            return curPage;
        }
    }
}
