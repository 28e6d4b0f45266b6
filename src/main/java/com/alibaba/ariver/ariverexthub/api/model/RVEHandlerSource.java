package com.alibaba.ariver.ariverexthub.api.model;

/**
 * 决定handler的类型 是和Ariver通用在同一个框架下的 还是Ariver无法处理 通过ariver的api进行传递的
 */
public enum RVEHandlerSource {
    /**
     * AriverExcept marks handlers only for calls the Ariver framework itself cannot handle.
     */
    All,
    AriverExcept
}
