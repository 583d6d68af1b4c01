package cn.com.uama.retrofitmanager.bean;

/**
 * The envelope every server answer carries: a status code ("100" is success) and a message.
 */
public class BaseResp {
    public static final String SUCCESS = "100";

    private String status;
    private String msg;
    /** The server's finer reason for a refusal, where it gives one. */
    private String msgCode;

    public BaseResp() {
    }

    public BaseResp(String status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public boolean isSuccess() {
        return SUCCESS.equals(status);
    }
}
