package com.cynemex.ai25.net.common.dto;

import com.cynemex.ai25.net.BaseDto;

/**
 * Content to audit: the text itself, or a picture's bytes in Base64.
 */
public class AuditDto extends BaseDto {
    public String content;

    public AuditDto(String content) {
        this.content = content;
    }
}
