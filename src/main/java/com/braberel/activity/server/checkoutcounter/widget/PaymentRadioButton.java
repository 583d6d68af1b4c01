/*
 * Builds a payment-method row entirely in code: an icon, a name/hint column that takes the spare
 * width, an optional balance text and a radio mark. The checked flag lives in this view, not in
 * the RadioButton. setChecked is the one path that changes the flag; it updates the mark and
 * notifies the listener. Tapping the row can only check it, so turning several rows into a single
 * choice falls to whoever listens and unchecks the others.
 */
package com.braberel.activity.server.checkoutcounter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braberel.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * One payment method of a checkout: icon, name, hint, the wallet's balance where given, and a radio
 * mark. A tap checks it; unchecking is the screen's part. Every change of the checked state, by tap
 * or by code, is told to the listener.
 */
public class PaymentRadioButton extends LinearLayout {
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView hintView;
    private final TextView moneyView;
    private final RadioButton mark;
    private boolean checked;
    /**
     * Function2 returning Unit is how a Kotlin (PaymentRadioButton, Boolean) -> Unit lambda
     * appears in Java, so Kotlin callers can pass a lambda directly.
     */
    private Function2<? super PaymentRadioButton, ? super Boolean, Unit> listener;

    public PaymentRadioButton(Context context) {
        this(context, null);
    }

    public PaymentRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are given in dp and converted by dp(); for example, 15 dp at density 2.0 becomes
        // 30 px.
        int padding = dp(15);
        setPadding(padding, dp(12), padding, dp(12));
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_color_back_white));

        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(dp(28), dp(28)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Width 0 with weight 1 lets the text column take whatever width the icon, balance and
        // mark leave over.
        LayoutParams textsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textsParams.leftMargin = dp(12);
        addView(texts, textsParams);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nameView.setTextColor(ContextCompat.getColor(context, R.color.common_color_text_dark));
        texts.addView(nameView);
        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hintView.setTextColor(ContextCompat.getColor(context, R.color.common_color_text_grey));
        texts.addView(hintView);

        moneyView = new TextView(context);
        moneyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        moneyView.setTextColor(ContextCompat.getColor(context, R.color.common_color_text_dark));
        // Hidden until setWalletMoney is called; nothing in this class hides it again.
        moneyView.setVisibility(GONE);
        addView(moneyView);

        mark = new RadioButton(context);
        // The mark is neither clickable nor focusable, so taps reach the row's own click listener,
        // and the mark cannot toggle itself out of step with checked.
        mark.setClickable(false);
        mark.setFocusable(false);
        addView(mark);

        // Attributes apply only when the view is inflated from XML. The one-argument constructor
        // passes null attrs and leaves the icon, name and hint empty.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PaymentRadioButton);
            setPaymentIcon(a.getDrawable(R.styleable.PaymentRadioButton_paymentIcon));
            setPaymentName(a.getString(R.styleable.PaymentRadioButton_paymentName));
            setPaymentHint(a.getString(R.styleable.PaymentRadioButton_paymentHint));
            a.recycle();
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(true);
            }
        });
    }

    /**
     * applyDimension returns a float that the cast truncates: 15 dp at density 1.5 gives 22.5,
     * which becomes 22.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setPaymentIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setPaymentName(String name) {
        nameView.setText(name);
    }

    public void setPaymentHint(String hint) {
        hintView.setText(hint);
        // The hint line collapses when the hint is null or empty, so the column holds only the
        // name.
        hintView.setVisibility(hint == null || hint.isEmpty() ? GONE : VISIBLE);
    }

    /** The wallet's balance, as the screen formats it. */
    public void setWalletMoney(String money) {
        // money is inserted as given into the checkout_counter_wallet_balance format string, with
        // no number formatting here.
        moneyView.setText(getContext().getString(R.string.checkout_counter_wallet_balance, money));
        moneyView.setVisibility(VISIBLE);
    }

    /** 2: the party-dues look (the name in the party colour); else the plain one. */
    public void setStyle(int style) {
        // Only the name colour changes, and any style other than 2 restores the default dark
        // colour.
        nameView.setTextColor(ContextCompat.getColor(getContext(),
                style == 2 ? R.color.checkout_party_style : R.color.common_color_text_dark));
    }

    public void setOnCheckedChangeListener(Function2<? super PaymentRadioButton, ? super Boolean, Unit> listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Returns early when the state is unchanged, so repeated taps on a checked row, or a
        // listener setting the same state again, fire nothing.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        mark.setChecked(checked);
        if (listener != null) {
            // Runs after the field and the mark are updated, so the listener already sees
            // isChecked() equal to the new state, whether a tap or code made the change.
            listener.invoke(this, checked);
        }
    }
}
