/* Host stand-in: what the host reads and records in a mode's data model. */
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Interrupt;

import java.util.List;

public interface ModuleConfigurationModel {
    List<Initializer> getInitializers();

    List<Interrupt> getUsedInterrupts();

    void addUsedInterrupt(Interrupt interrupt);

    void removeUsedInterrupts();

    String getPrefix();
}
