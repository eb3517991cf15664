/* Host stand-in: one setting of a register, with its options' codes and bit position. */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Setting {
    private final String name;
    private final String alias;
    private final int bit;
    private final Map<String, Integer> codes = new LinkedHashMap<>();

    /** A setting without options holds numeric text, "0" by default. */
    Setting(String name, String alias, int bit) {
        this.name = name;
        this.alias = alias;
        this.bit = bit;
    }

    void addOption(String option, int code) {
        codes.put(option, code);
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public List<String> getOptions() {
        return new ArrayList<>(codes.keySet());
    }

    String getDefault() {
        return codes.keySet().stream().filter(option -> codes.get(option) == 0).findFirst().orElse("0");
    }

    /** The bits that the option gives its register. */
    int valueOf(String option) {
        return codes.isEmpty() ? Integer.parseInt(option) : codes.get(option) << bit;
    }
}
