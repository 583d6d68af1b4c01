package com.hx.communityforhkyn.model.event;

/** Posted on the bus when a decoration application deposit is paid. */
public class PayEvent {
}
