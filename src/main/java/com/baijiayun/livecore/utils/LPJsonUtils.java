/*
 * Builds one shared Gson instance in a static initializer and offers helpers that turn JSON text
 * or trees into model objects and models back into JSON. The registered adapters make int and
 * boolean fields lenient, map numeric or string codes onto LPConstants enums, store Date values as
 * whole seconds, and unpack a code/msg/data envelope into LPShortResult. Every helper goes through
 * the static gson field and the shared jsonParser, so the adapters apply both to direct calls and
 * to parsing done through LPShortResultTypeAdapter. The enum adapters that scan values() return
 * null for a code with no matching constant instead of throwing.
 */
package com.baijiayun.livecore.utils;

import android.util.Log;

import com.baijiayun.livecore.JsonModelConverter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Queue;

public class LPJsonUtils {
    private static final String TAG = LPJsonUtils.class.getSimpleName();
    /**
     * Assigned once in the static block below, and read by every parse and serialize helper here.
     * Because the field is public and not final, reassigning it changes the behavior of all of
     * those helpers at once.
     */
    public static Gson gson;
    /**
     * Shared tree parser, used to split JSON arrays into elements and to re-read strings that gson
     * has just produced.
     */
    public static final JsonParser jsonParser = new JsonParser();

    static {
        // Lets NaN and Infinity doubles be written out; without this, Gson's default rejects them
        // with an exception during serialization.
        GsonBuilder gsonBuilder = new GsonBuilder()
                .serializeSpecialFloatingPointValues();

        // Booleans and integers are registered for both the primitive TYPE and the boxed class
        // because Gson matches adapters on the exact type. If only Integer.class were registered,
        // plain int fields would fall back to the default strict parsing.
        gsonBuilder.registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(Integer.TYPE, new IntegerTypeAdapter())
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .registerTypeAdapter(LPConstants.LPEndType.class, new EndTypeAdapter())
                .registerTypeAdapter(LPConstants.LPSpeakState.class, new SpeakStateAdapter())
                .registerTypeAdapter(LPConstants.LPUserState.class, new UserStateAdapter())
                .registerTypeAdapter(LPConstants.LPUserType.class, new UserTypeAdapter())
                .registerTypeAdapter(LPConstants.LPRoomType.class, new RoomTypeAdapter())
                .registerTypeAdapter(LPConstants.LPMediaType.class, new MediaTypeAdapter())
                .registerTypeAdapter(LPConstants.LPLinkType.class, new LinkTypeAdapter())
                .registerTypeAdapter(LPShortResult.class, new ShortResultAdapter())
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .registerTypeAdapter(LPConstants.LPGiftType.class, new GiftTypeAdapter())
                .registerTypeAdapter(LPConstants.VideoDefinition.class, new LPVideoDefinitionTypeAdapter())
                .registerTypeAdapter(LPConstants.MediaSource.class, new LPMediaSourceTypeAdapter())
                .registerTypeAdapter(LPEnterRoomNative.LPPacketLossRate.class, new LPPartnerConfigTypeAdapter())
                .registerTypeAdapter(LPConstants.LPDualTeacherInteractionEffect.class, new DualTeacherEffectTypeAdapter())
                .registerTypeAdapter(LPConstants.MediaState.class, new MediaStateTypeAdapter())
                // The room's template_type is a number like the other enums (1: one-on-one).
                .registerTypeAdapter(LPConstants.SmallClassTemplateType.class, (JsonDeserializer<LPConstants.SmallClassTemplateType>)
                        (json, typeOfT, context) -> LPConstants.SmallClassTemplateType.from(json.getAsInt()));

        // Built only after every registration. The builder is not kept, so no adapter can be added
        // to gson later.
        gson = gsonBuilder.create();
    }

    /**
     * Handles deserialization only. Gson therefore writes LPShortResult with its reflective
     * default, not back into the code/msg/data shape.
     */
    public static class ShortResultAdapter implements JsonDeserializer {
        private ShortResultAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return fromElement(json, typeOfT, context);
        }

