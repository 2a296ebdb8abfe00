/*
 * Request body for a feedback or report; FeekCommitActivity fills type with the fixed label
 * "意见反馈".
 */
package com.cynemex.ai25.net.common.dto;

import com.cynemex.ai25.net.BaseDto;

/**
 * Feedback or report sent to api/feedback.
 */
public class FeedbackDto extends BaseDto {
    public String type;
    public String contact;
    public String content;

    public FeedbackDto(String type, String contact, String content) {
        this.type = type;
        this.contact = contact;
        this.content = content;
    }
}
