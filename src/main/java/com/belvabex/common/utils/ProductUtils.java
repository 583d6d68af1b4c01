package com.belvabex.common.utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * How money is shown.
 */
public class ProductUtils {
    /**
     * The amount after a smaller yuan sign, e.g. "¥12.50".
     */
    public static CharSequence getPriceStyle(String money) {
        SpannableString price = new SpannableString("¥" + money);
        price.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return price;
    }

    /**
     * The amount as {@link #getPriceStyle(String)} shows it, then its unit, e.g. "¥20.00元".
     */
    public static CharSequence getPriceStyle(String money, String unit) {
        return new SpannableStringBuilder(getPriceStyle(money)).append(unit);
    }

    /** Two decimals with thousands separators: "1234.5" gives "1,234.50"; what is not a number is shown as it is. */
    public static String getThousandsMoneyStyle(String money) {
        if (money == null || money.isEmpty()) {
            return "0.00";
        }
        try {
            return new DecimalFormat("#,##0.00").format(new BigDecimal(money.trim()));
        } catch (NumberFormatException e) {
            return money;
        }
    }
}
