package com.cynemex.ai25.entity;

import java.io.Serializable;

/**
 * What the chat screen is opened with: name, modelType, intro, prompt and four settings in the
 * order the callers pass them.
 */
public class ModelInfo implements Serializable {
    public String name;
    public String modelType;
    public String intro;
    public String prompt;
    public int type;
    public String tag;
    public int vip;
    public String other;

    public ModelInfo(String name, String modelType, String intro, String prompt, int type, String tag, int vip, String other) {
        this.name = name;
        this.modelType = modelType;
        this.intro = intro;
        this.prompt = prompt;
        this.type = type;
        this.tag = tag;
        this.vip = vip;
        this.other = other;
    }
}
