// Stand-in for the descriptor interface (not the maker's code): something an entity refers to, known by name.
package com.norsaro.applinx.common.designtime.model.entity.interfaces;

public interface GXIDescriptor {

    String getName();
}
