package com.belvabex.common.utils;

/**
 * Posted on the default EventBus once the router and the app's SDKs are set up.
 */
public class RouterInitEvent {
}
