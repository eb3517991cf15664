/* Host stand-in: a register of the module and, in an initializer, its chosen options. */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Register {
    private final String name;
    private final List<Setting> settings;
    final Map<Setting, String> options = new LinkedHashMap<>();

    Register(String name, List<Setting> settings) {
        this.name = name;
        this.settings = settings;
        for (Setting setting : settings) {
            options.put(setting, setting.getDefault());
        }
    }

    /** A fresh copy of this register with every setting at its default. */
    public Register getRegisterInterface() {
        return new Register(name, settings);
    }

    String getName() {
        return name;
    }

    int getValue() {
        int value = 0;
        for (Map.Entry<Setting, String> option : options.entrySet()) {
            value |= option.getKey().valueOf(option.getValue());
        }
        return value;
    }
}
