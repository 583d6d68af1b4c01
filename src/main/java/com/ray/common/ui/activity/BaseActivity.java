/*
 * Builds every screen the same way: onCreate sets the shared frame layout, inflates the subclass's
 * layout into its content area, wires the title bar's clicks to overridable hooks, registers with
 * EventBus, then passes the intent's extras and calls initViewsAndEvents. A static weak reference
 * to the front screen, set in onCreate and onResume, lets BaseObserver, which holds no activity,
 * hide that screen's loading dialog and show its errors. onDestroy hides the dialog and
 * unregisters before the activity goes.
 */
package com.ray.common.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ray.common.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.lang.ref.WeakReference;

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper;
import rx.Subscriber;

/**
 * The screens' base: a title bar (shown once a title or a title icon is set), the content layout of
 * {@link #getContentViewLayoutID()} below it, a loading dialog, navigation helpers, and the screen's
 * EventBus registration (every screen with @Subscribe methods is registered while it lives).
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** The screen in front: where {@link BaseObserver} hides the loading dialog and tells errors. */
    private static WeakReference<BaseActivity> front = new WeakReference<>(null);

    /**
     * Equals this once onCreate has run; null before.
     */
    public Context mContext;
    /**
     * One dialog reused by showLoading; set to null on hide, so the next show builds a new one.
     */
    private ProgressDialog loading;
    /**
     * Found in onCreate, so the title methods work only after super.onCreate.
     */
    private View titleBar;

    /**
     * Inflated into the frame's content area with attachToRoot true, so its views are found with
     * findViewById on the activity.
     */
    protected abstract int getContentViewLayoutID();

    protected abstract void initViewsAndEvents(Bundle savedInstanceState);

    /** The starting intent's extras, handed over before {@link #initViewsAndEvents}. */
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Set here as well as in onResume, so requests started in initViewsAndEvents report to
        // this screen before it resumes.
        front = new WeakReference<>(this);
        setContentView(R.layout.ray_activity_base);
        titleBar = findViewById(R.id.ray_title_bar);
        LayoutInflater.from(this).inflate(getContentViewLayoutID(), (ViewGroup) findViewById(R.id.ray_content), true);
        // The right text and the right icon both lead to onTitleRightClick; an override tells them
        // apart by v.
        findViewById(R.id.ray_title_left).setOnClickListener(this::onTitleLeftClick);
        findViewById(R.id.title_left_tv).setOnClickListener(this::onTitleLeftTextClick);
        findViewById(R.id.title_right_tv).setOnClickListener(this::onTitleRightClick);
        findViewById(R.id.ray_title_right_iv).setOnClickListener(this::onTitleRightClick);
        try {
            // Registered before initViewsAndEvents, so events posted while the screen sets itself
            // up already reach its subscribers.
            EventBus.getDefault().register(this);
        } catch (EventBusException noSubscriberMethods) {
            // a screen without @Subscribe methods has nothing to register
        }
        // getExtras() is null for an intent without extras, so an override must accept null.
        getBundleExtras(getIntent().getExtras());
        initViewsAndEvents(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        front = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog while the window still exists.
        showLoading(false);
        EventBus.getDefault().unregister(this);
        AdvancedRetrofitHelper.releaseResourcesFor(this);
        super.onDestroy();
    }

    /**
     * Activity.setTitle(int) calls this too, so a title from a resource also shows the bar and
     * fills ray_title_text.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleBar.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.ray_title_text)).setText(title);
    }

    public void initTitleRightText(String text) {
        titleBar.setVisibility(View.VISIBLE);
        TextView right = findViewById(R.id.title_right_tv);
        right.setText(text);
        // An empty or null text hides the view but leaves the bar shown.
        right.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** A text at the left of the title bar, beside the back arrow. */
    public void initTitleLeftText(String text) {
        titleBar.setVisibility(View.VISIBLE);
        TextView left = findViewById(R.id.title_left_tv);
        left.setText(text);
        left.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Only sets the image; neither the icon's nor the bar's visibility changes.
     */
    public void initTitleRightImg(int resId) {
        ((ImageView) findViewById(R.id.ray_title_right_iv)).setImageResource(resId);
    }

    public void showTitleRightIcon(boolean show) {
        findViewById(R.id.ray_title_right_iv).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void initTitleLeftIcon(int resId) {
        ((ImageView) findViewById(R.id.ray_title_left)).setImageResource(resId);
    }

    public void setTitleBarColor(Drawable background) {
        titleBar.setBackground(background);
    }

    public void onTitleRightClick(View v) {
    }

    public void onTitleLeftTextClick(View v) {
    }

    public void onTitleLeftClick(View v) {
        finish();
    }

    public void showLoading(boolean show, String... message) {
        showLoading(show, true, message);
    }

    public void showLoading(boolean show, boolean cancelable) {
        showLoading(show, cancelable, new String[0]);
    }

    /**
     * Hiding dismisses and drops the dialog; showing reuses the current one, so repeated calls
     * update its message and cancelability instead of stacking dialogs.
     */
    private void showLoading(boolean show, boolean cancelable, String[] message) {
        if (!show) {
            if (loading != null) {
                loading.dismiss();
                loading = null;
            }
            return;
        }
        if (loading == null) {
            loading = new ProgressDialog(this);
        }
        loading.setCancelable(cancelable);
        // Only the first message is used; none gives the default text.
        loading.setMessage(message.length > 0 ? message[0] : "加载中...");
        // A finishing screen's window is going away, so the dialog is built and kept but not
        // shown.
        if (!isFinishing()) {
            loading.show();
        }
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Subscriber of the managers' Observables: when the stream ends or fails it hides the loading
     * dialog of the screen in front; a failure's message is shown to the user.
     */
    public static class BaseObserver<T> extends Subscriber<T> {
        /**
         * Hides the front screen's dialog, which may be another screen than the one that started
         * the request.
         */
        @Override
        public void onCompleted() {
            BaseActivity activity = front.get();
            if (activity != null) {
                activity.showLoading(false);
            }
        }

        @Override
        public void onError(Throwable e) {
            BaseActivity activity = front.get();
            if (activity != null) {
                activity.showLoading(false);
                // A null or empty message hides the dialog without a toast; an override of onError
                // or onCompleted must call super to keep this behaviour.
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    activity.showMsg(e.getMessage());
                }
            }
        }

        /**
         * Empty: subclasses override it to use the data.
         */
        @Override
        public void onNext(T t) {
        }
    }
}
