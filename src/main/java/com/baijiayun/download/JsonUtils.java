/*
 * Builds one shared Gson instance when the class loads, with adapters that write FileType,
 * VideoDefinition and TaskStatus as their integer getType codes and read them back by the same
 * codes. toJson and fromJson both go through that instance, so DownloadModel and anything else
 * serialized here round-trips those enums as numbers rather than names.
 */
package com.baijiayun.download;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class JsonUtils {

    /**
     * Replaced by each call to initGson; the static block makes the first call when the class
     * loads.
     */
    public static Gson gson;

    static {
        initGson();
    }

    public static void initGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Each adapter implements both serializer and deserializer, so one registration covers
        // both directions.
        gsonBuilder.registerTypeAdapter(FileType.class, new FileTypeAdapter());
        gsonBuilder.registerTypeAdapter(VideoDefinition.class, new VideoDefinitionAdapter());
        gsonBuilder.registerTypeAdapter(TaskStatus.class, new TaskStatusAdapter());
        gson = gsonBuilder.create();
    }


    public static String toJson(Object o) {
        // A null object gives an empty string rather than the JSON text null.
        if (o == null) {
            return "";
        }
        return gson.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static class FileTypeAdapter implements JsonSerializer<FileType>, JsonDeserializer<FileType> {

        /**
         * The private constructor means instances are only created inside JsonUtils.
         */
        private FileTypeAdapter() {
        }

        @Override
        public FileType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Linear scan over all enum values. An unknown code returns null, so the field is left
            // null instead of failing the parse, while a non-numeric value makes getAsInt throw.
            for (FileType value : FileType.values()) {
                if (json.getAsInt() == value.getType()) {
                    return value;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(FileType src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes the numeric code, the exact value deserialize matches against.
            return new JsonPrimitive(src.getType());
        }
    }

    public static class VideoDefinitionAdapter implements JsonSerializer<VideoDefinition>, JsonDeserializer<VideoDefinition> {

        private VideoDefinitionAdapter() {
        }

        @Override
        public VideoDefinition deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Same code lookup as for FileType, so an unmatched code leaves the definition null.
            for (VideoDefinition value : VideoDefinition.values()) {
                if (json.getAsInt() == value.getType()) {
                    return value;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(VideoDefinition src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    public static class TaskStatusAdapter implements JsonSerializer<TaskStatus>, JsonDeserializer<TaskStatus> {

        private TaskStatusAdapter() {
        }

        @Override
        public TaskStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // An unmatched code gives a null status, which skips the TaskStatus.New default that
            // DownloadModel gets from its initializer.
            for (TaskStatus value : TaskStatus.values()) {
                if (json.getAsInt() == value.getType()) {
                    return value;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(TaskStatus src, Type typeOfSrc, JsonSerializationContext context) {
            // Stores the status as its integer code, which deserialize maps back to the same enum
            // constant.
            return new JsonPrimitive(src.getType());
        }
    }
}
