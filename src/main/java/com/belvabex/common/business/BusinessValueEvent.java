package com.belvabex.common.business;

/**
 * Posted when the business switches (see {@link BusinessValueUtil}) have been loaded anew.
 */
public class BusinessValueEvent {
}
