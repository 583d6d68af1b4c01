/*
 * Tracks each owner's calls that are still in flight so they can be cancelled together. enqueue
 * records a call through track, and each answer removes it again through untrack;
 * releaseResourcesFor drops an owner's whole list and cancels it. Every callback checks isCanceled
 * first, so a cancelled call reports nothing, not even onEnd. For a LifecycleOwner, track adds one
 * observer when the owner first gets an entry, and that observer releases the owner on ON_DESTROY.
 * The map holds owners weakly, so an owner nothing else references drops out on its own.
 */
package cn.com.uama.retrofitmanager;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import cn.com.uama.retrofitmanager.bean.BaseResp;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Enqueues a call on behalf of an owner (an activity, a fragment or any context) and reports it to a
 * {@link SimpleRetrofitCallback}. The owner's calls are cancelled, and report nothing more, when the
 * owner is destroyed or {@link #releaseResourcesFor} is called for it.
 */
public class AdvancedRetrofitHelper {
    /** Status of an answer that never came (no connection, time-out). */
    public static final String NETWORK_ERROR = "-1";

    /**
     * Every read and write synchronizes on this map.
     */
    private static final Map<Object, List<Call<?>>> CALLS = new WeakHashMap<>();

    public static <T> void enqueue(Object owner, Call<T> call, final SimpleRetrofitCallback<T> callback) {
        // The call is tracked before it is enqueued, so a release that happens in between still
        // finds and cancels it.
        track(owner, call);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                untrack(call);
                if (call.isCanceled()) {
                    return;
                }
                T body = response.body();
                // Success needs an HTTP 2xx, a body, and, when the body is a BaseResp, status
                // "100". Example: HTTP 200 with status "101" goes to onError with that envelope.
                // HTTP 500 has no body, so onError gets status "500" and the HTTP message.
                if (response.isSuccessful() && body != null
                        && (!(body instanceof BaseResp) || ((BaseResp) body).isSuccess())) {
                    callback.onSuccess(call, body);
                } else if (body instanceof BaseResp) {
                    callback.onError(call, (BaseResp) body);
                } else {
                    callback.onError(call, new BaseResp(String.valueOf(response.code()), response.message()));
                }
                callback.onEnd(call);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                untrack(call);
                if (call.isCanceled()) {
                    return;
                }
                // No answer arrived, so the error carries NETWORK_ERROR and the throwable's
                // message.
                callback.onError(call, new BaseResp(NETWORK_ERROR, t.getMessage()));
                callback.onEnd(call);
            }
        });
    }

    /**
     * Cancels every call still running for the owner.
     */
    public static void releaseResourcesFor(Object owner) {
        List<Call<?>> calls;
        synchronized (CALLS) {
            // The list is taken out under the lock and cancelled outside it. Later untrack calls
            // for these calls then find nothing to remove.
            calls = CALLS.remove(owner);
        }
        if (calls != null) {
            for (Call<?> call : calls) {
                call.cancel();
            }
        }
    }

    private static void track(final Object owner, Call<?> call) {
        synchronized (CALLS) {
            List<Call<?>> calls = CALLS.get(owner);
            if (calls == null) {
                calls = new ArrayList<>();
                CALLS.put(owner, calls);
                // The observer is added only when the owner's entry is first created, so one owner
                // never gets two observers.
                if (owner instanceof LifecycleOwner) {
                    ((LifecycleOwner) owner).getLifecycle().addObserver(new GenericLifecycleObserver() {
                        @Override
                        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                            if (event == Lifecycle.Event.ON_DESTROY) {
                                releaseResourcesFor(owner);
                            }
                        }
                    });
                }
            }
            calls.add(call);
        }
    }

    /**
     * A call does not carry its owner, so every owner's list is scanned. An owner's entry is
     * removed once its list is empty, except for a LifecycleOwner: its observer is still
     * registered, and keeping the entry stops track from adding a second one.
     */
    private static void untrack(Call<?> call) {
        synchronized (CALLS) {
            Iterator<Map.Entry<Object, List<Call<?>>>> it = CALLS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Object, List<Call<?>>> entry = it.next();
                if (entry.getValue().remove(call) && entry.getValue().isEmpty()
                        && !(entry.getKey() instanceof LifecycleOwner)) {
                    it.remove();
                }
            }
        }
    }
}
