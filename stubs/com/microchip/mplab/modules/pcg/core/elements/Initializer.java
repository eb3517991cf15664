/* Host stand-in: a named set of register values that the generated code assigns. */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Initializer {
    private String name;
    private String comment = "";
    private final List<Register> registers = new ArrayList<>();

    public Initializer(String name) {
        this.name = name;
    }

    /** The base name, or the base followed by the first number that no initializer uses yet. */
    public static String getInitializerUniqueName(String base, List<Initializer> initializers) {
        List<String> names = initializers.stream().map(Initializer::getName).toList();
        String name = base;
        for (int i = 1; names.contains(name); i++) {
            name = base + i;
        }
        return name;
    }

    public void add(Register register) {
        registers.add(register);
    }

    private Map.Entry<Setting, String> find(String key, boolean byAlias) {
        for (Register register : registers) {
            for (Map.Entry<Setting, String> option : register.options.entrySet()) {
                if (key.equals(byAlias ? option.getKey().getAlias() : option.getKey().getName())) {
                    return option;
                }
            }
        }
        throw new IllegalArgumentException("No setting " + key);
    }

    public String getOption(String settingName) {
        return find(settingName, false).getValue();
    }

    public String getOptionByAlias(String alias) {
        return find(alias, true).getValue();
    }

    public void setOption(String settingName, String option) {
        find(settingName, false).setValue(option);
    }

    public void setOptionByAlias(String alias, String option) {
        find(alias, true).setValue(option);
    }

    /** Every option by setting name. */
    public Map<String, String> getOptions() {
        Map<String, String> options = new LinkedHashMap<>();
        registers.forEach(register -> register.options.forEach((setting, option) -> options.put(setting.getName(), option)));
        return options;
    }

    /** Every register's value, as four hexadecimal digits, by register name. */
    public Map<String, String> getRegisterValues() {
        Map<String, String> values = new LinkedHashMap<>();
        registers.forEach(register -> values.put(register.getName(), String.format("0x%04X", register.getValue())));
        return values;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
