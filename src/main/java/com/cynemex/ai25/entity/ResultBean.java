/*
 * Gson target for the drawing service's task query reply. Both reply layouts map onto the same
 * DataDTO, so a caller reads whichever of data or output is non-null, then whichever image list is
 * filled. Gson sets every field from the JSON key of the same name, so renaming a field stops it
 * from being filled.
 */
package com.cynemex.ai25.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * The drawing service's reply to a task query; the task sits under data or output, its images
 * under sub_task_result_list (url or final_image_list) or results.
 */
public class ResultBean {
    private String request_id;
    private String error_msg;
    private String message;
    private DataDTO data;
    private DataDTO output;

    public String getRequest_id() {
        return request_id;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * error_msg, or the message field when there is none.
     */
    public String getBaiduErrorMsg() {
        // TextUtils.isEmpty treats null and "" alike, so an empty error_msg also falls back to
        // message, which may itself be null.
        return TextUtils.isEmpty(error_msg) ? message : error_msg;
    }

    public DataDTO getData() {
        return data;
    }

    public DataDTO getOutput() {
        return output;
    }

    public static class DataDTO {
        private String task_status;
        private int task_progress;
        /**
         * Both lists hold the same item type. Each stays null when its key is absent from the
         * reply.
         */
        private List<SubTaskResultListDTO> sub_task_result_list;
        private List<SubTaskResultListDTO> results;

        /**
         * Either status spelling counts as success. Any other value, including a null task_status,
         * returns false.
         */
        public boolean isSuccess() {
            return "SUCCESS".equals(task_status) || "SUCCEEDED".equals(task_status);
        }

        public String getTask_status() {
            return task_status;
        }

        public void setTask_status(String task_status) {
            this.task_status = task_status;
        }

        public void setTask_progress(int task_progress) {
            this.task_progress = task_progress;
        }

        public List<SubTaskResultListDTO> getSub_task_result_list() {
            return sub_task_result_list;
        }

        public List<SubTaskResultListDTO> getResults() {
            return results;
        }

        public static class SubTaskResultListDTO {
            private String url;
            private String sub_task_error_msg;
            /**
             * Stays null when the reply has no final_image_list key; each entry carries one
             * img_url.
             */
            private List<FinalImageListDTO> final_image_list;

            public String getUrl() {
                return url;
            }

            public String getSub_task_error_msg() {
                return sub_task_error_msg;
            }

            public List<FinalImageListDTO> getFinal_image_list() {
                return final_image_list;
            }

            public static class FinalImageListDTO {
                private String img_url;

                public String getImg_url() {
                    return img_url;
                }
            }
        }
    }
}
