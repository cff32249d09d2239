package com.brarorel.core.main.model;

/**
 * Values sent in the registration query (guid, pver, osver, dev, bid, lang, regid, deviceid).
 */
public class RegistrationParams {
    public String guid;
    public String protocolVersion;
    public String osVersion;
    public String device;
    public String language;
    public String buildId;
    public String registrationId;
    public String deviceId;
}
