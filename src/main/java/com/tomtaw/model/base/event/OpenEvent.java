package com.tomtaw.model.base.event;

/** The pre-deposit result page was left after opening the wallet. */
public class OpenEvent {
}
