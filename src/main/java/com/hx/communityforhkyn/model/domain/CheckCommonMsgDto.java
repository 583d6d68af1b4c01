package com.hx.communityforhkyn.model.domain;

/** The server's answer to an SMS code check. */
public class CheckCommonMsgDto {
    private String codeSeq;

    public String getCodeSeq() { return codeSeq; }
}
