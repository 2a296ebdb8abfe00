/*
 * Turns a drawing request into saved, labelled images. accessAIImage runs on an RxJava io thread
 * and uploads up to two local images to Alibaba Cloud OSS under fixed object names. It then calls
 * aiPicture, which creates a remote task and polls it every 1.5 s. For each result image,
 * aiPicture downloads it, draws a visible label, saves it as JPEG with AIGC metadata and stores a
 * copy of the request. The list, or an error message, reaches the two callbacks on the main
 * thread, and the uploaded objects are then deleted on the io thread. The static mFlagIsCancel
 * flag is checked between steps, and a run that sees it set returns early without calling either
 * callback from that point.
 */
package com.cynemex.ai25.entity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.cynemex.ai25.MyApplication;
import com.cynemex.ai25.database.DrawBeanStore;
import com.cynemex.ai25.net.BaseDto;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.net.DataResponse;
import com.cynemex.ai25.net.HttpUtils;
import com.cynemex.ai25.net.ai.AiInterface;
import com.cynemex.ai25.net.common.CommonApiService;
import com.cynemex.ai25.net.common.vo.AliTokenVO;
import com.cynemex.ai25.net.util.GsonUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;

import tools.DrawApi;
import tools.ImagePathHelper;
import tools.ImageProcessor;
import tools.MetadataWriter;
import tools.TextEncoder;

