// Stands in for the vendor network layer's BJRequestBody (com.baijiahulian.common.networkv2, not served): builds OkHttp request bodies.
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BJRequestBody {
    public static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private final RequestBody body;

    public BJRequestBody(RequestBody body) {
        this.body = body;
    }

    public RequestBody getRequestBody() {
        return body;
    }

    public static BJRequestBody createWithFormEncode(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) builder.add(e.getKey(), e.getValue());
        }
        return new BJRequestBody(builder.build());
    }

    /** Multipart form: the params as fields, then each file under fileKey with its media type. */
    public static BJRequestBody batchUploadFileForm(Map<String, String> params, String fileKey, List<File> files, List<MediaType> types) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addFormDataPart(e.getKey(), e.getValue());
        }
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            builder.addFormDataPart(fileKey, f.getName(), RequestBody.create(types.get(i), f));
        }
        return new BJRequestBody(builder.build());
    }

    /** Multipart form: the params as fields and one file under fileKey. */
    public static BJRequestBody createWithMultiForm(Map<String, String> params, String fileKey, File file, MediaType type) {
        Map<String, File> files = new java.util.HashMap<>();
        files.put(fileKey, file);
        Map<String, MediaType> types = new java.util.HashMap<>();
        types.put(fileKey, type);
        return createWithMultiForm(params, files, types);
    }

    /** Multipart form: the params as fields, then each file under its key with that key's media type. */
    public static BJRequestBody createWithMultiForm(Map<String, String> params, Map<String, File> files, Map<String, MediaType> types) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) builder.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            builder.addFormDataPart(e.getKey(), e.getValue().getName(), RequestBody.create(types.get(e.getKey()), e.getValue()));
        }
        return new BJRequestBody(builder.build());
    }

    public static BJRequestBody createWithString(MediaType type, String content) {
        return new BJRequestBody(RequestBody.create(type, content));
    }
}
