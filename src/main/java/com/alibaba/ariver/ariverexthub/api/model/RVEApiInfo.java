/*
 * Describes one API handler registration by its name, scope, process and source. Instances come
 * only from the makeApi factories, because both constructors are private. The three-argument
 * factory sets source to All, and the four-argument one stores the source it is given. The fields
 * are public and mutable, and source has neither getter nor setter.
 */
package com.alibaba.ariver.ariverexthub.api.model;

public class RVEApiInfo {


    public RVEHandlerSource source;
    public RVEHandlerScope scope;
    public RVEHandlerProcess process;
    public String handlerName;

    /**
     * Stores source exactly as passed, so a null source stays null rather than becoming All.
     */
    private RVEApiInfo(String handlerName, RVEHandlerScope scope, RVEHandlerProcess process, RVEHandlerSource source){
        this.handlerName = handlerName;
        this.scope = scope;
        this.process = process;
        this.source = source;
    }

    /**
     * For example, makeApi("foo", App, Normal) gives an info whose source is All.
     */
    public static RVEApiInfo makeApi(String handlerName, RVEHandlerScope scope, RVEHandlerProcess process){
        return new RVEApiInfo(handlerName,scope,process);
    }

    public static RVEApiInfo makeApi(String handlerName, RVEHandlerScope scope, RVEHandlerProcess process, RVEHandlerSource source){
        return new RVEApiInfo(handlerName,scope,process,source);
    }


    /**
     * The caller chose no source, so it defaults to All.
     */
    private RVEApiInfo(String handlerName,RVEHandlerScope scope,RVEHandlerProcess process){
        this.handlerName = handlerName;
        this.scope = scope;
        this.process = process;
        this.source = RVEHandlerSource.All;
    }


    public String getHandlerName() {
        return handlerName;
    }
    public RVEHandlerProcess getProcess() {
        return process;
    }

    public RVEHandlerScope getScope() {
        return scope;
    }


    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public void setProcess(RVEHandlerProcess process) {
        this.process = process;
    }

    public void setScope(RVEHandlerScope scope) {
        this.scope = scope;
    }
}
