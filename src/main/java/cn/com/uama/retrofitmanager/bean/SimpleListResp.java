package cn.com.uama.retrofitmanager.bean;

import java.util.List;

/**
 * An answer that carries a list.
 */
public class SimpleListResp<T> extends BaseResp {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
