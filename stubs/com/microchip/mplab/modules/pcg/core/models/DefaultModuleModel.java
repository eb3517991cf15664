/* Host stand-in: a mode's initializers, the selected one and the interrupts it uses. */
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Interrupt;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;

import java.util.ArrayList;
import java.util.List;

public class DefaultModuleModel implements ModuleConfigurationModel {
    private final String prefix;
    private final List<Initializer> initializers = new ArrayList<>();
    private final List<Interrupt> usedInterrupts = new ArrayList<>();
    private int selected;

    public DefaultModuleModel(String type, String instance, String prefix) {
        this.prefix = prefix;
    }

    public DefaultModuleModel(String type, String instance) {
        this(type, instance, "");
    }

    public String getPrefix() {
        return prefix;
    }

    public List<Initializer> getInitializers() {
        return initializers;
    }

    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    /** A saved initializer, rebuilt on the module's registers. */
    public void addReloadedInitializer(ModuleData data, ReloadModuleData.ReloadedInitializer reloaded) {
        Initializer initializer = new Initializer(reloaded.name());
        data.getRegistersIterator().forEachRemaining(register -> initializer.add(register.getRegisterInterface()));
        initializer.setComment(reloaded.comment().toString());
        reloaded.options().forEach(initializer::setOption);
        addInitializer(initializer);
    }

    public void setSelectedInitializer(int index) {
        selected = index;
    }

    public int getSelectedInitializerIndex() {
        return selected;
    }

    public Initializer getSelectedInitializer() {
        return initializers.get(selected);
    }

    /** The only initializer stays; removing the last of the list selects the one before it. */
    public void removeSelectedInitializer() {
        if (initializers.size() > 1) {
            initializers.remove(selected);
            selected = Math.min(selected, initializers.size() - 1);
        }
    }

    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(name);
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    public void updateSelectedInitializer(String settingName, String option) {
        getSelectedInitializer().setOption(settingName, option);
    }

    public void updateSelectedInitializerByAlias(String alias, String option) {
        getSelectedInitializer().setOptionByAlias(alias, option);
    }

    public boolean anyInitializerExceptSelectedUses(String settingName, String option) {
        for (int i = 0; i < initializers.size(); i++) {
            if (i != selected && initializers.get(i).getOption(settingName).equals(option)) {
                return true;
            }
        }
        return false;
    }

    public boolean getUseInterrupt() {
        return !usedInterrupts.isEmpty();
    }

    public boolean usesInterrupt(String name) {
        return usedInterrupts.stream().anyMatch(interrupt -> interrupt.name().equals(name));
    }

    public List<Interrupt> getUsedInterrupts() {
        return usedInterrupts;
    }

    public void addUsedInterrupt(Interrupt interrupt) {
        if (!usesInterrupt(interrupt.name())) {
            usedInterrupts.add(interrupt);
        }
    }

    public void removeUsedInterrupts() {
        usedInterrupts.clear();
    }

    /** The module is removed: its initializers and interrupts go. */
    public void cleanUp() {
        initializers.clear();
        usedInterrupts.clear();
        selected = 0;
    }
}
