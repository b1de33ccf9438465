// Stand-in for the reference interface (not the maker's code): a link from an entity to what it uses, with its role.
package com.norsaro.applinx.common.designtime.model.entity.interfaces;

public interface GXIReference {

    enum GXReferenceRole {
        MAPPING_SINGLE_FIELD, MAPPING_MULTIPLE_FIELD
    }

    GXIDescriptor getTarget();

    GXReferenceRole getRole();
}
