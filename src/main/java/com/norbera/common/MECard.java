package com.norbera.common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A MECARD business card, the text form that contact QR codes carry, for example
 * MECARD:N:Lee,Ann;ORG:Acme;TITLE:CTO;TEL:5551234;EMAIL:ann@acme.com;URL:acme.com;NOTE:Booth 4;;
 * N holds "last,first". In values a backslash escapes '\', ';', ':' and ','.
 */
public class MECard {

    private static final String PREFIX = "MECARD:";

    /** The fields that Encode writes after N, in this order. */
    private static final String[] KEYS = { "ORG", "TITLE", "TEL", "EMAIL", "URL", "NOTE" };

    private String firstName = "";
    private String lastName = "";
    private HashMap<String, String> fields = new HashMap<>();

    public MECard() {
    }

    /**
     * Reads the fields of a MECARD: string. Any other text returns false and leaves the card as it
     * was. A field given twice keeps its last value.
     */
    public boolean Decode(String str) {
        if (str == null || !str.startsWith(PREFIX))
            return false;

        for (String field : Split(str.substring(PREFIX.length()), ';', Integer.MAX_VALUE)) {
            ArrayList<String> keyVal = Split(field, ':', 2);
            // Parts without a colon, such as the empty one before the closing ";;", are skipped.
            if (keyVal.size() < 2)
                continue;
            if (keyVal.get(0).equals("N")) {
                ArrayList<String> names = Split(keyVal.get(1), ',', 2);
                lastName = Unescape(names.get(0));
                firstName = names.size() > 1 ? Unescape(names.get(1)) : "";
            } else {
                fields.put(keyVal.get(0), Unescape(keyVal.get(1)));
            }
        }
        return true;
    }

    /**
     * The card as a MECARD: string: N, then each field that has a value. n caps the number of
     * fields, N included; -1 writes them all.
     */
    public String Encode(int n) {
        StringBuilder sb = new StringBuilder(PREFIX);
        sb.append("N:").append(Escape(lastName)).append(',').append(Escape(firstName)).append(';');
        int count = 1;
        for (String key : KEYS) {
            if (n >= 0 && count >= n)
                break;
            if (!Get(key).equals("")) {
                sb.append(key).append(':').append(Escape(Get(key))).append(';');
                count++;
            }
        }
        return sb.append(';').toString();
    }

    public String GetFirstName() { return firstName; }
    public String GetLastName() { return lastName; }
    public String GetTitle() { return Get("TITLE"); }
    public String GetOrg() { return Get("ORG"); }
    public String GetPhone() { return Get("TEL"); }
    public String GetEmail() { return Get("EMAIL"); }
    public String GetURL() { return Get("URL"); }
    public String GetNote() { return Get("NOTE"); }

    public void SetFirstName(String s) { firstName = s; }
    public void SetLastName(String s) { lastName = s; }
    public void SetTitle(String s) { fields.put("TITLE", s); }
    public void SetOrg(String s) { fields.put("ORG", s); }
    public void SetPhone(String s) { fields.put("TEL", s); }
    public void SetEmail(String s) { fields.put("EMAIL", s); }
    public void SetURL(String s) { fields.put("URL", s); }
    public void SetNote(String s) { fields.put("NOTE", s); }

    private String Get(String key) {
        String val = fields.get(key);
        return val == null ? "" : val;
    }

    /**
     * Splits at each sep that no backslash escapes, into at most max parts. Escapes stay in the
     * parts.
     */
    private static ArrayList<String> Split(String s, char sep, int max) {
        ArrayList<String> parts = new ArrayList<>();
        int from = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == sep && parts.size() < max - 1) {
                parts.add(s.substring(from, i));
                from = i + 1;
            }
        }
        parts.add(s.substring(from));
        return parts;
    }

    private static String Escape(String s) {
        return s.replaceAll("([\\\\;:,])", "\\\\$1");
    }

    private static String Unescape(String s) {
        return s.replaceAll("\\\\(.)", "$1");
    }
}
