package com.cynemex.ai25.entity;

/**
 * The drawing service's reply to creating a task; the task sits under data or output.
 */
public class TaskBean {
    public String request_id;
    private String error_msg;
    private DataDTO data;
    private DataDTO output;

    public String getError_msg() {
        return error_msg;
    }

    public DataDTO getData() {
        return data;
    }

    public DataDTO getOutput() {
        return output;
    }

    public static class DataDTO {
        private String task_id;

        public String getTask_id() {
            return task_id;
        }
    }
}
