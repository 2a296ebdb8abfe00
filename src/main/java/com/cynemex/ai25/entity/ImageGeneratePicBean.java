/*
 * Holds a generation task reply as nested plain beans. The reply wraps one DataBean with the task
 * id, progress, status and a list of sub-tasks, and each sub-task lists its final images with URL,
 * size and approval conclusion. No annotations rename fields, so a name-based JSON mapping uses
 * the snake_case field names as keys.
 */
package com.cynemex.ai25.entity;

import java.util.List;

public class ImageGeneratePicBean {
    /**
     * Null when the reply carries no data object.
     */
    private DataBean data;
    /**
     * Primitive, so it reads 0 unless set.
     */
    private long log_id;

    public DataBean getData() {
        return data;
    }

    public long getLog_id() {
        return log_id;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    /**
     * Task level of the reply; here task_id is a long, so only a numeric id fits in it.
     */
    public static class DataBean {
        private List<SubTaskResultListBean> sub_task_result_list;
        private long task_id;
        /**
         * Progress and status are kept as sent; no range or allowed values are enforced here.
         */
        private int task_progress;
        private String task_status;

        public List<SubTaskResultListBean> getSub_task_result_list() {
            return sub_task_result_list;
        }

        public long getTask_id() {
            return task_id;
        }

        public int getTask_progress() {
            return task_progress;
        }

        public String getTask_status() {
            return task_status;
        }

        public void setSub_task_result_list(List<SubTaskResultListBean> sub_task_result_list) {
            this.sub_task_result_list = sub_task_result_list;
        }

        public void setTask_id(long task_id) {
            this.task_id = task_id;
        }

        public void setTask_progress(int task_progress) {
            this.task_progress = task_progress;
        }

        public void setTask_status(String task_status) {
            this.task_status = task_status;
        }

        /**
         * One sub-task; its error code and progress are ints that read 0 unless set, and its image
         * list may be null.
         */
        public static class SubTaskResultListBean {
            private List<FinalImageListBean> final_image_list;
            private int sub_task_error_code;
            private int sub_task_progress;
            private String sub_task_status;

            public List<FinalImageListBean> getFinal_image_list() {
                return final_image_list;
            }

            public int getSub_task_error_code() {
                return sub_task_error_code;
            }

            public int getSub_task_progress() {
                return sub_task_progress;
            }

            public String getSub_task_status() {
                return sub_task_status;
            }

            public void setFinal_image_list(List<FinalImageListBean> final_image_list) {
                this.final_image_list = final_image_list;
            }

            public void setSub_task_error_code(int sub_task_error_code) {
                this.sub_task_error_code = sub_task_error_code;
            }

            public void setSub_task_progress(int sub_task_progress) {
                this.sub_task_progress = sub_task_progress;
            }

            public void setSub_task_status(String sub_task_status) {
                this.sub_task_status = sub_task_status;
            }

            /**
             * One output image; width and height read 0 unless set, and img_url may be null.
             */
            public static class FinalImageListBean {
                private int height;
                private String img_approve_conclusion;
                private String img_url;
                private int width;

                public int getHeight() {
                    return height;
                }

                public String getImg_approve_conclusion() {
                    return img_approve_conclusion;
                }

                public String getImg_url() {
                    return img_url;
                }

                public int getWidth() {
                    return width;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public void setImg_approve_conclusion(String img_approve_conclusion) {
                    this.img_approve_conclusion = img_approve_conclusion;
                }

                public void setImg_url(String img_url) {
                    this.img_url = img_url;
                }

                public void setWidth(int width) {
                    this.width = width;
                }
            }
        }
    }
}
