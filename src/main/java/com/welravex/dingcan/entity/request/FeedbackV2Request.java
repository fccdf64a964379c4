/*
 * Sends feedback text with an optional contact under FEEDBACK_ACTION_CODE. The three strings are
 * stored as given, so the one-contact rule is left to callers.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class FeedbackV2Request extends BaseRequest {
    /**
     * At most one of email and qq is set; both are null when no contact was given.
     */
    public FeedbackV2Request(String email, String qq, String content) {
        super(GpConstants.FEEDBACK_ACTION_CODE);
        this.email = email;
        this.qq = qq;
        this.content = content;
    }

    private String email;
    private String qq;
    private String content;
}
