// Stand-in for the single screen entity (not the maker's code): identifiers, field mappings (its references)
// and the screen groups it belongs to.
package com.norsaro.applinx.common.designtime.model.entity.screen;

import com.norsaro.applinx.common.designtime.model.entity.GXAbstractEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIReference;

import java.util.ArrayList;
import java.util.List;

public class GXSingleScreenEntity extends GXAbstractEntity {

    private static final long serialVersionUID = 1L;

    private List<GXIdentifier> m_identifiers = new ArrayList<>();
    private List<GXFieldMapping> m_fieldMappings = new ArrayList<>();
    private List<GXIEntityDescriptor> m_screenGroups = new ArrayList<>();

    /** An archive may leave the field mappings out: they read as none. */
    private Object readResolve() {
        m_fieldMappings = m_fieldMappings != null ? m_fieldMappings : new ArrayList<>();
        return this;
    }

    public List<GXIdentifier> getIdentifiers() {
        return m_identifiers;
    }

    public List<GXFieldMapping> getFieldMappings() {
        return m_fieldMappings;
    }

    public void addScreenGroup(GXIEntityDescriptor screenGroup) {
        m_screenGroups.add(screenGroup);
    }

    /** One reference per field mapping, in order. */
    @Override
    public List<GXIReference> references() {
        List<GXIReference> references = new ArrayList<>();
        for (GXFieldMapping field : m_fieldMappings) {
            GXIReference.GXReferenceRole role = field.isMultiple() ? GXIReference.GXReferenceRole.MAPPING_MULTIPLE_FIELD : GXIReference.GXReferenceRole.MAPPING_SINGLE_FIELD;
            references.add(new GXFieldReference(field, role));
        }
        return references;
    }

    private static class GXFieldReference implements GXIReference, java.io.Serializable {
        private static final long serialVersionUID = 1L;
        private final GXFieldMapping m_target;
        private final GXReferenceRole m_role;

        GXFieldReference(GXFieldMapping target, GXReferenceRole role) {
            m_target = target;
            m_role = role;
        }

        @Override
        public GXFieldMapping getTarget() {
            return m_target;
        }

        @Override
        public GXReferenceRole getRole() {
            return m_role;
        }
    }
}
