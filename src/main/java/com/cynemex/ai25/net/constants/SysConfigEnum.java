package com.cynemex.ai25.net.constants;

/**
 * Keys of the server config (GET api/config and the config map inside the login reply). All values
 * travel as strings.
 */
public enum SysConfigEnum {
    /** Free uses of the AI tools before the pay gate (int). */
    FREE_TRIALS("FREE_TRIALS"),
    /** Text audit before generating (boolean). */
    AITOOL_ENABLE_TEXTCENSOR("AITOOL_ENABLE_TEXTCENSOR"),
    /** Image audit of a reference picture (boolean). */
    AITOOL_ENABLE_IMGCENSOR("AITOOL_ENABLE_IMGCENSOR"),
    /** One-key login offered instead of the login screen (boolean). */
    ONE_KEY_LOGIN("ONE_KEY_LOGIN"),
    /** Charging switched on, so the trial/pay gate applies (boolean). */
    CHARGE_ENABLE("CHARGE_ENABLE");

    private final String keyName;

    SysConfigEnum(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyName() {
        return keyName;
    }
}
