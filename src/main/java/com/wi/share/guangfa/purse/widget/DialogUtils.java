/*
 * Builds the wallet's bank-card picker as a bottom sheet laid out in code, with a centred title
 * above a vertical list of cards. The list adapter receives the cards, the credit-card flag and
 * the current card. Its click callback closes the sheet and then passes the card to the caller's
 * listener. The sheet is already showing when it is returned, so the caller only needs the result
 * to dismiss it or change it later.
 */
package com.wi.share.guangfa.purse.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.communityforhkyn.model.domain.SignInfo;
import com.wi.share.guangfa.purse.adapter.CardListAadpter;

import java.util.List;

/** The wallet's pickers. */
public class DialogUtils {

    public interface SelectCardDialogOnItemClickListener {
        void onItemClick(SignInfo.CardSignInfo card);
    }

    /**
     * The card picker from the bottom: the cards (the current one checked) and the add-card row; a
     * usable row closes it and reports its card. Credit cards are usable only where clickCreditCard.
     */
    public static BottomSheetDialog selectCardDialog(Context context, List<SignInfo.CardSignInfo> list, SignInfo.CardSignInfo curr,
                                                     boolean clickCreditCard, final SelectCardDialogOnItemClickListener listener) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText("选择银行卡");
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        // Converts 48 density-independent pixels to screen pixels, for example 96 px at a density
        // of 2.0.
        title.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        content.addView(title);
        RecyclerView recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        CardListAadpter adapter = new CardListAadpter(list, clickCreditCard);
        adapter.setCurrCard(curr);
        // The sheet is dismissed before the listener runs, so whatever the listener opens is not
        // covered by this sheet.
        adapter.setClickLin(card -> {
            dialog.dismiss();
            listener.onItemClick(card);
        });
        recycler.setAdapter(adapter);
        content.addView(recycler);
        dialog.setContentView(content);
        dialog.show();
        return dialog;
    }
}
