/*
 * Holds a status code, a message and a list of scene videos. Each video has cover images, an
 * introduction, a scenery label, a version, a size, a type and a flag for a local copy. The outer
 * class and the nested entry both implement Serializable, so the whole structure can go through
 * Java serialization if the list implementation is serializable too.
 */
package com.talrovel.bcore.bean;

import java.io.Serializable;
import java.util.List;

public class SelectSceneData implements Serializable {


    private String msg;
    private int code;
    private List<VideoListBean> videoList;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setVideoList(List<VideoListBean> videoList) {
        this.videoList = videoList;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    @Override
    public String toString() {
        // VideoListBean defines no toString, so each list entry prints in Object's default
        // class-name-and-hash form.
        return "SelectSceneData{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", videoList=" + videoList +
                '}';
    }

    /**
     * Static nested and Serializable. Its only constructor takes the video value, so it has no
     * no-argument constructor, and every other field starts at its default of null, 0 or false.
     */
    public static class VideoListBean implements Serializable {

        private String samllCover;
        private String introduce;
        private String video;
        private String scenery;
        private int version;
        private String bigCover;
        /**
         * Read through isHaveLocal and written through setHaveLocal; the constructor does not set
         * it.
         */
        private boolean isHaveLocal;
        private long size;
        private int type;
        public VideoListBean(String video){
            this.video = video;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setSamllCover(String samllCover) {
            this.samllCover = samllCover;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public void setScenery(String scenery) {
            this.scenery = scenery;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setBigCover(String bigCover) {
            this.bigCover = bigCover;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getSamllCover() {
            return samllCover;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getVideo() {
            return video;
        }

        public String getScenery() {
            return scenery;
        }

        public int getVersion() {
            return version;
        }

        public String getBigCover() {
            return bigCover;
        }

        public boolean isHaveLocal() {
            return isHaveLocal;
        }

        public void setHaveLocal(boolean haveLocal) {
            isHaveLocal = haveLocal;
        }
    }
}
