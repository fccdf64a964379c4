package com.welravex.dingcan.entity.response;

/**
 * Registering logs the user in, so the reply carries the name and session token as LoginResponse does.
 */
public class RegisterV2Response extends LoginResponse {
}
