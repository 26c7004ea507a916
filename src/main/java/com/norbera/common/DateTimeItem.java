package com.norbera.common;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers for the entries of the personal schedule ("pschedule" in the user profile).
 */
public class DateTimeItem {

    /**
     * The id of an entry: its date, start and stop joined by '_', e.g. "2016-05-10_09:00_10:00".
     */
    public static String CreateIdStr(String date, String start, String stop) {
        return date + "_" + start + "_" + stop;
    }

    /**
     * The details stored with an entry, as one JSON object. urn is the link the entry opens ("" for
     * none), icon the image shown beside it and personal "true" for entries the user made.
     */
    public static String JsonString(String title, String location, String notes, String urn, String color, String icon, String personal) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("title", title);
        item.put("location", location);
        item.put("notes", notes);
        item.put("urn", urn);
        item.put("color", color);
        item.put("icon", icon);
        item.put("personal", personal);
        return new JSONObject(item).toString();
    }
}
