package com.cynemex.ai25.net.common.dto;

import com.cynemex.ai25.net.BaseDto;

/**
 * One counted use of an AI tool; type names the tool.
 */
public class CountDto extends BaseDto {
    public String type;

    public CountDto(String type) {
        this.type = type;
    }
}
