/* Host stand-in: a change in a module that another module requested. */
package com.microchip.mplab.modules.pcg.core.events;

public class ModuleEvent {
}
