package com.belvabex.common.entity.login;

/**
 * The login answer under the common module's name: the same thing as the user module's LoginResp.
 */
public class LoginResp extends com.belvabex.user.entity.LoginResp {
}
