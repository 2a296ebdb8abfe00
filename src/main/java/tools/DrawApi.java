package tools;

import com.cynemex.ai25.entity.DrawBean;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.net.HttpUtils;
import com.cynemex.ai25.net.util.GsonUtil;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Draw tasks of the server. createTask sends the DrawBean (prompt, size, style, strength, reference
 * image URL) and answers {"request_id", "data":{"task_id"}, "error_msg"}; queryTask answers the
 * task's state {"request_id", "data":{"task_status", "task_progress", "success",
 * "sub_task_result_list":[{"final_image_list":[{"img_url"}], "sub_task_error_msg"}]}, "error_msg"}.
 * Both block; a transport failure comes back in error_msg (with task_status FAILED for a query).
 */
public class DrawApi {

    public static String createTask(DrawBean bean) {
        JsonObject body = GsonUtil.GSON.toJsonTree(bean).getAsJsonObject();
        body.addProperty("token", CacheUtils.getToken());
        try {
            return HttpUtils.getInstance().post("api/draw/create", body);
        } catch (IOException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error_msg", "网络异常：" + e.getMessage());
            return error.toString();
        }
    }

    public static String queryTask(String taskId) {
        JsonObject body = new JsonObject();
        body.addProperty("token", CacheUtils.getToken());
        body.addProperty("task_id", taskId);
        try {
            return HttpUtils.getInstance().post("api/draw/query", body);
        } catch (IOException e) {
            JsonObject data = new JsonObject();
            data.addProperty("task_status", "FAILED");
            JsonObject error = new JsonObject();
            error.addProperty("error_msg", "网络异常：" + e.getMessage());
            error.add("data", data);
            return error.toString();
        }
    }
}
