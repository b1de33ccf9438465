// Stand-in for the entity type interface (not the maker's code): a named kind of entity that makes new ones.
package com.norsaro.applinx.common.designtime.model.entity.interfaces;

public interface GXIEntityType {

    String getName();

    GXIEntity newEntity();
}
