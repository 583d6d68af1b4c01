package com.hx.communityforhkyn.model.domain;

/** The payment password was set or changed (posted as an event). */
public class PayPwdDto {
    private String status;

    public String getStatus() { return status; }
}
