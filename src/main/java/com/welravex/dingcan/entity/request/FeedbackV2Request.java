package com.welravex.dingcan.entity.request;

public class FeedbackV2Request extends BaseRequest {
    /**
     * At most one of email and qq is set; both are null when no contact was given.
     */
    public FeedbackV2Request(String email, String qq, String content) {
        super("612");
        this.email = email;
        this.qq = qq;
        this.content = content;
    }

    private String email;
    private String qq;
    private String content;
}
