/*
 * Holds the typed password in one buffer that only the digit keys and the delete key change. Each
 * change redraws the six boxes from the buffer's length. The listener is told once, when a digit
 * press brings the buffer to six digits. The close and forget controls only forward to the
 * listener, which stays optional: each callback is skipped while none is set. setRandomNumber and
 * setPayClickListener return the view, so calls to them can be chained.
 */
package com.wi.share.guangfa.purse.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The payment password pad: a title row with a close button, the amount, six boxes, "忘记密码？"
 * and a keypad of the ten digits (in random order once asked) and a delete key. The sixth digit
 * hands the password to the listener.
 */
public class PayPassView extends LinearLayout {
    /**
     * The password length: the number of boxes and the most digits the buffer accepts.
     */
    private static final int LENGTH = 6;

    public interface OnPayClickListener {
        void onPassFinish(String passContent);

        void onPayClose();

        void onPayForget();
    }

    private final TextView[] boxes = new TextView[LENGTH];
    /**
     * The ten digit keys in grid order, skipping the blank cell. setRandomNumber relabels them by
     * position.
     */
    private final List<TextView> digitKeys = new ArrayList<>();
    private final TextView amount;
    /**
     * The digits typed so far. It never grows past LENGTH and only the delete key shortens it.
     */
    private final StringBuilder password = new StringBuilder();
    private OnPayClickListener listener;

    public PayPassView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout title = row();
        TextView close = text("×", 22, Color.parseColor("#666666"));
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPayClose();
            }
        });
        title.addView(close, new LayoutParams(dp(48), dp(48)));
        title.addView(text("请输入支付密码", 17, Color.parseColor("#333333")), new LayoutParams(0, dp(48), 1));
        // An empty cell as wide as the close button, so the weighted title is centred across the
        // row.
        title.addView(new TextView(context), new LayoutParams(dp(48), dp(48)));
        addView(title);
        amount = text("", 15, Color.parseColor("#333333"));
        addView(amount, new LayoutParams(LayoutParams.MATCH_PARENT, dp(36)));
        LinearLayout boxRow = row();
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = text("", 18, Color.BLACK);
            // Alternating shades set the six borderless boxes apart.
            boxes[i].setBackgroundColor(i % 2 == 0 ? Color.parseColor("#EEEEEE") : Color.parseColor("#DDDDDD"));
            boxRow.addView(boxes[i], new LayoutParams(0, dp(44), 1));
        }
        addView(boxRow);
        TextView forget = text("忘记密码？", 13, Color.parseColor("#4DA6FF"));
        forget.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        forget.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPayForget();
            }
        });
        addView(forget, new LayoutParams(LayoutParams.MATCH_PARENT, dp(36)));
        // A 4 by 3 grid with cell index r * 3 + c. Indices 0 to 8 carry 1 to 9, index 9 stays
        // blank, index 10 is 0 and index 11 is delete. For example, r = 3, c = 1 gives 10, the 0
        // key.
        for (int r = 0; r < 4; r++) {
            LinearLayout keys = row();
            for (int c = 0; c < 3; c++) {
                int index = r * 3 + c;
                TextView key = text("", 20, Color.parseColor("#333333"));
                key.setBackgroundColor(index % 2 == 0 ? Color.parseColor("#F7F7F7") : Color.parseColor("#EBEBEB"));
                if (index < 9 || index == 10) {
                    key.setText(String.valueOf(index == 10 ? 0 : index + 1));
                    // The key's text is read at click time, so relabelling by setRandomNumber
                    // changes the digit a key enters without rebinding it.
                    key.setOnClickListener(v -> input(((TextView) v).getText().toString()));
                    digitKeys.add(key);
                } else if (index == 11) {
                    key.setText("删除");
                    key.setOnClickListener(v -> {
                        // Delete on an empty buffer does nothing; otherwise it drops the last
                        // digit and clears its box.
                        if (password.length() > 0) {
                            password.deleteCharAt(password.length() - 1);
                            showBoxes();
                        }
                    });
                }
                keys.addView(key, new LayoutParams(0, dp(50), 1));
            }
            addView(keys);
        }
    }

    /** Puts the digits on the keys in a random order, or in order. */
    public PayPassView setRandomNumber(boolean random) {
        List<String> digits = new ArrayList<>();
        // i % 10 gives 1 to 9 and then 0, the constructor's order, so setRandomNumber(false)
        // restores the default layout.
        for (int i = 1; i <= 10; i++) {
            digits.add(String.valueOf(i % 10));
        }
        if (random) {
            Collections.shuffle(digits);
        }
        // Ten labels go to the ten digit keys in grid order, so the blank and delete cells never
        // receive a digit.
        for (int i = 0; i < digitKeys.size(); i++) {
            digitKeys.get(i).setText(digits.get(i));
        }
        return this;
    }

    public PayPassView setPayClickListener(OnPayClickListener listener) {
        this.listener = listener;
        return this;
    }

    void setAmount(String text) {
        amount.setText(text);
    }

    private void input(String digit) {
        // With six digits typed, further presses are ignored until delete is used.
        if (password.length() >= LENGTH) {
            return;
        }
        password.append(digit);
        showBoxes();
        // Only the press that reaches six digits reports the password. A delete followed by a new
        // digit reports again.
        if (password.length() == LENGTH && listener != null) {
            listener.onPassFinish(password.toString());
        }
    }

    private void showBoxes() {
        for (int i = 0; i < LENGTH; i++) {
            // One dot for each typed digit: with three typed, the first three boxes show ● and the
            // rest are blank.
            boxes[i].setText(i < password.length() ? "●" : "");
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView text(String text, int sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private int dp(int dp) {
        // The cast truncates: 48 at density 1.5 gives 72, and 5 at 1.5 gives 7.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
