/* Host stand-in: an interrupt of the module, with its flag, enable bit and handler. */
package com.microchip.mplab.modules.pcg.core.elements;

public record Interrupt(String name, String flag, String enable, String handler) {
}
