/*
 * Holds the playback source for one video. setVideoItem followed by makeOnlineVideoItem builds the
 * offered definitions, chooses one and points at its first CDN entry; makeLocalVideoItem instead
 * takes a downloaded model. getVideoUri then gives the address to open; switchCDN and
 * changeSelectedDefinition move within it. The shared RuntimeVideoInfo is updated in place at each
 * step. release drops the item and the trailer data, so a make call must follow before reuse.
 */
package com.baijiayun.videoplayer.util;

import android.text.TextUtils;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.bean.LPHorseLamp;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.bean.RuntimeVideoInfo;
import com.baijiayun.videoplayer.bean.SectionItem;
import com.baijiayun.videoplayer.bean.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the engine is to play: the video item, the definitions it offers and the one chosen (the
 * first of the preferred list the video has, else the server's default, else the first offered),
 * the CDN addresses of that definition and the one in use, or a downloaded file's path. Also the
 * overlay data (watermark, marquee) and the ev2 trailers read per URL.
 */
public class VideoDataSourceHelper {
    private VideoItem videoItem;
    /**
     * A single instance is kept for the helper's whole life and changed in place, never replaced.
     */
    private final RuntimeVideoInfo runtimeVideoInfo = new RuntimeVideoInfo();
    private final List<VideoDefinition> preferredDefinitions = new ArrayList<>();
    private final List<VideoDefinition> definitions = new ArrayList<>();
    /**
     * Keyed by the exact URL string; it is emptied only by release.
     */
    private final Map<String, PBEv2FileData> xorSourceData = new HashMap<>();
    private VideoDefinition selectedDefinition;
    private PlayItem playItem;
    /**
     * An index into playItem.cdnList; every definition change resets it to 0.
     */
    private int cdnIndex;
    private boolean onlineVideo = true;
    private String localPath;

    public void setRuntimeVideoId(long videoId) {
        runtimeVideoInfo.setVideoId(videoId);
    }

    public RuntimeVideoInfo getRuntimeVideoInfo() {
        return runtimeVideoInfo;
    }

    public void setVideoItem(VideoItem videoItem) {
        this.videoItem = videoItem;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    public void setPreferredDefinitions(Iterable<VideoDefinition> definitionList) {
        preferredDefinitions.clear();
        // A null list only clears the preferences, so the choice falls back to the server's
        // defaults.
        if (definitionList == null) return;
        for (VideoDefinition d : definitionList) preferredDefinitions.add(d);
    }

    /** Reads the definitions the online item offers and chooses one (see the class comment). */
    public void makeOnlineVideoItem() {
        // Requires setVideoItem first, since videoItem is read without a null check; any earlier
        // local path is dropped.
        onlineVideo = true;
        localPath = null;
        definitions.clear();
        // The server's list comes first, in its order. Unknown keys, definitions without a play
        // item and duplicates are skipped.
        if (videoItem.definition != null) {
            for (VideoItem.DefinitionItem item : videoItem.definition) {
                VideoDefinition d = VideoDefinition.fromKey(item.type);
                if (d != null && playItemOf(d) != null && !definitions.contains(d)) definitions.add(d);
            }
        }
        for (VideoDefinition d : VideoDefinition.values()) {
            // With no server list, every enum definition that has a play item is added in enum
            // order. With a list, only Audio is appended, and only if it has a play item.
            if (!definitions.contains(d) && playItemOf(d) != null && (videoItem.definition == null || d == VideoDefinition.Audio)) {
                definitions.add(d);
            }
        }
        VideoDefinition chosen = null;
        // Example: preferences [_1080P, HD] against offered [SD, HD] choose HD.
        for (VideoDefinition d : preferredDefinitions) {
            if (definitions.contains(d)) {
                chosen = d;
                break;
            }
        }
        if (chosen == null) {
            VideoDefinition def = VideoDefinition.fromKey(videoItem.vodDefaultDefinition);
            if (def == null) def = VideoDefinition.fromKey(videoItem.playbackDefDefinition);
            // A server default is used only if it is offered; otherwise the first offered
            // definition is chosen. If nothing is offered, the choice is null, playItem becomes
            // null, and getVideoUri falls back to the item's url.
            chosen = def != null && definitions.contains(def) ? def : (definitions.isEmpty() ? null : definitions.get(0));
        }
        selectDefinition(chosen);
        SectionItem info = videoItem.videoInfo;
        // Id precedence: a non-zero item id, then the section's id, then whatever
        // setRuntimeVideoId stored earlier.
        runtimeVideoInfo.setVideoId(videoItem.videoId != 0 ? videoItem.videoId : (info != null ? info.videoId : runtimeVideoInfo.getVideoId()));
        runtimeVideoInfo.setVideoTitle(info == null ? null : info.title);
        runtimeVideoInfo.setDuration((int) videoItem.duration);
        // A copy, so later changes to this helper's list do not reach runtimeVideoInfo.
        runtimeVideoInfo.setDefinitions(new ArrayList<>(definitions));
        runtimeVideoInfo.setSubtitleItemList(videoItem.subtitleItems);
    }

    /** A downloaded file: its path and definition; the item is made from the download model. */
    public void makeLocalVideoItem(DownloadModel model) {
        onlineVideo = false;
        // The item is rebuilt from the model, so the overlay getters below read the model's data;
        // this item has no horseLamp of its own, so getHorseLamp falls to partnerConfig.
        videoItem = makeVideoItem(model);
        localPath = new File(model.targetFolder, model.targetName).getAbsolutePath();
        definitions.clear();
        // Only the downloaded definition is offered; a null definition leaves the list empty.
        if (model.definition != null) definitions.add(model.definition);
        selectedDefinition = model.definition;
        // The play item is kept, but getVideoUri returns localPath for local videos, so its CDN
        // list is not opened.
        playItem = model.playItem;
        cdnIndex = 0;
        runtimeVideoInfo.setVideoId(model.videoId);
        runtimeVideoInfo.setVideoTitle(model.targetName);
        runtimeVideoInfo.setDuration((int) model.videoDuration);
        runtimeVideoInfo.setDefinition(model.definition);
        runtimeVideoInfo.setDefinitions(new ArrayList<>(definitions));
        runtimeVideoInfo.setSubtitleItemList(model.subtitleItems);
        runtimeVideoInfo.setPath(localPath);
    }

    /**
     * Copies only the ids, duration, cover, partner config, subtitles and title; play info and
     * URLs are not set here.
     */
    public VideoItem makeVideoItem(DownloadModel model) {
        VideoItem item = new VideoItem();
        item.videoId = model.videoId;
        item.guid = model.guid;
        item.duration = model.videoDuration;
        item.initPicture = model.coverUrl;
        item.partnerConfig = model.partnerConfig;
        item.subtitleItems = model.subtitleItems;
        SectionItem info = new SectionItem();
        info.videoId = model.videoId;
        info.partnerId = model.partnerId;
        info.title = model.targetName;
        item.videoInfo = info;
        return item;
    }

    public boolean isOnlineVideo() {
        return onlineVideo;
    }

    public boolean hasDefinition(VideoDefinition definition) {
        return definitions.contains(definition);
    }

    public VideoDefinition getSelectedDefinition() {
        return selectedDefinition;
    }

    /** Online: the definition's CDN list, from its first address. Local: only the label changes. */
    public void changeSelectedDefinition(VideoDefinition definition) {
        if (onlineVideo) {
            // The definition is not checked against the offered list; one without a play item
            // leaves playItem null, and getVideoUri then falls back to the item's urls.
            selectDefinition(definition);
        } else {
            // For a local file only the label changes; the path that is played stays the same.
            selectedDefinition = definition;
            runtimeVideoInfo.setDefinition(definition);
        }
    }

    public PlayItem getPlayItem() {
        return playItem;
    }

    /** The address the engine should open now. */
    public String getVideoUri() {
        // Order: the local path; the current CDN entry, with its encoded address preferred over
        // its plain url; the audio url for Audio; then the item's url. The result is null once
        // release has cleared an online item.
        if (!onlineVideo) return localPath;
        if (playItem != null && playItem.cdnList != null && cdnIndex < playItem.cdnList.length) {
            CDNInfo cdn = playItem.cdnList[cdnIndex];
            if (!TextUtils.isEmpty(cdn.enc_url)) return VideoPlayerUtils.decodeUrl(cdn.enc_url);
            return cdn.url;
        }
        if (selectedDefinition == VideoDefinition.Audio && videoItem != null) return videoItem.audioUrl;
        return videoItem == null ? null : videoItem.url;
    }

    public String getVideoCDN() {
        if (playItem != null && playItem.cdnList != null && cdnIndex < playItem.cdnList.length) {
            return playItem.cdnList[cdnIndex].cdn;
        }
        // An empty string rather than null when there is no current entry.
        return "";
    }

    /** Moves to the next CDN address of the chosen definition; false when none is left. */
    public boolean switchCDN() {
        // With three entries, calls move the index 0 → 1 → 2 and then return false. Local videos
        // always return false.
        if (!onlineVideo || playItem == null || playItem.cdnList == null || cdnIndex + 1 >= playItem.cdnList.length) {
            return false;
        }
        cdnIndex++;
        return true;
    }

    public LPHorseLamp getHorseLamp() {
        if (videoItem == null) return null;
        // The item's own marquee wins over the partner config's.
        if (videoItem.horseLamp != null) return videoItem.horseLamp;
        return videoItem.partnerConfig == null ? null : videoItem.partnerConfig.horseLamp;
    }

    public VideoItem.WaterMark getWatermark() {
        return videoItem == null ? null : videoItem.waterMark;
    }

    public boolean isDisableMarquee() {
        return videoItem != null && videoItem.disableMarquee;
    }

    public int getVideoMarqueeDuration() {
        // 10 here and 120 below are used only when no item is set.
        return videoItem == null ? 10 : videoItem.videoMarqueeDuration;
    }

    public int getVideoMarqueeInterval() {
        return videoItem == null ? 120 : videoItem.videoMarqueInterval;
    }

    public PBEv2FileData getXorSourceData(String url) {
        return xorSourceData.get(url);
    }

    public void setXorSourceData(String url, PBEv2FileData data) {
        xorSourceData.put(url, data);
    }

    /**
     * Definitions, the selected definition, the index, the online flag, localPath and
     * runtimeVideoInfo are all kept.
     */
    public void release() {
        xorSourceData.clear();
        videoItem = null;
        playItem = null;
    }

    private void selectDefinition(VideoDefinition definition) {
        selectedDefinition = definition;
        // A null definition gives a null play item.
        playItem = definition == null ? null : playItemOf(definition);
        cdnIndex = 0;
        runtimeVideoInfo.setDefinition(definition);
    }

    private PlayItem playItemOf(VideoDefinition d) {
        // Returns null when there is no item or play info, or for a definition not listed.
        VideoItem.PlayInfo info = videoItem == null ? null : videoItem.playInfo;
        if (info == null) return null;
        switch (d) {
            case SD: return info.low;
            case HD: return info.high;
            case SHD: return info.superHD;
            case _720P: return info._720p;
            case _1080P: return info._1080p;
            case Audio: return info.audio;
            default: return null;
        }
    }
}
