/* Host stand-in: a saved configuration read back from the file that SaveConfigurationData wrote. */
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReloadModuleData {
    private final List<ReloadedInitializer> initializers = new ArrayList<>();
    private final Map<String, String> settings = new LinkedHashMap<>();

    /** A saved initializer, with its options by setting name. */
    public record ReloadedInitializer(String name, StringBuilder comment, Map<String, String> options) {
    }

    public static ReloadModuleData read(File file) throws IOException {
        ReloadModuleData data = new ReloadModuleData();
        ReloadedInitializer current = null;
        for (String line : Files.readAllLines(file.toPath())) {
            String[] record = line.split(" ", 2);
            String[] pair = record[record.length - 1].split("=", 2);
            switch (record[0]) {
                case "initializer" -> data.initializers.add(current = new ReloadedInitializer(record[1], new StringBuilder(), new LinkedHashMap<>()));
                case "comment" -> current.comment.append(record[1]);
                case "option" -> current.options.put(pair[0], pair[1]);
                case "setting" -> data.settings.put(pair[0], pair[1]);
                default -> { }
            }
        }
        return data;
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        return initializers.iterator();
    }

    /** A saved setting that belongs to no initializer, or null where the file has none. */
    public String getOtherSettingOption(String name) {
        return settings.get(name);
    }
}
