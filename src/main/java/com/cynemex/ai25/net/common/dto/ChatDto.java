package com.cynemex.ai25.net.common.dto;

import com.cynemex.ai25.net.BaseDto;

/**
 * A chat request: the user's prompt and the assistant's system text ("" for none).
 */
public class ChatDto extends BaseDto {
    public String prompt;
    public String system;

    public ChatDto(String prompt, String system) {
        this.prompt = prompt;
        this.system = system;
    }
}
