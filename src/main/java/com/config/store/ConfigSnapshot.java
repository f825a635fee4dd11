/*
 * Empty class with no state; an instance carries only its type.
 */
package com.config.store;

public class ConfigSnapshot {
}
