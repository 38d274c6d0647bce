/*
 * Writes a single value into a Gson tree at the paths named by a replacement list, changing the
 * tree in place and returning the same root. Despite its name, the jsonPath argument is the value
 * that gets inserted. For a String value, each replacement element may first cut it with
 * start_index and end_index. The element's key is then walked part by part through objects and [n]
 * array slots until a primitive is reached, where the value is written. String writes with a
 * non-empty replace_value keep the slot's original text at the root, so re-applying with a new
 * value starts again from the placeholder.
 */
package com.template.edit.videoeditor.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.HashSet;
import java.util.Set;

public class JsonPathReplacer {

    /**
     * For string replacements with a non-empty replace_value, rootJson must be a JsonObject,
     * because the kept originals are stored on it.
     */
    public static JsonElement applyReplacements(String jsonPath, @NonNull JsonElement rootJson, @NonNull JsonArray replaceArray) {
        return replaceInJson(rootJson, jsonPath, replaceArray);
    }

    // Each replace element names a dotted key path (parts may carry an [index]) and the substring to replace at that path
    private static JsonElement replaceInJson(JsonElement json, Object originValue, JsonArray replaceArray) {
        boolean islegalType = false;
        // A null value or an empty replacement list leaves the tree untouched.
        if (originValue == null || replaceArray == null || replaceArray.isJsonNull() || replaceArray.size() <= 0) {
            return json;
        }
        Object replaceSubStringValue = originValue;
        // Only String, Float and Integer values are applied. A Double or Long, for example,
        // returns the tree unchanged.
        if (originValue instanceof String || originValue instanceof Float || originValue instanceof Integer) {
            islegalType = true;
        }

        if (!islegalType) {
            return json;
        }
        // Tracks which keys this call has already rewritten, so a second element on the same key
        // works on the live text rather than the kept original. The set is local to the call.
        Set<String> replacedKeys = new HashSet<>();
        for (JsonElement replaceElement : replaceArray) {
            if (originValue instanceof String) {
                String refactorString = (String) originValue;
                replaceSubStringValue = refactorString;
                int startIndex = replaceElement.getAsJsonObject().get("start_index").getAsInt();
                int endIndex = replaceElement.getAsJsonObject().get("end_index").getAsInt();
                // The cut applies only when 0 ≤ start < end ≤ length. For the value "hello", 1..3
                // gives "el", while 3..10 fails the test and the whole "hello" is used. The cut is
                // taken from the original value on every element, not from the previous element's
                // result.
                if (startIndex < endIndex && startIndex < refactorString.length() && endIndex < refactorString.length() + 1) {
                    refactorString = refactorString.substring(startIndex, endIndex);
                    replaceSubStringValue = refactorString;
                }
            } else {
                replaceSubStringValue = originValue;
            }

            String currentJsonKey = null;
            String originKeyValue = null;
            String replaceKeyValue = null;
            String pathString = null;
            String bracketKey = null;
            int index = 0;

            currentJsonKey = replaceElement.getAsJsonObject().get("key").getAsString();
            // The slot's text before any replacement is kept at the root under the whole key. A
            // plain top-level name is kept as "name.", so the kept copy is not the slot itself; the
            // split below drops that dot.
            originKeyValue = currentJsonKey.matches("[^.\\[]+") ? currentJsonKey + "." : currentJsonKey;
            replaceKeyValue = replaceElement.getAsJsonObject().get("replace_value").getAsString();

            if (originKeyValue == null) {
                continue;
            }

            // For example, "video.items[2].path" splits into "video", "items[2]" and "path", which
            // are visited in that order.
            String[] jsonPaths = originKeyValue.split("\\.");
            if (jsonPaths.length <= 0) {
                continue;
            }
            JsonElement currentJson = json;
            for (String key : jsonPaths) {
                // Only the first bracket pair in a part is read.
                index = key.indexOf("[");
                int rightIndex = key.indexOf("]");
                if (index != -1 && rightIndex != -1 && index < rightIndex) {
                    bracketKey = key.substring(index + 1, rightIndex);
                } else {
                    bracketKey = null;
                }

                int inum = -1;
                try {
                    // A non-numeric index such as "items[x]" fails to parse and leaves inum at -1,
                    // so the whole part, brackets included, is looked up as a plain object key. An
                    // index written as [-1] is treated the same way.
                    inum = bracketKey != null ? Integer.parseInt(bracketKey) : -1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (inum != -1) {
                    JsonElement parentBrackedKeyJson = null;
                    // "items[2]" looks up "items" on the current object and takes element 2. An
                    // empty name such as "[1]" indexes the current element, which must then be an
                    // array. A type mismatch or an out-of-range index throws from Gson, which this
                    // method does not catch.
                    key = key.substring(0, index);
                    if (!TextUtils.isEmpty(key)) {
                        currentJson = currentJson.getAsJsonObject().get(key);
                        if (currentJson != null) {
                            parentBrackedKeyJson = currentJson.getAsJsonArray().get(inum);
                        }
                    } else {
                        parentBrackedKeyJson = currentJson.getAsJsonArray().get(inum);
                    }

                    // A missing name ends the walk for this element, and nothing is written.
                    if (parentBrackedKeyJson == null) {
                        break;
                    }

                    // When isJsonPrimitive() holds for the reached element, the value is written into that slot
                    // and the walk ends. Otherwise the walk descends into it.
                    if (parentBrackedKeyJson.isJsonPrimitive()) {
                        boolean isContain = false;
                        if (replaceSubStringValue instanceof String) {
                            // An empty replace_value overwrites the slot with the substring.
                            // Otherwise, on the first run json.getAsJsonObject() keeps the slot's current text
                            // under the whole dotted key. Every later run replaces inside that
                            // kept text, so the placeholder survives repeated applications; a later
                            // element on the same key in this call replaces inside the live text. If
                            // the kept text lacks replace_value, the slot is left as it is.
                            if (replaceKeyValue.equals("")) {
                                currentJson.getAsJsonArray().set(inum, new JsonPrimitive((String) replaceSubStringValue));
                            } else {
                                if (json.getAsJsonObject().has(originKeyValue)) {
                                    String lastString = replacedKeys.contains(originKeyValue) ? parentBrackedKeyJson.getAsString() : json.getAsJsonObject().get(originKeyValue).getAsString();
                                    if (!TextUtils.isEmpty(lastString)) {
                                        isContain = lastString.contains(replaceKeyValue);
                                        if (isContain) {
                                            String replaceString = lastString.replace(replaceKeyValue, (String) replaceSubStringValue);
                                            currentJson.getAsJsonArray().set(inum, new JsonPrimitive(replaceString));
                                            replacedKeys.add(originKeyValue);
                                        }
                                    }
                                } else {
                                    // Worked case: the value "abc" and replace_value "{p}" with
                                    // the slot "in/{p}.png" and no kept copy yet. The root gains
                                    // the key with "in/{p}.png", and the slot becomes
                                    // "in/abc.png". A later call with "xyz" reads the kept
                                    // "in/{p}.png" and writes "in/xyz.png".
                                    json.getAsJsonObject().add(originKeyValue, new JsonPrimitive(parentBrackedKeyJson.getAsString()));
                                    pathString = parentBrackedKeyJson.getAsString();
                                    String replaceString = pathString.replace(replaceKeyValue, (String) replaceSubStringValue);
                                    currentJson.getAsJsonArray().set(inum, new JsonPrimitive(replaceString));
                                    replacedKeys.add(originKeyValue);
                                }
                            }
                        } else if (replaceSubStringValue instanceof Integer) {
                            // Numeric values overwrite the slot outright, and replace_value plays
                            // no part.
                            currentJson.getAsJsonArray().set(inum, new JsonPrimitive((Integer) replaceSubStringValue));
                        } else if (replaceSubStringValue instanceof Float) {
                            currentJson.getAsJsonArray().set(inum, new JsonPrimitive((Float) replaceSubStringValue));
                        }
                        break;
                    }
                    currentJson = parentBrackedKeyJson;
                } else {
                    // A missing key ends this element's walk without writing anything.
                    JsonElement parentKeyJson = currentJson.getAsJsonObject().get(key);
                    if (parentKeyJson == null) {
                        break;
                    }
                    // Containers are entered, and a primitive is written in place by key. Unlike
                    // the indexed branch, this branch does not break after writing, so any
                    // remaining path parts are still looked up on the same parent object.
                    if (!parentKeyJson.isJsonPrimitive()) {
                        currentJson = parentKeyJson;
                    } else {
                        if (replaceSubStringValue instanceof String) {
                            // Same rules as the indexed branch above, writing by key instead of by
                            // index. A later element on the same key in this call replaces inside the
                            // live text.
                            if (replaceKeyValue.equals("")) {
                                currentJson.getAsJsonObject().add(key, new JsonPrimitive((String) replaceSubStringValue));
                            } else {
                                boolean isContain = false;
                                if (json.getAsJsonObject().has(originKeyValue)) {
                                    String lastString = replacedKeys.contains(originKeyValue) ? parentKeyJson.getAsString() : json.getAsJsonObject().get(originKeyValue).getAsString();
                                    if (!TextUtils.isEmpty(lastString)) {
                                        isContain = lastString.contains(replaceKeyValue);
                                        if (isContain) {
                                            String replaceString = lastString.replace(replaceKeyValue, (String) replaceSubStringValue);
                                            currentJson.getAsJsonObject().add(key, new JsonPrimitive(replaceString));
                                            replacedKeys.add(originKeyValue);
                                        }
                                    }
                                } else {
                                    json.getAsJsonObject().add(originKeyValue, new JsonPrimitive(parentKeyJson.getAsString()));
                                    pathString = parentKeyJson.getAsString();
                                    String replaceString = pathString.replace(replaceKeyValue, (String) replaceSubStringValue);
                                    currentJson.getAsJsonObject().add(key, new JsonPrimitive(replaceString));
                                    replacedKeys.add(originKeyValue);
                                }
                            }
                        } else if (replaceSubStringValue instanceof Integer) {
                            currentJson.getAsJsonObject().add(key, new JsonPrimitive((Integer) replaceSubStringValue));
                        } else if (replaceSubStringValue instanceof Float) {
                            currentJson.getAsJsonObject().add(key, new JsonPrimitive((Float) replaceSubStringValue));
                        }
                    }
                }
            }
        }
        // The returned element is the same instance that was passed in, now modified.
        return json;
    }
}
