package com.aldano.component.basiclib.constant;

public interface AldanoUIRouterConstant {
    /**
     * Router url prefixes.
     * Format: scheme + business module + page + params
     */
    String appScheme = "DDComp://app/";
    /**
     * The part between "//" and "/" names the business module that owns the page.
     */
    String bizloginScheme = "DDComp://bizlogin/";
    String zenriraScheme = "DDComp://zenrira/";
    String bradetiaScheme = "DDComp://bradetia/";
    String bizsearchScheme = "DDComp://bizsearch/";
    String bizreservationScheme = "DDComp://bizreservation/";
    String biztoolsScheme = "DDComp://biztools/";

}