import config.DefaultDownloadUrl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawingViewModel {
    /**
     * Shared by all instances and read on the io thread; volatile makes a set from another thread
     * visible at the next check. This class only reads it, so once set, every later run also
     * returns at its first check until some caller clears it.
     */
    public static volatile boolean mFlagIsCancel;
    /**
     * These object names are fixed, so every request writes to and later deletes the same two
     * objects. deleteUploadedFiles relies on the same names.
     */
    private static final String tempFileName = "test_same_file_name.png";
    private static final String tempFileName2 = "test_same_file_name2.png";
    /**
     * Receives the result list on the main thread, and an empty list when the run fails.
     */
    public SingleLiveEvent aiEvent;
    /**
     * Receives the failure message on the main thread, right after aiEvent gets its empty list.
     */
    public SingleLiveEvent2 aiErrorEvent;

    public DrawingViewModel(SingleLiveEvent aiEvent, SingleLiveEvent2 aiErrorEvent) {
        this.aiEvent = aiEvent;
        this.aiErrorEvent = aiErrorEvent;
    }

    /**
     * Runs one generation task on the calling thread and blocks until it ends: create, poll, then
     * download and save every image URL. It calls emitter.onNext once with all saved beans, or
     * emitter.onError with the best message found. It returns silently whenever mFlagIsCancel is
     * seen set.
     */
    private static void aiPicture(@NonNull DrawBean bean,
                                  @NonNull ObservableEmitter<List<DrawBean>> emitter) throws InterruptedException {
        List<DrawBean> result = new ArrayList<>();
        ResultBean resultBean = new ResultBean();
        boolean hasError = false;
        // The task is created before the first cancel check, so a request cancelled at this point
        // has still been sent.
        String taskJson = DrawApi.createTask(bean);
        TaskBean taskBean;
        if (mFlagIsCancel) {
            return;
        }
        taskBean = GsonUtil.fromJson(taskJson, TaskBean.class);
        // An unparsable create reply ends the run with a fixed message asking the user to change
        // the input and retry.
        if (taskBean == null) {
            emitter.onError(new Throwable("生成失败 ，请修改内容后重试"));
            return;
        }
        String taskId;
        // Replies carry the task under either data or output; data wins when both are present.
        TaskBean.DataDTO taskData = taskBean.getData() == null ? taskBean.getOutput() : taskBean.getData();
        // Without a task id there is nothing to poll, so the reply's own error_msg becomes the
        // error.
        if (taskData == null || TextUtils.isEmpty(taskData.getTask_id())) {
            emitter.onError(new Throwable(taskBean.getError_msg()));
            return;
        }
        // The ids are set on bean before any per-image copy is made, so every emitted bean carries
        // them.
        bean.setTask_id(taskData.getTask_id());
        bean.setRequest_id(taskBean.request_id);
        taskId = taskData.getTask_id();

        ResultBean.DataDTO resultData = resultBean.getData();
        // Polls until the data reports success, an error message arrives or the run is cancelled.
        // A null data breaks inside the body, so the null test only matters before the first poll.
        // After a successful pass the images are handled, the condition turns false and the loop
        // ends.
        while (resultData == null || !resultData.isSuccess() && TextUtils.isEmpty(resultBean.getError_msg()) && !mFlagIsCancel) {
            // Waits 1.5 s before each query, including the first.
            Thread.sleep(1500);
            taskJson = DrawApi.queryTask(taskId);
            LogUtils.d("lhp", taskJson);
            resultBean = GsonUtil.fromJson(taskJson, ResultBean.class);
            resultData = resultBean.getData();
            // Same data/output fallback as for the create reply.
            if (resultData == null) {
                resultData = resultBean.getOutput();
            }
            // A FAILED status, or a reply without a task (such as an error or throttle answer),
            // leaves the loop at once. With no image saved, the error branch then reports it.
            if (resultData == null || "FAILED".equals(resultData.getTask_status())) {
                break;
            }
            if (resultData.isSuccess()) {
                List<ResultBean.DataDTO.SubTaskResultListDTO> list = resultData.getSub_task_result_list();
                if (list == null) {
                    list = resultData.getResults();
                }
                // A success without any result list ends polling with no images saved; result
                // stays empty and the error branch below reports it.
                if (list == null || list.isEmpty()) {
                    resultData.setTask_progress(0);
                    resultData.setTask_status("");
                    resultBean.setError_msg("");
                    break;
                }
                for (int i = 0; i < list.size(); i++) {
                    // A sub-task gives either one direct url or, when that is empty, a list of
                    // final images; sub-tasks with neither are skipped.
                    String imageUrl = list.get(i).getUrl();
                    if (TextUtils.isEmpty(imageUrl)) {
                        List<ResultBean.DataDTO.SubTaskResultListDTO.FinalImageListDTO> list2 =
                                list.get(i).getFinal_image_list();
                        if (list2 == null || list2.isEmpty()) {
                            continue;
                        }
                        for (int j = 0; j < list2.size(); j++) {
                            imageUrl = list2.get(j).getImg_url();
                            if (!TextUtils.isEmpty(imageUrl)) {
                                // Each image gets its own copy of the request, with its own url
                                // and path.
                                bean = GsonUtil.fromJson(GsonUtil.toJson(bean), DrawBean.class);
                                bean.setImageUrl(imageUrl);
                                bean.setTime(System.currentTimeMillis());
                                // getImageStream gives null on a non-200 reply or an I/O error;
                                // the stream is closed right after decoding.
                                final InputStream imageStream = getImageStream(imageUrl);
                                Bitmap bm = ImageUtils.getBitmap(imageStream);
                                CloseUtils.closeIO(imageStream);
                                // addAiLabel draws the visible label and gives null if that fails.
                                bm = addAiLabel(bm);
                                String path = ImagePathHelper.newPath();
                                bean.setImagePath(path);
                                // Checked after the download but before the save. Images saved in
                                // earlier passes stay in DrawBeanStore, but nothing is emitted.
                                if (mFlagIsCancel) {
                                    return;
                                }
                                // Metadata, the store entry and the result are written only when
                                // the JPEG save succeeds.
                                if (ImageUtils.save(bm, path, Bitmap.CompressFormat.JPEG)) {
                                    //添加隐式水印
                                    JSONObject jsonObject = new JSONObject();
                                    // All four id fields of the AIGC block take the poll reply's
                                    // request id, and the two name fields go through TextEncoder
                                    // first.
                                    JSONObject aigc = new JSONObject();
                                    try {
                                        aigc.put("Label", "1");
                                        aigc.put("ContentProducer", TextEncoder.encode("阿里云计算有限公司"));
                                        aigc.put("ProduceID", resultBean.getRequest_id());
                                        aigc.put("ReservedCode1", resultBean.getRequest_id());
                                        aigc.put("ContentPropagator", TextEncoder.encode(DefaultDownloadUrl.get(MyApplication.getInstance(), "COMPANY_NAME")));
                                        aigc.put("PropagateID", resultBean.getRequest_id());
                                        aigc.put("ReservedCode2", resultBean.getRequest_id());
                                        jsonObject.putOpt("AIGC", aigc);
                                    } catch (JSONException e) {
                                        // A JSON failure is only logged; the metadata is still
                                        // written with whatever fields were already added.
                                        e.printStackTrace();
                                    }
                                    // The metadata goes into the JPEG already saved at path, so it
                                    // must follow a successful save.
                                    new MetadataWriter().write(path, jsonObject.toString());

                                    // Stored and emitted only after a successful save, so a failed
                                    // save leaves no entry.
                                    DrawBeanStore.save(bean);
                                    result.add(bean);
                                }
                            }
                        }
                    } else {
                        // A JSON round trip copies the request, so each list entry keeps its own
                        // url, time and path instead of sharing one object.
                        bean = GsonUtil.fromJson(GsonUtil.toJson(bean), DrawBean.class);
                        bean.setImageUrl(imageUrl);
                        bean.setTime(System.currentTimeMillis());
                        final InputStream imageStream = getImageStream(imageUrl);
                        Bitmap bm = ImageUtils.getBitmap(imageStream);
                        CloseUtils.closeIO(imageStream);
                        bm = addAiLabel(bm);
                        String path = ImagePathHelper.newPath();
                        bean.setImagePath(path);
                        if (mFlagIsCancel) {
                            return;
                        }
                        // Same save, metadata and store steps as in the final-image branch above.
                        if (ImageUtils.save(bm, path, Bitmap.CompressFormat.JPEG)) {
                            //添加隐式水印
                            JSONObject jsonObject = new JSONObject();
                            JSONObject aigc = new JSONObject();
                            try {
                                aigc.put("Label", "1");
                                aigc.put("ContentProducer", TextEncoder.encode("阿里云计算有限公司"));
                                aigc.put("ProduceID", resultBean.getRequest_id());
                                aigc.put("ReservedCode1", resultBean.getRequest_id());
                                aigc.put("ContentPropagator", TextEncoder.encode(DefaultDownloadUrl.get(MyApplication.getInstance(), "COMPANY_NAME")));
                                aigc.put("PropagateID", resultBean.getRequest_id());
                                aigc.put("ReservedCode2", resultBean.getRequest_id());
                                jsonObject.putOpt("AIGC", aigc);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            new MetadataWriter().write(path, jsonObject.toString());

                            DrawBeanStore.save(bean);
                            result.add(bean);
                        }
                    }
                }
            }
        }
        // A cancel seen after polling suppresses both the result and the error.
        if(mFlagIsCancel){
            return;
        }
        // All images go out in a single onNext; an empty result counts as an error.
        if (!result.isEmpty()) {
            emitter.onNext(result);
        } else {
            hasError = true;
        }
        if (hasError) {
            // Reads the last poll reply, again preferring data over output.
            ResultBean.DataDTO data = resultBean.getData();
            if (data == null) {
                data = resultBean.getOutput();
            }
            List<ResultBean.DataDTO.SubTaskResultListDTO> itemList = data == null ? null : data.getSub_task_result_list();
            if(mFlagIsCancel){
                return;
            }
            // The first sub-task's error message is used when present; otherwise the reply's
            // general error text is used.
            if (itemList != null && !itemList.isEmpty() &&
                    !TextUtils.isEmpty(itemList.get(0).getSub_task_error_msg())) {
                emitter.onError(new Throwable(itemList.get(0).getSub_task_error_msg()));
            } else {
                emitter.onError(new Throwable("" + resultBean.getBaiduErrorMsg()));
            }
        }
    }

    /**
     * Draws the visible label "AI生成" on the bitmap through ImageProcessor. Any exception is
     * swallowed and null is returned in place of an image.
     */
    private static Bitmap addAiLabel(Bitmap bitmap) {
        try {
            return ImageProcessor.process(bitmap, "AI生成", 6, -1, 2, 2);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Starts a request without blocking the caller: the work runs on an io thread and the
     * callbacks run on the main thread. Local images named by imagePath and imagePath2 are
     * uploaded first, and their public URLs replace imageUrl and imageUrl2 on the bean.
     * onSubscribe drops the Disposable, so mFlagIsCancel is the way to stop a run.
     */
    public void accessAIImage(@NonNull DrawBean bean) {
        io.reactivex.Observable.<List<DrawBean>>create(emitter -> {
            boolean uploaded = false;
            boolean uploaded2 = false;
            AliTokenVO aliTokenVO = null;
            DataResponse<AliTokenVO> tokenResponse = null;
            if (!TextUtils.isEmpty(bean.getImagePath())) {
                tokenResponse = HttpUtils.getInstance()
                        .getService(CommonApiService.class)
                        .getAliToken(new BaseDto());
                // Only this branch caches the token for deleteUploadedFiles. A request with only
                // imagePath2 leaves the cache as it was.
                if (tokenResponse.success()) {
                    aliTokenVO = tokenResponse.getData();
                    CacheUtils.setAliToken(aliTokenVO);
                    StringBuilder ossImagePath = new StringBuilder();
                    ossImagePath.append("https://").append(aliTokenVO.getBucketName())
                            .append(".").append(aliTokenVO.getEndPoint())
                            .append(File.separator)
                            .append(aliTokenVO.getFileDir()).append(File.separator);
                    String fileImage = ossImagePath.append(tempFileName).toString();
                    uploaded = uploadOssFile(aliTokenVO, bean.getImagePath(), aliTokenVO.getFileDir() + File.separator + tempFileName);
                    // On a failed upload imageUrl keeps its earlier value.
                    if (uploaded) {
                        bean.setImageUrl(fileImage);
                    }
                }
            }
            // Cancel is checked only between the two uploads and before the task, so an upload in
            // progress runs to its end.
            if (mFlagIsCancel) {
                return;
            }
            if (!TextUtils.isEmpty(bean.getImagePath2())) {
                // Reuses the first token reply when there is one, so each run makes at most one
                // token request.
                if (tokenResponse == null) {
                    tokenResponse = HttpUtils.getInstance()
                            .getService(CommonApiService.class)
                            .getAliToken(new BaseDto());
                }
                if (tokenResponse.success()) {
                    aliTokenVO = tokenResponse.getData();
                    StringBuilder ossImagePath = new StringBuilder();
                    ossImagePath.append("https://").append(aliTokenVO.getBucketName())
                            .append(".").append(aliTokenVO.getEndPoint())
                            .append(File.separator)
                            .append(aliTokenVO.getFileDir()).append(File.separator);
                    String fileImage = ossImagePath.append(tempFileName2).toString();
                    uploaded2 = uploadOssFile(aliTokenVO, bean.getImagePath2(), aliTokenVO.getFileDir() + File.separator + tempFileName2);
                    if (uploaded2) {
                        bean.setImageUrl2(fileImage);
                    }
                }
            }

            if (!mFlagIsCancel) {
                // Blocks this io thread for the whole poll. An exception thrown in this block,
                // such as from uploadOssFile or an interrupted sleep, skips the remaining steps,
                // including the deletes, and is delivered to onError.
                aiPicture(bean, emitter);//blocked method
                // Called whenever aiPicture returns, whether it emitted a result, emitted an error
                // or stopped on cancel.
                AiInterface.sendCounts("CHAT_CONSTANTUIL");
            }
            // Only objects this run uploaded are deleted, using the same token reply.
            if (uploaded) {
                deleteOssFile(aliTokenVO, tempFileName);
            }
            if (uploaded2) {
                deleteOssFile(aliTokenVO, tempFileName2);
            }
            // The observer ignores completion; after an onError the emitter drops it anyway.
            emitter.onComplete();
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DrawBean>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(List<DrawBean> list) {
                        aiEvent.callback(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d("lhp", "" + e.getMessage());
                        // The empty list goes to aiEvent before the message, so aiEvent listeners
                        // see every failure as an empty result.
                        aiEvent.callback(new ArrayList<>());
                        aiErrorEvent.callbackError(""+e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Deletes both fixed objects with the token cached by the last run that had an imagePath,
     * whether or not they were uploaded. Nothing happens without a cached token that carries a
     * token URL. The deletes are asynchronous, so this returns before they finish.
     */
    public void deleteUploadedFiles(){
        AliTokenVO aliTokenVO = CacheUtils.getAliToken();
        if (aliTokenVO!=null&& !TextUtils.isEmpty(aliTokenVO.getGetTokenUrl())){
            deleteOssFile(aliTokenVO, tempFileName);
            deleteOssFile(aliTokenVO, tempFileName2);
        }
    }

    /**
     * Starts an asynchronous delete of fileDir/name in the token's bucket on a fresh client. A
     * null token does nothing, and the outcome is only logged.
     */
    public static void deleteOssFile(AliTokenVO aliTokenVO, String tempFileName) {
        if (aliTokenVO == null) {
            return;
        }
        OSS ossService = getOss(aliTokenVO);
        String bucketName = aliTokenVO.getBucketName();
        // Must build the same key that uploadOssFile received in accessAIImage.
        String objectKey = aliTokenVO.getFileDir() + File.separator + tempFileName;
        DeleteObjectRequest deleteRequest = new DeleteObjectRequest(bucketName, objectKey);
        ossService.asyncDeleteObject(deleteRequest, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 异常处理
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }

            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                Log.d("asyncDeleteObject", "success!");
            }
        });
    }

    /**
     * Opens a GET with 5 s connect and read timeouts and returns the body stream only for HTTP
     * 200; any other code or an I/O error gives null. The caller must close the stream.
     */
    private static InputStream getImageStream(String path) {
        InputStream inputStream = null;
        try {
            URL url = new URL(path);
            //URL连接加载网络图片
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(5000);//设置读取时间
            urlConnection.setConnectTimeout(5000);//设置链接超时
            urlConnection.setRequestMethod("GET");//设置请求方法为GET
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //拿到图片的资源流
                inputStream = urlConnection.getInputStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Called with the result list on the main thread, and with an empty list on failure.
     */
    public interface SingleLiveEvent {
        void callback(List<DrawBean> list);
    }

    public interface SingleLiveEvent2 {
        void callbackError(String errorMsg);
    }

    /**
     * Builds a new client on each call, with a credentials provider backed by the token URL, 15 s
     * connect and socket timeouts, up to 5 parallel requests and 2 retries.
     */
    @NonNull
    private static OSS getOss(AliTokenVO aliTokenVO) {
        com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider credentialProvider =
                new com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider(aliTokenVO.getGetTokenUrl());
        com.alibaba.sdk.android.oss.ClientConfiguration conf = new com.alibaba.sdk.android.oss.ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        return new OSSClient(MyApplication.getInstance(),
                aliTokenVO.getEndPoint(), credentialProvider,
                conf);
    }

    /**
     * Synchronous upload of the local file filePath with a CRC64 consistency check. Returns false
     * for a null token or no local path; client and service failures are rethrown unchecked
     * instead.
     */
    private static boolean uploadOssFile(AliTokenVO aliTokenVO, String filePath, String ossPath) {
        if (aliTokenVO == null) {
            return false;
        }
        OSS ossService = getOss(aliTokenVO);

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        boolean success = false;
        //ossPath是object表示的文件在OSS存储空间中的名称
        com.alibaba.sdk.android.oss.model.PutObjectRequest uploadRequest = new com.alibaba.sdk.android.oss.model.PutObjectRequest(aliTokenVO.getBucketName(), ossPath, Uri.fromFile(new File(filePath)));
        //该配置表示可以在客户端计算文件CRC64值，并与服务端上传完成后返回的CRC64值的做一次数据一致性校验。
        uploadRequest.setCRC64(OSSRequest.CRC64Config.YES);
        try {
            // putObject blocks until the upload ends; the returned ETag is only logged.
            LogUtils.d(ossService.putObject(uploadRequest).getETag());
            success = true;
        } catch (ClientException e) {
            // In accessAIImage this unchecked exception leaves the create block and reaches the
            // observer's onError.
            throw new RuntimeException(e);
        } catch (ServiceException e) {
            throw new RuntimeException(e);
        }
        return success;
    }
}
