package com.wi.share.guangfa.purse.entity;

/** The e-wallet account was opened. */
public class OpenWalletEvent {
}
