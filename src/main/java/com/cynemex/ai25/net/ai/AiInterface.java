package com.cynemex.ai25.net.ai;

import android.app.Activity;
import android.util.Base64;

import com.cynemex.ai25.net.AppExecutors;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.net.DataResponse;
import com.cynemex.ai25.net.HttpUtils;
import com.cynemex.ai25.net.InterfaceManager;
import com.cynemex.ai25.net.common.CommonApiService;
import com.cynemex.ai25.net.common.dto.AuditDto;
import com.cynemex.ai25.net.common.dto.ChatDto;
import com.cynemex.ai25.net.common.dto.CountDto;
import com.cynemex.ai25.net.util.GsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okio.BufferedSource;
import okio.Okio;

/**
 * The server's AI calls: text and image audit, the streamed chat, and counting a use. mCall is the
 * call in flight, so a screen can cancel it when it closes.
 */
public class AiInterface {
    public static Call mCall;

    /** Audit result: 1 pass, -1 rejected, -2 no valid token or no answer. */
    public interface Listener3 {
        void onComplete(int res);
    }

    /**
     * Chat stream: onSucceed(0, first piece), onSucceed(1, each next piece), then onSucceed(2, the
     * whole reply) and onComplete(); or onError / onToLongError. All on the main thread.
     */
    public interface Listener4 {
        void onError(int code, String msg);

        void onToLongError();

        void onSucceed(int code, String result);

        void onComplete();
    }

    /**
     * Audits the picture at path; listener on a background thread, or at once with -2 when the
     * file can't be read.
     */
    public static void contextImage(String path, Listener3 listener) {
        String content;
        try (BufferedSource source = Okio.buffer(Okio.source(new File(path)))) {
            content = Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            listener.onComplete(-2);
            return;
        }
        mCall = HttpUtils.getInstance().getClient()
                .newCall(HttpUtils.getInstance().request("api/auditImage", new AuditDto(content)));
        mCall.enqueue(auditCallback(listener));
    }

    /** Audits text against the server's word list; listener on a background thread. */
    public static void contextAudit(String text, Listener3 listener) {
        mCall = HttpUtils.getInstance().getClient()
                .newCall(HttpUtils.getInstance().request("api/auditText", new AuditDto(text)));
        mCall.enqueue(auditCallback(listener));
    }

    /** contextAudit as a blocking call on the network thread; listener on that thread. */
    public static void contextAuditThread(String text, Listener3 listener) {
        AppExecutors.runNetworkIO(() -> {
            Call call = HttpUtils.getInstance().getClient()
                    .newCall(HttpUtils.getInstance().request("api/auditText", new AuditDto(text)));
            mCall = call;
            try (Response response = call.execute()) {
                listener.onComplete(auditResult(response));
            } catch (IOException e) {
                listener.onComplete(-2);
            }
        });
    }

    private static Callback auditCallback(Listener3 listener) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onComplete(-2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    listener.onComplete(auditResult(r));
                }
            }
        };
    }

    private static int auditResult(Response response) throws IOException {
        DataResponse<Integer> result = GsonUtil.fromJson(response.body().string(),
                new TypeToken<DataResponse<Integer>>() {}.getType());
        return result != null && result.success() ? result.getData() : -2;
    }

    /**
     * Sends prompt (with the assistant's system text) to the chat model and streams the reply to
     * listener on activity's main thread.
     */
    public static void requestResponse3(Activity activity, String prompt, String system, Listener4 listener) {
        Call call = HttpUtils.getInstance().getClient()
                .newCall(HttpUtils.getInstance().request("api/chat", new ChatDto(prompt, system)));
        mCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    activity.runOnUiThread(() -> listener.onError(-1, "网络异常：" + e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (r.code() == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
                        activity.runOnUiThread(listener::onToLongError);
                        return;
                    }
                    if (!r.isSuccessful()) {
                        DataResponse<?> error = GsonUtil.fromJson(r.body().string(), DataResponse.class);
                        String msg = error != null ? error.getMsg() : "HTTP " + r.code();
                        activity.runOnUiThread(() -> listener.onError(r.code(), msg));
                        return;
                    }
                    // Server-sent events: "data: {"content":"…"}" per piece, "data: [DONE]" at the end.
                    BufferedSource source = r.body().source();
                    StringBuilder whole = new StringBuilder();
                    int pieces = 0;
                    String line;
                    while ((line = source.readUtf8Line()) != null) {
                        if (!line.startsWith("data:")) {
                            continue;
                        }
                        String data = line.substring(5).trim();
                        if ("[DONE]".equals(data)) {
                            break;
                        }
                        String piece = GsonUtil.fromJson(data, JsonObject.class).get("content").getAsString();
                        whole.append(piece);
                        int code = pieces++ == 0 ? 0 : 1;
                        activity.runOnUiThread(() -> listener.onSucceed(code, piece));
                    }
                    String reply = whole.toString();
                    activity.runOnUiThread(() -> {
                        listener.onSucceed(2, reply);
                        listener.onComplete();
                    });
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        activity.runOnUiThread(() -> listener.onError(-1, "网络异常：" + e.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Counts one use of an AI tool on the server and caches the new count for the trial gate.
     */
    public static void sendCounts(String type) {
        String userName = CacheUtils.getUserPassword().getUserName();
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Integer> response = HttpUtils.getInstance()
                    .getService(CommonApiService.class).addUseCount(new CountDto(type));
            if (response.success()) {
                InterfaceManager.LoginNet.saveUseCount(userName, response.getData());
            }
        });
    }
}
