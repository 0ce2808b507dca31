package com.gartaro.school.common.course.subtitle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads and parses a SubRip file. Blocking: call it off the UI thread.
 */
public class SubtitleImpl {

    private static final Pattern TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    /**
     * @return the entries in file order, or null when the download fails
     */
    public ArrayList<Subtitle> parseSrt(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            ArrayList<Subtitle> list = new ArrayList<Subtitle>();
            String line;
            while ((line = reader.readLine()) != null) {
                // index lines and blank lines are skipped until a time line
                Matcher m = TIME.matcher(line);
                if (!m.find()) {
                    continue;
                }
                StringBuilder body = new StringBuilder();
                while ((line = reader.readLine()) != null && line.trim().length() > 0) {
                    if (body.length() > 0) {
                        body.append('\n');
                    }
                    body.append(line);
                }
                list.add(new Subtitle(toMs(m, 1), toMs(m, 5), body.toString()));
            }
            reader.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** HH:MM:SS,mmm from the four groups starting at first */
    private static long toMs(Matcher m, int first) {
        return ((Long.parseLong(m.group(first)) * 60 + Long.parseLong(m.group(first + 1))) * 60
                + Long.parseLong(m.group(first + 2))) * 1000 + Long.parseLong(m.group(first + 3));
    }
}
