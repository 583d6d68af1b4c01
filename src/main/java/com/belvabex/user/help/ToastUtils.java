package com.belvabex.user.help;

/**
 * The user module's name for the common ToastUtils.
 */
public class ToastUtils extends com.belvabex.common.utils.ToastUtils {
}
