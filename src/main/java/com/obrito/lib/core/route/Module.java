/*
 * Lists the modules the router can target, each pairing a label used in log messages with the
 * fully qualified class name that RouteRegistry instantiates reflectively.
 */
package com.obrito.lib.core.route;

public enum Module {
    /**
     * With empty strings, PUBLIC_EVENT serves as a broadcast target that RouteBus delivers to
     * every router.
     */
    PUBLIC_EVENT("", ""),
    OCR("YIDaoOCR","com.obrito.module.ocr.OcrModule"),
    MAIN("Main", ""),
    SVideo("SVideo","com.obrito.module.video.SVideoModule"),
    TKModule("TKModule","com.obrito.std.sd.TKModule"),
    CciModule("CciOCR","com.obrito.module.cci.CciModule"),
    CaModule("CaModule","com.obrito.app.ca.CaiModule"),
    AnyChat("AnyChatModule", "com.obrito.module.anychat.AnychatModule");

    private String module;
    private String clasz;

    Module(String module, String clasz) {
        this.module = module;
        this.clasz = clasz;
    }

    public String getClassName() {
        return this.clasz;
    }

    public String getModule() {
        return this.module;
    }
}
