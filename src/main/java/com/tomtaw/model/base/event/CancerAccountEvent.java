package com.tomtaw.model.base.event;

/** The e-wallet account was closed. */
public class CancerAccountEvent {
}
