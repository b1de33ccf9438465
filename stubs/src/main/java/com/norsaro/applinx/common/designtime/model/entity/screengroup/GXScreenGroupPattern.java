// Stand-in for a screen-group pattern (not the maker's code): where the screens of a group show their name and
// identifiers, and how input fields are made.
package com.norsaro.applinx.common.designtime.model.entity.screengroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GXScreenGroupPattern implements Serializable {

    private static final long serialVersionUID = 1L;

    private GXAbsPatternIdentifier m_patternScreenName;
    private List<GXAbsPatternIdentifier> m_patternIdentifiers = new ArrayList<>();
    private boolean m_createInputFields;
    private boolean m_suggestInputNames;

    public void setPatternScreenName(GXAbsPatternIdentifier patternScreenName) {
        m_patternScreenName = patternScreenName;
    }

    public void setPatternIdentifiers(List<GXAbsPatternIdentifier> patternIdentifiers) {
        m_patternIdentifiers = patternIdentifiers;
    }

    public void setCreateInputFields(boolean createInputFields) {
        m_createInputFields = createInputFields;
    }

    public void setSuggestInputNames(boolean suggestInputNames) {
        m_suggestInputNames = suggestInputNames;
    }
}
