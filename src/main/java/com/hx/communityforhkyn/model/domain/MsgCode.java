/*
 * Holds the two reference strings returned for a sent code, with getters only.
 */
package com.hx.communityforhkyn.model.domain;

/** A sent SMS code's references. */
public class MsgCode {
    private String senderSn;
    private String msgCodeCheckId;

    public String getSenderSn() { return senderSn; }
    public String getMsgCodeCheckId() { return msgCodeCheckId; }
}
