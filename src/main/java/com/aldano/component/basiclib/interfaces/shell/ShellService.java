/*
 * Declares no methods and acts only as a marker type for a shell service.
 */
package com.aldano.component.basiclib.interfaces.shell;

public interface ShellService {

}
