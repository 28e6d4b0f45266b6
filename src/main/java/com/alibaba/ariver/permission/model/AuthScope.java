/*
 * Holds an authorization scope as two mutable strings, a name and its content, which the
 * constructor or setters store and the getters return unchanged.
 */
package com.alibaba.ariver.permission.model;

public class AuthScope {
    private String scopeName;
    private String scopeContent;

    /**
     * Both arguments are stored as given, with no null or empty checks, so either getter can
     * return null.
     */
    public AuthScope(String scopeName, String scopeContent) {
        this.scopeName = scopeName;
        this.scopeContent = scopeContent;
    }

    public String getScopeContent() {
        return scopeContent;
    }

    public String getScopeName() {
        return scopeName;
    }

    public void setScopeContent(String scopeContent) {
        this.scopeContent = scopeContent;
    }

    public void setScopeName(String scopeName) {
        this.scopeName = scopeName;
    }
}
