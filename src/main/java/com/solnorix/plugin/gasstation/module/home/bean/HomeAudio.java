/*
 * Serializable description of an audio clip, with a static check that decides whether a file
 * extension is accepted.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import java.io.Serializable;

public class HomeAudio implements Serializable {
    private String audioUrl = "";
    private String audioExtension = "";
    private String code;
    private String type;

    public String getAudioExtension() {
        return audioExtension;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    /**
     * Exact, case-sensitive match on amr, mp3 or wav, so "MP3" and null both give false.
     */
    public static boolean isSupportAudio(String extension) {
        return "amr".equals(extension) || "mp3".equals(extension) || "wav".equals(extension);
    }
}
