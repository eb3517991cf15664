/* Host stand-in: a module instance of the device, such as "OC1", with its description and its mode. */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;

public class Module {
    private final ModuleData data;
    ModuleMode mode;

    public Module(String moduleName) {
        data = ModuleData.load(moduleName);
    }

    public String getModuleName() {
        return data.getModuleName();
    }

    public ModuleData getModuleData() {
        return data;
    }
}
