package com.braberel.domain.resp;

/**
 * An order's payment status: success "0" failed, "1" paid, "2" being confirmed.
 */
public class PayStatusResp {
    private String success;

    public String getSuccess() {
        return success;
    }

    public boolean isPaySuccess() {
        return "1".equals(success);
    }
}
