package cn.com.uama.retrofitmanager.bean;

/**
 * An answer that carries one object.
 */
public class SimpleResp<T> extends BaseResp {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
