/* Host stand-in: the base of a module's configuration mode, which hands its calls to the host. */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public abstract class ModuleMode {
    protected Module moduleBase;
    private final String modeName;
    private final Map<Integer, String> alerts = new TreeMap<>();

    public ModuleMode(Module moduleBase, String modeName) {
        this.moduleBase = moduleBase;
        this.modeName = modeName;
        moduleBase.mode = this;
    }

    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    public String getModuleName() {
        return moduleBase.getModuleName();
    }

    public String getModeName() {
        return modeName;
    }

    public void reportAlert(int id, String message) {
        alerts.put(id, message);
    }

    public void removeAlert(int id) {
        alerts.remove(id);
    }

    public Collection<String> getAlerts() {
        return alerts.values();
    }

    /** Puts the interrupt on the host's list and records it in the mode's data model. */
    public void addToIntSrcList(String name, String display, String function) {
        PCGManager.getManager().getInterrupts().add(new PCGManager.InterruptSource(this, name));
        getDataModel().addUsedInterrupt(getModuleData().getInterrupt(name));
    }

    public void removeAllInterrupts() {
        PCGManager.getManager().getInterrupts().removeIf(source -> source.mode() == this);
        getDataModel().removeUsedInterrupts();
    }

    public void addToGenerateList() {
        PCGManager.getManager().getGenerateList().add(this);
    }

    public void removeFromGenerateList() {
        PCGManager.getManager().getGenerateList().remove(this);
    }

    public void needsFocus() {
        getViewer().requestFocusInWindow();
    }

    public void requestModule(String moduleName, String modeName, ModuleEventListener listener) {
        PCGManager.getManager().getRequestedModules(this).add(moduleName);
    }

    public void releaseModule(String moduleName, ModuleEventListener listener) {
        PCGManager.getManager().getRequestedModules(this).remove(moduleName);
    }

    public abstract String pinAllocated(Pin pin);

    public abstract void pinDeallocated(Pin pin);

    public abstract ModeContainer getViewer();

    public abstract void enableMode();

    public abstract void additionalActions();

    public abstract void cleanUp();

    public abstract SaveConfigurationData getSaveConfiguration();

    public abstract String getConfigurationDescription();

    public abstract void codeGenerationSuccessful();

    public abstract void codeGenerationFailed();

    public abstract ModuleConfigurationModel getDataModel();

    public abstract String reloadConfiguration(ReloadModuleData data);

    public abstract String getCTemplate();

    public abstract String getHTemplate();

    public abstract void pcgSettingChanged(PCGEvent event);
}
