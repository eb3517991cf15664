/* Host stand-in: a module's registers, settings and interrupts, read from its description. */
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModuleData {
    private final String moduleName;
    private final List<Register> registers = new ArrayList<>();
    private final Map<String, Setting> settings = new LinkedHashMap<>();
    private final Map<String, Interrupt> interrupts = new LinkedHashMap<>();

    private ModuleData(String moduleName) {
        this.moduleName = moduleName;
    }

    /** Reads the description of the module's type, e.g. OC.txt for "OC1". */
    public static ModuleData load(String moduleName) {
        String type = moduleName.replaceAll("[0-9]", "");
        ModuleData data = new ModuleData(moduleName);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ModuleData.class.getResourceAsStream(type + ".txt"), StandardCharsets.UTF_8))) {
            List<Setting> registerSettings = null;
            for (String line; (line = in.readLine()) != null; ) {
                line = line.replace(type + "x", moduleName);
                String[] words = line.split(" ", 3);
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                } else if (words[0].equals("register")) {
                    registerSettings = new ArrayList<>();
                    data.registers.add(new Register(words[1], registerSettings));
                } else if (words[0].equals("interrupt")) {
                    String[] names = line.split(" ");
                    data.interrupts.put(names[1], new Interrupt(names[1], names[2], names[3], names[4]));
                } else {
                    String[] names = words[0].split("/");
                    Setting setting = new Setting(names[0], names[names.length - 1], Integer.parseInt(words[1]));
                    if (words.length > 2) {
                        for (String option : words[2].split("\\|")) {
                            int at = option.lastIndexOf('=');
                            setting.addOption(option.substring(0, at), Integer.parseInt(option.substring(at + 1)));
                        }
                    }
                    registerSettings.add(setting);
                    data.settings.put(setting.getName(), setting);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return data;
    }

    /** The module's registers: an initializer takes a fresh copy of each. */
    public Iterator<Register> getRegistersIterator() {
        return registers.iterator();
    }

    public Setting getSetting(String name) {
        return settings.get(name);
    }

    public boolean containsSetting(String name) {
        return settings.containsKey(name);
    }

    public Interrupt getInterrupt(String name) {
        return interrupts.get(name);
    }

    public String getModuleName() {
        return moduleName;
    }
}
