/*
 * Produces JSON for a watermark filter and for lyrics. buildFilterMessage combines the current
 * time, the weather and location held by WeatherState, and one entry per filter image. Each entry
 * is read from an optional .exif JSON sidecar and, for names in the face list, gets a face range
 * from FaceDetectUtils. lrcToJson parses an LRC file, shifts each row by the audio start, drops
 * rows that end before it and can wrap the text with wrapText. The version helpers read a string
 * from the application's manifest meta-data.
 */
package com.template.edit.videoeditor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.template.edit.videoeditor.lrc.LyricInfo;
import com.template.edit.videoeditor.lrc.LyricParser;
import com.template.edit.videoeditor.lrc.OfLrcInfo;
import com.template.edit.videoeditor.weather.Channel;
import com.template.edit.videoeditor.weather.WeatherState;
import com.template.util.DateUtils;
import com.template.util.GeocodeUtils;
import com.template.util.GsonUtil;
import com.template.util.log.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrangeFilterUtil {

    /**
     * 获取orange_filter版本
     * @return orange_filter版本
     */
    public static String getOrangeFilterVersion(Context context) {
        String metaData = readMetaData(context, "ORANGE_FILTER_VERSION");
        if (TextUtils.isEmpty(metaData)) {
            return "0.0.0.0";
        }
        return metaData;
    }

    /**
     * 读取 Android Mainifest application 下的 <meta-data> 数据
     *
     * @param context 上下文
     * @param name    meta-data中name字段
     * @return meta-data中的value值
     */
    public static String readMetaData(Context context, String name) {
        // Returns null for null arguments, for a package the PackageManager cannot find, and when
        // the application has no meta-data or lacks the name.
        if (null == context || null == name) {
            return null;
        }
        String value = null;
        try {
            ApplicationInfo applicationInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo != null ? applicationInfo.metaData : null;
            if (null != metaData) {
                value = metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            MLog.debug("OrangeFilterUtil", e.toString());
        }
        return value;
    }

    /**
     * meta数据message, 以json格式输入, filters按顺序对应图片
     */
    public static class OFMessage implements Serializable {
        /**
         * buildFilterMessage fills these fields and writes them with GsonUtil.toJson; filters
         * follows the order of the non-empty filter names passed in.
         */
        public int id = 15; //固定为15
        public String name = ""; //水印名字
        public String dateTime = ""; //当地日期
        public String meteorological = ""; //气象
        public String temperature = ""; //当地温度
        public String country = "";
        /*
        country, province, city, area, streets,
        国家 省  市 区 街道
        */
        public String province = "";
        public String city = "";
        public String area = "";
        public String streets = "";
        public List<OFMessageImage> filters = new ArrayList<>();
    }

    /**
     * 水印图片数据
     */
    public static class OFMessageImage implements Serializable {
        /**
         * Built either from a sidecar .exif JSON or blank; buildFilterMessage then overwrites res
         * and, for face-listed images, face.
         */
        public String type = "";//预留
        public String res = ""; //图片name
        public String dateTime = ""; //当地日期
        public String country = "";
        /*
        country, province, city, area, streets,
        国家 省  市 区 街道
        */
        public String province = "";
        public String city = "";
        public String area = "";
        public String streets = "";
        public String face = "";
    }

    /**
     * 将Message转换成Json字符串
     */
    public static String buildFilterMessage(String filterDir, List<String> filterList, List<String> filterFaceList) {
        // Every string starts empty, so any weather or location part that is unavailable stays ""
        // in the JSON.
        OFMessage message = new OFMessage();
        message.name = "";
        message.dateTime = DateUtils.getNow();

        Channel weather = WeatherState.INSTANCE.getChannel();
        // Condition text and temperature are copied independently, each only when it is non-null.
        if (weather != null && weather.getCurrent_observation() != null && weather.getCurrent_observation().getCondition() != null) {
            if (weather.getCurrent_observation() != null && weather.getCurrent_observation().getCondition() != null
                    && weather.getCurrent_observation().getCondition().getText() != null) {
                message.meteorological = weather.getCurrent_observation().getCondition().getText();
            }
            if (weather.getCurrent_observation().getCondition().getTemperature() != null) {
                message.temperature = weather.getCurrent_observation().getCondition().getTemperature();
            }
        }

        // A geocode model takes priority and its five fields are copied as they are, nulls
        // included. Only without it does the weather location fill country, province and city,
        // with area and streets reset to "". With neither, all stay "".
        GeocodeUtils.GeocodeModel model = WeatherState.INSTANCE.getGeocodeModel();
        if (model != null) {
            message.country = model.mCountry;
            message.province = model.mProvince;
            message.city = model.mCity;
            message.area = model.mArea;
            message.streets = model.mStreets;
        } else if (weather != null) {
            if (weather.getLocation() != null) {
                if (weather.getLocation().getCountry() != null) {
                    message.country = weather.getLocation().getCountry();
                }
                if (weather.getLocation().getRegion() != null) {
                    message.province = weather.getLocation().getRegion();
                }
                if (weather.getLocation().getCity() != null) {
                    message.city = weather.getLocation().getCity();
                }
            }
            message.area = "";
            message.streets = "";
        }

        // Empty names add no entry, while names whose file is missing add a blank image. An
        // image's position in filters therefore matches its name's position among the non-empty
        // names.
        for (String fn : filterList) {
            if (fn.length() <= 0) {
                continue;
            }
            File fnFile = new File(filterDir + File.separator + fn);
            if (fnFile.exists()) {
                OFMessageImage image = null;
                // The sidecar sits next to the image with ".exif" appended, for example
                // dir/a.jpg.exif. Its lines are joined without separators before parsing, and any
                // read or parse error leaves image null so a blank one is used.
                File exifFile = new File(fnFile.getParent() + File.separator + fnFile.getName() + ".exif");
                if (exifFile.exists()) {
                    try (BufferedReader breader = new BufferedReader(new InputStreamReader(new FileInputStream(exifFile.getAbsolutePath())));) {
                        StringBuilder sb = new StringBuilder();
                        String line = "";
                        while ((line = breader.readLine()) != null) {
                            sb.append(line);
                        }
                        image = GsonUtil.fromJson(sb.toString(), OFMessageImage.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (image == null) {
                    image = new OFMessageImage();
                }
                // res always takes the filter name, whatever the sidecar held.
                image.res = fn;
                // A face name matches when it equals fn with one extension swapped. For "a.jpg"
                // the variants are "a.png", "a.jpg" and "a.jpg"; for "b.jpeg" they are "b.jpeg",
                // "b.jpeg" and "b.jpg". Detection runs on the filter file itself once per matching
                // name, and the last non-null range wins.
                for (String faceName : filterFaceList) {
                    if (faceName.equals(fn.replace(".jpg", ".png"))
                            || faceName.equals(fn.replace(".png", ".jpg"))
                            || faceName.equals(fn.replace(".jpeg", ".jpg"))) {
                        String faceRange = FaceDetectUtils.detectFaceRange(String.format(Locale.US, "%s%s%s", filterDir, File.separator, fn));
                        if (faceRange != null) {
                            image.face = faceRange;
                        }
                    }
                }
                message.filters.add(image);
            } else {
                message.filters.add(new OFMessageImage());
            }
        }
        String json = GsonUtil.toJson(message);
        MLog.debug("jdoe_venus", json);
        return json;
    }

    /**
     * 将Lrc文件转换成Json字符串
     *
     * @param lrcFilePath LRC文件路径
     * @param audioStart  charpter中的音频起始时间，要减去大于0起始lrc时间
     * @param width       自动换行的字符数
     * @return 生成Json字符串
     * @throws FileNotFoundException 文件不存在时抛出
     */
    public static String lrcToJson(String lrcFilePath, int audioStart, int width) throws FileNotFoundException {
        LyricInfo lyricInfo = LyricParser.INSTANCE.parseLyric(lrcFilePath);
        List<OfLrcInfo> list = new ArrayList<>();

        for (LyricInfo.LyricRow row : lyricInfo.getLyricList()) {
            OfLrcInfo info = new OfLrcInfo();
            // Times are shifted by audioStart in whatever unit the parser gives. With audioStart
            // 5000, a row from 3000 to 7000 becomes 0 to 2000 after clamping, while a row from
            // 1000 to 4000 gets finish -1000 and is dropped.
            info.start = row.getStart() - audioStart;
            if (row.getEnd() > row.getStart()) {
                info.finish = row.getEnd() - audioStart;
            } else {
                // A row whose end does not exceed its start gets the fixed finish 99999999, which
                // is not shifted, so that row is always kept.
                info.finish = 99999999;
            }
            info.text = row.getLyric();
            // Wrapping applies only for width > 0; zero or a negative width leaves the text as
            // parsed.
            if (width > 0) {
                info.text = wrapText(info.text, width);
            }
            // 丢弃在audioStart之前的
            if (info.finish > 0) {
                if (info.start < 0) {
                    info.start = 0;
                }
                list.add(info);
            }
        }
        return GsonUtil.toJson(list);
    }

    /**
     * 根据设置参数按字符分割字符串，在特定字符处新换行
     *
     * @param lyric text
     * @param width countOfWidth 字符串需要在附近新换行的宽度
     * @return 需要显示的字符串
     */
    public static String wrapText(String lyric, int width) {
        // All newlines are removed first, so length counts from the start of the text and from
        // each inserted break only.
        lyric = lyric.replaceAll("\n", "");
        StringBuilder wrapText = new StringBuilder();
        int length = 0;
        for (int i = 0; i < lyric.length(); i++) {
            char c = lyric.charAt(i);
            if (c == '\n') {
                length = 0;
            }
            // 新起一行的条件：遇到空格或逗号，且当前行已接近或超过设定宽度
            if ((c == ' ' || c == ',') && (Math.abs(length - width) < 3 || length > width)) {
                wrapText.append("\n");
                length = 0;
            }
            length++;
            wrapText.append(c);
        }
        return wrapText.toString();
    }
}
