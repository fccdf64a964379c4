/*
 * Common envelope that the request types here extend. It carries device, version, session and
 * client details, a timestamp, an action code and a secret key.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.entity.UaInfo;
import com.welravex.dingcan.entity.VersionInfo;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.SecretKey;

public class BaseRequest {
    private UaInfo ua;
    private VersionInfo version;
    private int activeStatus = 1;//是否激活用户,游客模式下为0
    /**
     * Captured once, when the request object is built.
     */
    private String sessionToken = LoginManager.sessionToken;
    private String udid = AppUtils.getIMEI();
    private String deviceCode = "";//设备子码，比如手机客式化后，主码不变，子码改变
    private String clientNo = AppUtils.CLIENT_NO;//客户端号
    private String secretKey;
    private long timestamp = System.currentTimeMillis();
    private String actionCode;


    /**
     * actionCode is assigned before init() because the key is built from it and from timestamp,
     * which its field initializer has already set.
     */
    public BaseRequest(String actionCode) {
        this.actionCode = actionCode;
        init();
    }

    private void init() {
        ua = new UaInfo();
        version = new VersionInfo();
        secretKey = new SecretKey(actionCode, timestamp).getSecretKey();
    }

    public String getActionCode() {
        return actionCode;
    }
}
