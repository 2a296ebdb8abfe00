/*
 * Holds one drawing request and its result as plain fields with accessors, and parcels itself as a
 * single JSON string. writeToParcel writes the Gson form of the fields and CREATOR reads it back,
 * so a field added to the class travels through the parcel without other changes. DrawBeanStore
 * keeps beans in the same Gson form.
 */
package com.cynemex.ai25.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * One drawing request and, once generated, its result (image url, local imagePath, time).
 * Parcelable through its Gson form.
 */
public class DrawBean implements Parcelable {
    private String content;
    private String widthBHeight;
    private int width;
    private int height;
    private int count;
    private String imagePath;
    private String imagePath2;
    private float degree;
    private String ref_mode;
    private String interfaceType;
    private String style;
    /**
     * task_id and request_id keep their underscored names, which Gson uses as JSON keys unchanged.
     */
    private String task_id;
    private String request_id;
    private String imageUrl;
    private String imageUrl2;
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWidthBHeight() {
        return widthBHeight;
    }

    public void setWidthBHeight(String widthBHeight) {
        this.widthBHeight = widthBHeight;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath2() {
        return imagePath2;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public String getRef_mode() {
        return ref_mode;
    }

    public void setRef_mode(String ref_mode) {
        this.ref_mode = ref_mode;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored and the whole bean becomes one string; Gson leaves null fields out of
        // the JSON by default, and they read back as null.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Android finds this public static field by its name when unparcelling, so it must keep the
     * name CREATOR.
     */
    public static final Creator<DrawBean> CREATOR = new Creator<DrawBean>() {
        @Override
        public DrawBean createFromParcel(Parcel source) {
            // Fields absent from the JSON keep their Java defaults after reading: 0 for the
            // numbers and null for the strings.
            return new Gson().fromJson(source.readString(), DrawBean.class);
        }

        @Override
        public DrawBean[] newArray(int size) {
            // The slots start as null; the Parcel code fills them using createFromParcel.
            return new DrawBean[size];
        }
    };
}
