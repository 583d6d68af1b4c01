package com.belvabex.common.entity;

import java.io.Serializable;

/**
 * One order of a confirm-order screen, with the invoice profile attached to it.
 */
public class OrderListInfo implements Serializable {
    private LifeOrderInvoice lifeOrderInvoice;

    public LifeOrderInvoice getLifeOrderInvoice() {
        return lifeOrderInvoice;
    }

    public void setLifeOrderInvoice(LifeOrderInvoice lifeOrderInvoice) {
        this.lifeOrderInvoice = lifeOrderInvoice;
    }
}
