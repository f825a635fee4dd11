/*
 * Empty interface: it declares no methods, so implementing it adds no behaviour.
 */
package com.config.store;

public interface ConfigCallback {
}