        public LPShortResult fromElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject result = json.getAsJsonObject();//"code":0,"msg":"","data":
            LPShortResult shortResult = new LPShortResult();

            // The input must be an object with all three keys, a numeric code and a string msg.
            // For example {"code":1,"msg":"ok","data":[1]} gives errNo 1, message "ok" and data
            // holding the array [1].
            shortResult.errNo = result.get("code").getAsInt();
            shortResult.message = result.get("msg").getAsString();
            // data is kept as a raw JsonElement so the caller can later parse it into whatever
            // model that response needs.
            shortResult.data = result.get("data");

            return shortResult;
        }
    }

    /**
     * Lenient boolean. When isBoolean() holds, the value comes from getAsBoolean(). Otherwise any
     * non-zero getAsInt() counts as true, so 1 or 2 give true and 0 gives false.
     */
    public static class BooleanTypeAdapter implements JsonDeserializer<Boolean> {
        private BooleanTypeAdapter() {}

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return fromElement(json, typeOfT, context);
        }

        public Boolean fromElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                // getAsJsonPrimitive throws for objects and arrays, and the catch below turns that
                // into false.
                JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
                if (jsonPrimitive.isBoolean()) {
                    return jsonPrimitive.getAsBoolean();
                }
                // getAsInt parses numeric strings and truncates fractions. So "3" gives true, the
                // number 0.5 truncates to 0 and gives false, and the string "1.5" fails
                // Integer.parseInt and ends up false through the catch.
                return jsonPrimitive.getAsInt() != 0;
            } catch (Exception e) {
                // Covers every other failure, such as "yes" or a nested object. The adapter never
                // throws.
                return false;
            }
        }
    }

    /**
     * Lenient integer. If getAsInt() throws, the getAsBoolean() boolean is mapped to 1 or 0. If
     * that also throws, the result is 0, so malformed input becomes 0 instead of an exception.
     */
    public static class IntegerTypeAdapter implements JsonDeserializer<Integer> {
        private IntegerTypeAdapter() {}

        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return fromElement(json, typeOfT, context);
        }

        public Integer fromElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            int result;
            try {
                // For a number this truncates, so 2.9 gives 2; for a numeric string it parses, so
                // "12" gives 12.
                result = json.getAsInt();
            } catch (Exception e) {
                try {
                    // A JSON true makes getAsInt fail on "true" and lands here, giving 1. Any
                    // other string reaches this line through a NumberFormatException, and
                    // Boolean.parseBoolean maps it to 0 without throwing. As a result, only
                    // non-primitive input reaches the inner catch.
                    result = json.getAsBoolean() ? 1 : 0;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    result = 0;
                }
            }
            return result;
        }
    }

    public static class EndTypeAdapter implements JsonDeserializer, JsonSerializer {
        private EndTypeAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return fromElement(json, typeOfT, context);
        }

        public LPConstants.LPEndType fromElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The code lookup is delegated to LPEndType.from. If the input is non-numeric,
            // getAsInt throws, and that exception propagates out of the gson parse, unlike the
            // lenient int adapter.
            return LPConstants.LPEndType.from(json.getAsInt());
        }

        public JsonElement toElement(LPConstants.LPEndType obj, Type typeOfT, JsonSerializationContext context) {
            // Writes the same numeric code that deserialize reads. A round trip holds only as long
            // as getType() and from() agree.
            return new JsonPrimitive(obj.getType());
        }

        @Override
        public JsonElement serialize(Object obj, Type typeOfT, JsonSerializationContext context) {
            return toElement((LPConstants.LPEndType) obj, typeOfT, context);
        }
    }

    public static class SpeakStateAdapter implements JsonDeserializer, JsonSerializer {
        private SpeakStateAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return fromElement(json, typeOfT, context);
        }

        public LPConstants.LPSpeakState fromElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Linear scan with the first match winning, so if two constants shared a code, the one
            // declared earlier would be returned. If no constant matches, null is returned and the
            // model field stays null. getAsInt is re-read on each iteration, so non-numeric input
            // throws on the first pass.
            for (LPConstants.LPSpeakState x : LPConstants.LPSpeakState.values()) {
                if (json.getAsInt() == x.getType()) {
                    return x;
                }
            }
            return null;
        }

        public JsonElement toElement(LPConstants.LPSpeakState obj, Type typeOfT, JsonSerializationContext context) {
            return new JsonPrimitive(obj.getType());
        }

        @Override
        public JsonElement serialize(Object obj, Type typeOfT, JsonSerializationContext context) {
            return toElement((LPConstants.LPSpeakState) obj, typeOfT, context);
        }
    }

    public static class UserStateAdapter implements JsonDeserializer, JsonSerializer {
        private UserStateAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return fromElement(json, typeOfT, context);
        }

        public LPConstants.LPUserState fromElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Same first-match scan as SpeakStateAdapter. For example, a JSON 2 becomes the
            // LPUserState whose getType() returns 2, or null if there is none.
            for (LPConstants.LPUserState o : LPConstants.LPUserState.values()) {
                if (json.getAsInt() == o.getType()) {
                    return o;
                }
            }
            return null;
        }

        public JsonElement toElement(LPConstants.LPUserState obj, Type typeOfT, JsonSerializationContext context) {
            return new JsonPrimitive(obj.getType());
        }

        @Override
        public JsonElement serialize(Object obj, Type typeOfT, JsonSerializationContext context) {
            return toElement((LPConstants.LPUserState) obj, typeOfT, context);
        }
    }

    public static class UserTypeAdapter implements JsonDeserializer, JsonSerializer {
        private UserTypeAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return fromElement(json, typeOfT, context);
        }

        public LPConstants.LPUserType fromElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // First-match scan over LPUserType codes; an unknown code yields null instead of an
            // exception.
            for (LPConstants.LPUserType o : LPConstants.LPUserType.values()) {
                if (json.getAsInt() == o.getType()) {
                    return o;
                }
            }
            return null;
        }

        public JsonElement toElement(LPConstants.LPUserType obj, Type typeOfT, JsonSerializationContext context) {
            return new JsonPrimitive(obj.getType());
        }

        @Override
        public JsonElement serialize(Object obj, Type typeOfT, JsonSerializationContext context) {
            return toElement((LPConstants.LPUserType) obj, typeOfT, context);
        }
    }

    public static class RoomTypeAdapter implements JsonDeserializer, JsonSerializer {
        private RoomTypeAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return fromElement(json, typeOfT, context);
        }

        public LPConstants.LPRoomType fromElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // First-match scan over LPRoomType codes. If the input is not numeric, getAsInt throws
            // before any comparison is made.
            for (LPConstants.LPRoomType o : LPConstants.LPRoomType.values()) {
                if (json.getAsInt() == o.getType()) {
                    return o;
                }
            }
            return null;
        }

        public JsonElement toElement(LPConstants.LPRoomType obj, Type typeOfT, JsonSerializationContext context) {
            return new JsonPrimitive(obj.getType());
        }

        @Override
        public JsonElement serialize(Object obj, Type typeOfT, JsonSerializationContext context) {
            return toElement((LPConstants.LPRoomType) obj, typeOfT, context);
        }
    }

    public static class MediaTypeAdapter implements JsonDeserializer, JsonSerializer {
        private MediaTypeAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return fromElement(json, typeOfT, context);
        }

        public LPConstants.LPMediaType fromElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Same numeric lookup for LPMediaType; unmatched codes give null.
            for (LPConstants.LPMediaType o : LPConstants.LPMediaType.values()) {
                if (json.getAsInt() == o.getType()) {
                    return o;
                }
            }
            return null;
        }

        public JsonElement toElement(LPConstants.LPMediaType obj, Type typeOfT, JsonSerializationContext context) {
            return new JsonPrimitive(obj.getType());
        }

        @Override
        public JsonElement serialize(Object obj, Type typeOfT, JsonSerializationContext context) {
            return toElement((LPConstants.LPMediaType) obj, typeOfT, context);
        }
    }

    public static class LinkTypeAdapter implements JsonDeserializer, JsonSerializer {
        private LinkTypeAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return fromElement(json, typeOfT, context);
        }

        public LPConstants.LPLinkType fromElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Same numeric lookup for LPLinkType; unmatched codes give null.
            for (LPConstants.LPLinkType o : LPConstants.LPLinkType.values()) {
                if (json.getAsInt() == o.getType()) {
                    return o;
                }
            }
            return null;
        }

        public JsonElement toElement(LPConstants.LPLinkType obj, Type typeOfT, JsonSerializationContext context) {
            return new JsonPrimitive(obj.getType());
        }

        @Override
        public JsonElement serialize(Object obj, Type typeOfT, JsonSerializationContext context) {
            return toElement((LPConstants.LPLinkType) obj, typeOfT, context);
        }
    }

    public static class GiftTypeAdapter implements JsonDeserializer, JsonSerializer {
        private GiftTypeAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return fromElement(json, typeOfT, context);
        }

        public LPConstants.LPGiftType fromElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Same numeric lookup for LPGiftType; unmatched codes give null.
            for (LPConstants.LPGiftType o : LPConstants.LPGiftType.values()) {
                if (json.getAsInt() == o.getType()) {
                    return o;
                }
            }
            return null;
        }

        public JsonElement toElement(LPConstants.LPGiftType obj, Type typeOfT, JsonSerializationContext context) {
            return new JsonPrimitive(obj.getType());
        }

        @Override
        public JsonElement serialize(Object obj, Type typeOfT, JsonSerializationContext context) {
            return toElement((LPConstants.LPGiftType) obj, typeOfT, context);
        }
    }

    public static class DateTypeAdapter implements JsonDeserializer, JsonSerializer {
        private DateTypeAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            return fromElement(json, typeOfT, context);
        }

        public Date fromElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // JSON carries whole seconds and Date needs milliseconds. For example, 1500 becomes a
            // Date at 1,500,000 ms after the epoch.
            return new Date(json.getAsLong() * 1000);
        }

        public JsonElement toElement(Date obj, Type typeOfT, JsonSerializationContext context) {
            // Integer division drops the sub-second part. A Date at 1,500,999 ms writes 1500 and
            // reads back as 1,500,000 ms, and -1500 ms truncates toward zero to -1.
            return new JsonPrimitive(obj.getTime() / 1000);
        }

        @Override
        public JsonElement serialize(Object obj, Type typeOfT, JsonSerializationContext context) {
            return toElement((Date) obj, typeOfT, context);
        }
    }

    public static class LPVideoDefinitionTypeAdapter implements JsonDeserializer<LPConstants.VideoDefinition>, JsonSerializer<LPConstants.VideoDefinition> {
        @Override
        public LPConstants.VideoDefinition deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (LPConstants.VideoDefinition videoDefinition : LPConstants.VideoDefinition.values()) {
                // The match is an exact, case-sensitive comparison on strings. getAsString also
                // turns a JSON number such as 720 into "720", so numeric JSON can match a string
                // code too.
                if (videoDefinition.getType().equals(json.getAsString())) {
                    return videoDefinition;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.VideoDefinition src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Matched by comparing getSourceType() with getAsInt(). An unmatched value gives null.
     */
    public static class LPMediaSourceTypeAdapter implements JsonDeserializer<LPConstants.MediaSource>, JsonSerializer<LPConstants.MediaSource> {
        @Override
        public LPConstants.MediaSource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (LPConstants.MediaSource mediaSource : LPConstants.MediaSource.values()) {
                // Non-numeric input makes getAsInt throw inside the loop, and that exception
                // propagates to the parse caller.
                if (mediaSource.getSourceType() == json.getAsInt()) {
                    return mediaSource;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.MediaSource src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes the numeric source type that deserialize compares against.
            return new JsonPrimitive(src.getSourceType());
        }
    }

    public static class LPPartnerConfigTypeAdapter implements JsonDeserializer<LPEnterRoomNative.LPPacketLossRate> {

        @Override
        public LPEnterRoomNative.LPPacketLossRate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // When isJsonArray() holds, each element of getAsJsonArray() is read with getAsInt() and
            // added in order.
            if (json.isJsonArray()) {
                LPEnterRoomNative.LPPacketLossRate model = new LPEnterRoomNative.LPPacketLossRate();
                ArrayList<Integer> list = new ArrayList<>();
                for (JsonElement jsonElement : json.getAsJsonArray()) {
                    // Each element must be numeric; otherwise getAsInt throws and no model is
                    // returned.
                    list.add(jsonElement.getAsInt());
                }
                model.packetLossRateLevel = list;
                return model;
            }
            // Any input that is not an array, such as a number, string or object, falls back to a
            // five-entry list of zeros.
            LPEnterRoomNative.LPPacketLossRate model = new LPEnterRoomNative.LPPacketLossRate();
            List<Integer> ints = Arrays.asList(0, 0, 0, 0, 0);
            // Arrays.asList is fixed-size, so copying it into an ArrayList gives the model a list
            // that can grow or shrink.
            model.packetLossRateLevel = new ArrayList<Integer>(ints);
            return model;
        }
    }

    public static class DualTeacherEffectTypeAdapter implements JsonDeserializer<LPConstants.LPDualTeacherInteractionEffect>, JsonSerializer<LPConstants.LPDualTeacherInteractionEffect> {
        private DualTeacherEffectTypeAdapter() {}

        public LPConstants.LPDualTeacherInteractionEffect fromElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            LPConstants.LPDualTeacherInteractionEffect[] values = LPConstants.LPDualTeacherInteractionEffect.values();
            for (LPConstants.LPDualTeacherInteractionEffect effect : values) {
                // The effect is matched by exact string name. A JSON object or array makes
                // getAsString throw, and an unknown name yields null.
                if (json.getAsString().equals(effect.getEffectName())) {
                    return effect;
                }
            }
            return null;
        }

        public JsonElement toElement(LPConstants.LPDualTeacherInteractionEffect obj, Type typeOfT, JsonSerializationContext context) {
            return new JsonPrimitive(obj.getEffectName());
        }

        @Override
        public LPConstants.LPDualTeacherInteractionEffect deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return fromElement(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(LPConstants.LPDualTeacherInteractionEffect src, Type typeOfSrc, JsonSerializationContext context) {
            return toElement(src, typeOfSrc, context);
        }
    }

    public static class MediaStateTypeAdapter implements JsonDeserializer<LPConstants.MediaState>, JsonSerializer<LPConstants.MediaState> {
        private MediaStateTypeAdapter() {}

        @Override
        public LPConstants.MediaState deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return fromElement(json, typeOfT, context);
        }

        public LPConstants.MediaState fromElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Any primitive (string, number or boolean) is read as a string and passed to
            // MediaState.from. Objects, arrays and JsonNull fall through to Normal.
            if (json instanceof JsonPrimitive) {
                return LPConstants.MediaState.from(json.getAsString());
            }
            return LPConstants.MediaState.Normal;
        }

        public JsonElement toElement(LPConstants.MediaState src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes getState(), the form that deserialize hands back to MediaState.from.
            return new JsonPrimitive(src.getState());
        }

        @Override
        public JsonElement serialize(LPConstants.MediaState src, Type typeOfSrc, JsonSerializationContext context) {
            return toElement(src, typeOfSrc, context);
        }
    }

    //------------------------------------------ 解析 ---------------------------------------------
    public static <T> List<T> parseJsonArray(String jsonStr, Class<T> classOfT) {
        // Each element is converted separately with gson, so the custom adapters apply per
        // element. An empty array gives an empty list. Any failure, including input that is not an
        // array or one bad element, returns null instead of a partial list.
        List<T> list = new ArrayList<>();
        try {
            JsonArray jsonArray = jsonParser.parse(jsonStr).getAsJsonArray();
            for (JsonElement tmp : jsonArray) {
                list.add(gson.fromJson(tmp, classOfT));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parseJsonObject(JsonObject json, Class<T> classOfT) {
        // There is no catch here, so errors from gson.fromJson reach the caller.
        return gson.fromJson(json, classOfT);
    }

    public static <T> Queue<T> parseQueue(String jsonQueue, Queue<T> queue, Class<T> classOfT) {
        try {
            // Elements are appended to the queue the caller passes in, and that same queue is
            // returned. If an element fails, the method returns null, but elements added before
            // the failure stay in the passed queue.
            JsonArray jsonArray = jsonParser.parse(jsonQueue).getAsJsonArray();
            for (JsonElement tmp : jsonArray) {
                queue.add(gson.fromJson(tmp, classOfT));
            }
            return queue;
        } catch (Exception e) {
            return null;
        }
    }

    public static String toString(Object src) {
        // A null src returns an empty string instead of gson's literal "null".
        if (src == null) {
            return "";
        }

        return gson.toJson(src);
    }

    public static <T> T parseString(String str, Class<T> classOfT) {
        // Has no null check and no catch, unlike the Type overload below.
        return gson.fromJson(str, classOfT);
    }

    public static <T> T parseString(String str, Type type) {
        // A null str or type returns null without calling gson. The Type form suits generic
        // targets built with a TypeToken.
        if (str != null && type != null) {
            try {
                T object = gson.fromJson(str, type);
                return object;
            } catch (JsonSyntaxException ex) {
                // Logs the whole input text and then rethrows, so callers still see the
                // JsonSyntaxException. Other exception types pass through without being logged.
                Log.e(TAG, "catch exception when format json str:" + str);
                throw ex;
            }
        }
        return null;
    }

    public static JsonArray toJsonArray(Object src) {
        // Round-trips through text: the object is serialized with gson, with its adapters applied,
        // and then parsed back into a tree. It throws if src does not serialize to a JSON array.
        String str = toString(src);
        JsonElement je = jsonParser.parse(str);
        return je.getAsJsonArray();
    }

    public static JsonObject toJsonObject(Object src) {
        // Same round trip as toJsonArray; getAsJsonObject throws if src serializes to anything
        // other than an object.
        String str = toString(src);
        JsonElement je = jsonParser.parse(str);
        return je.getAsJsonObject();
    }

    public static JsonObject toJsonObject(String str) {
        // Only parses the string; gson and its adapters are not involved.
        JsonElement je = jsonParser.parse(str);
        return je.getAsJsonObject();
    }

    /**
     * Exposes the shared gson through the JsonModelConverter interface, so models converted
     * through it get the same adapters.
     */
    public static class LPShortResultTypeAdapter implements JsonModelConverter {

        @Override
        public <T> T jsonStringToModel(Class<T> clz, String jsonStr) {
            // Uses the Class overload, so null input is not filtered and syntax errors are not
            // logged.
            return LPJsonUtils.parseString(jsonStr, clz);
        }

        @Override
        public String modelToJsonString(Object model) {
            // Calls gson directly, not LPJsonUtils.toString. A null model therefore yields "null"
            // rather than an empty string.
            return LPJsonUtils.gson.toJson(model);
        }
    }
}
