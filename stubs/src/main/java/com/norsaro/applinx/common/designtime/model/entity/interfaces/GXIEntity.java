// Stand-in for the entity interface (not the maker's code): a design-time object of an application.
package com.norsaro.applinx.common.designtime.model.entity.interfaces;

import java.io.Serializable;

public interface GXIEntity extends Serializable {

    GXIEntityDescriptor getDescriptor();
}
