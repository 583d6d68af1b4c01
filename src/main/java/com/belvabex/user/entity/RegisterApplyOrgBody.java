package com.belvabex.user.entity;

/**
 * What a registering user sends to apply to join an organisation.
 */
public class RegisterApplyOrgBody {
    public String orgId;
    public String userType;
}
