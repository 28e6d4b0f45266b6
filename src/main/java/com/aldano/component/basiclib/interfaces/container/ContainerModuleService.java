/*
 * Declares no methods and serves only as a type for a container module service.
 */
package com.aldano.component.basiclib.interfaces.container;

public interface ContainerModuleService {


}
