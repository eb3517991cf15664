/* Host stand-in: receives changes of the modules a mode requested. */
package com.microchip.mplab.modules.pcg.core.events;

public interface ModuleEventListener {
    void moduleChanged(ModuleEvent event);
}
