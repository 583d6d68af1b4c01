package cn.com.uama.imageuploader;

/**
 * The outcome of an upload, on the main thread: the server's addresses of the files, or the error
 * code and message.
 */
public interface UploadListener {
    void onSuccess(String data);

    void onError(String code, String message);
}
