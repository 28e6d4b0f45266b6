/*
 * Chooses whether a handler runs in a separate process or in the mini-program's own.
 */
package com.alibaba.ariver.ariverexthub.api.model;

public enum RVEHandlerProcess {
    //运行在独立于小程序的进程
    Remote,
    //运行在小程序的进程
    Normal
}
