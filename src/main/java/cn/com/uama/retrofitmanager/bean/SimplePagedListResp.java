package cn.com.uama.retrofitmanager.bean;

/**
 * An answer that carries one page of a paged list.
 */
public class SimplePagedListResp<T> extends BaseResp {
    private PagedBean<T> data;

    public PagedBean<T> getData() {
        return data;
    }

    public void setData(PagedBean<T> data) {
        this.data = data;
    }
}
