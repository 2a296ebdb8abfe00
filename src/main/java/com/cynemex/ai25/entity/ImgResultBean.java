/*
 * Reply holder with public fields: a return code, task id, message and two descriptions.
 */
package com.cynemex.ai25.entity;

public class ImgResultBean {
    public int ret_code;

    public String task_id;

    public String description;

    public String description_to_llm;

    public String ret_msg;
}
