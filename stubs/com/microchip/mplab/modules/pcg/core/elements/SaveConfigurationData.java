/* Host stand-in: a mode's saved configuration, written to a plain text file. */
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SaveConfigurationData {
    private final List<Initializer> initializers;
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, String> properties = new LinkedHashMap<>();

    public SaveConfigurationData(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    public void addSetting(String name, String value) {
        settings.put(name, value);
    }

    public void setSaveProperty(String name, String value) {
        properties.put(name, value);
    }

    /** One line a record, which ReloadModuleData.read takes back. */
    public void write(File file) throws IOException {
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            for (Initializer init : initializers) {
                out.println("initializer " + init.getName());
                out.println("comment " + init.getComment());
                init.getOptions().forEach((name, option) -> out.println("option " + name + "=" + option));
            }
            settings.forEach((name, value) -> out.println("setting " + name + "=" + value));
            properties.forEach((name, value) -> out.println("property " + name + "=" + value));
        }
    }
}
