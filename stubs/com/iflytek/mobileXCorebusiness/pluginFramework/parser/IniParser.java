/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 IniParser（原库不可获得）：读 ini 文本（UTF-8），
 * 每个 [节] 一组 key=value；以 ; 或 # 开头的行是注释。按节出现的顺序返回。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class IniParser {

    /**
     * @return 节名到该节键值的映射；读取失败返回 null
     */
    public static Map<String, Properties> readFile(InputStream inputStream) {
        Map<String, Properties> sections = new LinkedHashMap<String, Properties>();
        Properties current = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("\uFEFF")) {
                        line = line.substring(1);
                    }
                    if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
                        continue;
                    }
                    if (line.startsWith("[") && line.endsWith("]")) {
                        current = new Properties();
                        sections.put(line.substring(1, line.length() - 1).trim(), current);
                    } else if (current != null) {
                        int eq = line.indexOf('=');
                        if (eq > 0) {
                            current.setProperty(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                        }
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
        return sections;
    }
}
