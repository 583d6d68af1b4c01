package com.hx.communityforhkyn.model.event;

/** Posted on the bus when a decoration application is submitted or updated. */
public class UpdatesEvent {
}
