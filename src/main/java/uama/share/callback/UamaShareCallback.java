package uama.share.callback;

/**
 * How a share ended; type is the platform shared to.
 */
public interface UamaShareCallback {
    void onShareSuccess(int type);

    void onShareError(int type, int errorCode);

    void onShareCanceled(int type);
}
