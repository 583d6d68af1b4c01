package com.belvabex.common.event;

import com.belvabex.common.entity.LifeOrderInvoice;
import com.belvabex.common.entity.OrderListInfo;

import java.util.ArrayList;

/**
 * The app's EventBus events.
 */
public class EventUtils {

    /** The orders with the invoices now attached to them, from the invoice chooser. */
    public static class InvoiceEvent {
        public ArrayList<OrderListInfo> list;

        public InvoiceEvent(ArrayList<OrderListInfo> list) {
            this.list = list;
        }
    }

    /** An invoice profile changed on its own screen. */
    public static class InvoiceEventEdit {
        public LifeOrderInvoice info;

        public InvoiceEventEdit(LifeOrderInvoice info) {
            this.info = info;
        }
    }

    /** The user's current house (and with it the community and organisation) changed. */
    public static class ChangeUserOrgAddress {
    }

    /** The community chosen for a payment page. */
    public static class CommunityInfoEntity {
        public String communityId;
        public String orgId;
        public int role;
        public String title;
        public String subTitle;
        public String communityAddress;
    }
}
