/*
 * Immutable event pairing an int type code with a PathInfo entity, both fixed at construction and
 * read through final getters.
 */
package cn.garnera.tool.optimize.event;

import cn.garnera.tool.optimize.entity.PathInfo;

public class TypedEvent {
    private final int type;

    public final int getType() {
        return type;
    }

    private final PathInfo entity;

    public final PathInfo getEntity() {
        return entity;
    }

    public TypedEvent(int type, PathInfo entity) {
        this.type = type;
        this.entity = entity;
    }
}
