/* Host stand-in: what a viewer tells its mode, a "setting" with the option chosen or an "action". */
package com.microchip.mplab.modules.pcg.core.events;

public class ViewerEvent {
    private final Object property;
    private final String type;
    private final Object value;

    public ViewerEvent(Object property, String type, Object value) {
        this.property = property;
        this.type = type;
        this.value = value;
    }

    public Object getProperty() {
        return property;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
