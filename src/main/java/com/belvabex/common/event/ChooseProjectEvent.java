package com.belvabex.common.event;

/**
 * Posted when the user has chosen their community.
 */
public class ChooseProjectEvent {
}
