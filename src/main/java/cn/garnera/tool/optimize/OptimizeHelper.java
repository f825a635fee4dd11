/*
 * Final class with no members, so it holds no state or behaviour.
 */
package cn.garnera.tool.optimize;

public final class OptimizeHelper {
}
