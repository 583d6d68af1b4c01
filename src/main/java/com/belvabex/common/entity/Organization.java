package com.belvabex.common.entity;

/**
 * An organisation of a community.
 */
public class Organization {
    public String orgId;
    public String orgName;
}
