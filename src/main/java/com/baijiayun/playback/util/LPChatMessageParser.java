/*
 * A parser that keeps state: setExpressions fills two lookup maps, then each parseMessage call
 * classifies one message. The call overwrites type, key and url, which the getters then return
 * until the next call. The object is not synchronized, so one instance should parse one message at
 * a time.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.bean.models.imodels.IExpressionModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the kind of a chat message from its text: "[key]" of a known emoji is an emoji (type 1),
 * "[name]" of a known emoji an emoji given by name (type 2), "[img:url]" an image (type 3), and
 * anything else text (type 0).
 */
public class LPChatMessageParser {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_EMOJI = 1;
    public static final int TYPE_EMOJI_WITH_NAME = 2;
    public static final int TYPE_IMAGE = 3;

    /**
     * Keyed by expression key and by name. When two expressions share a key or name, the later one
     * in the list wins.
     */
    private final Map<String, IExpressionModel> byKey = new HashMap<>();
    private final Map<String, IExpressionModel> byName = new HashMap<>();
    private int type;
    private String key;
    private String url;

    public LPChatMessageParser() {
    }

    public LPChatMessageParser(List<? extends IExpressionModel> expressions) {
        setExpressions(expressions);
    }

    public void setExpressions(List<? extends IExpressionModel> expressions) {
        // Both maps are cleared first, so a null list leaves the parser with no emoji and every
        // bracketed text that is not an image reads as text.
        byKey.clear();
        byName.clear();
        if (expressions == null) {
            return;
        }
        for (IExpressionModel expression : expressions) {
            byKey.put(expression.getKey(), expression);
            byName.put(expression.getName(), expression);
        }
    }

    /** Emoji keys and their picture addresses. */
    public HashMap<String, String> getHmEmojiServer() {
        // Built fresh from byKey on each call, so changing the map returned has no effect on the
        // parser.
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, IExpressionModel> entry : byKey.entrySet()) {
            map.put(entry.getKey(), entry.getValue().getUrl());
        }
        return map;
    }

    public void parseMessage(String content) {
        // The result is reset first, so a rejected message never keeps the previous message's key
        // or url.
        type = TYPE_TEXT;
        key = null;
        url = null;
        // The length check rejects "[]". A message must also both start and end with a bracket, so
        // "[smile] hi" stays text.
        if (content == null || !content.startsWith("[") || !content.endsWith("]") || content.length() < 3) {
            return;
        }
        String inner = content.substring(1, content.length() - 1);
        // The image prefix is tested before the emoji maps. "[img:a.png]" gives type 3 with url
        // "a.png", even when an emoji key begins with "img:".
        if (inner.startsWith("img:")) {
            type = TYPE_IMAGE;
            url = inner.substring(4);
        } else if (byKey.containsKey(inner)) {
            type = TYPE_EMOJI;
            key = inner;
            url = byKey.get(inner).getUrl();
        } else if (byName.containsKey(inner)) {
            type = TYPE_EMOJI_WITH_NAME;
            // For a name match the reported key is the expression's own key, not the name that was
            // typed.
            key = byName.get(inner).getKey();
            url = byName.get(inner).getUrl();
        }
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
