// Stand-in for the procedure entity (not the maker's code): an entity with a list of input attributes.
package com.norsaro.applinx.common.designtime.model.entity.procedure;

import com.norsaro.applinx.common.designtime.model.entity.GXAbstractEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class GXProcedureEntity<A extends GXAbstractAttribute> extends GXAbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The input attributes (a REST call takes one query parameter for each). */
    public List<A> getInput() {
        return new ArrayList<>();
    }
}
