package com.hx.communityforhkyn.model.domain;

/** A decoration application just made: its id. */
public class AddAppDecorationDto {
    private String id;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
