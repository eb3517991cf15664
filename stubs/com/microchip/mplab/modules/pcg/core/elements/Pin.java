/* Host stand-in: a device pin that carries one module's function, free or held by one module. */
package com.microchip.mplab.modules.pcg.core.elements;

import com.microchip.mplab.modules.pcg.core.Module;

public class Pin {
    public static final int OUTPUT = 0;

    private final String name;
    private final String nameInUsingModule;
    private Module owner;
    private int direction = 1;
    private boolean digital;

    /** A pin such as "RB5" for the function "OC". */
    public Pin(String name, String nameInUsingModule) {
        this.name = name;
        this.nameInUsingModule = nameInUsingModule;
    }

    public String getNameInUsingModule() {
        return nameInUsingModule;
    }

    public Module getOwner() {
        return owner;
    }

    public void setOwner(Module owner) {
        this.owner = owner;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isDigital() {
        return digital;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }
}
