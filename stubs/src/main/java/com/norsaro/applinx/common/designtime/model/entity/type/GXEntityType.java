// Stand-in for the entity type base (not the maker's code): each type is a singleton, also after serialization.
package com.norsaro.applinx.common.designtime.model.entity.type;

import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GXEntityType implements GXIEntityType, Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<Class<?>, GXEntityType> INSTANCES = new ConcurrentHashMap<>();

    protected GXEntityType() {
        INSTANCES.putIfAbsent(getClass(), this);
    }

    /** A type read from a stream or an archive is the type's one instance. */
    protected Object readResolve() {
        GXEntityType instance = INSTANCES.get(getClass());
        return instance != null ? instance : this;
    }

    @Override
    public String toString() {
        return getName();
    }
}
