// Stand-in for the entity base (not the maker's code): an entity has a descriptor; two entities are equal when
// their descriptors name the same entity and their contents are the same.
package com.norsaro.applinx.common.designtime.model.entity;

import com.norsaro.applinx.common.designtime.model.GXEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIReference;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class GXAbstractEntity implements GXIEntity {

    private static final long serialVersionUID = 1L;

    private GXIEntityDescriptor m_descriptor;

    @Override
    public GXIEntityDescriptor getDescriptor() {
        return m_descriptor;
    }

    public void setDescriptor(GXIEntityDescriptor descriptor) {
        m_descriptor = descriptor;
    }

    /** What the entity refers to (the server stamps it into the descriptor); none by default. */
    public List<GXIReference> references() {
        return Collections.emptyList();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return Objects.equals(m_descriptor, ((GXAbstractEntity) obj).m_descriptor) && contentXml(this).equals(contentXml(obj));
    }

    @Override
    public int hashCode() {
        return m_descriptor == null ? 0 : m_descriptor.hashCode();
    }

    private static XStream m_contentWriter;

    /** Lets XStream write and read the JDK's own lists (Arrays.asList, unmodifiable lists); they are read back as ArrayLists. */
    public static void registerJdkListConverter(XStream xstream) {
        xstream.registerConverter(new CollectionConverter(xstream.getMapper()) {
            @Override
            public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
                return type != null && List.class.isAssignableFrom(type) && type.getName().startsWith("java.util.");
            }

            @Override
            protected Object createCollection(@SuppressWarnings("rawtypes") Class type) {
                return new ArrayList<Object>();
            }
        }, XStream.PRIORITY_LOW);
    }

    /** The entity as XML, each descriptor in it written as its identity only. */
    private static synchronized String contentXml(Object entity) {
        if (m_contentWriter == null) {
            m_contentWriter = new XStream();
            registerJdkListConverter(m_contentWriter);
            m_contentWriter.registerConverter(new Converter() {
                @Override
                public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
                    return type == GXEntityDescriptor.class;
                }

                @Override
                public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
                    GXEntityDescriptor d = (GXEntityDescriptor) source;
                    writer.setValue(d.getGuid() + "|" + d.getName() + "|" + d.getEntityType() + "|" + d.getParentGuid());
                }

                @Override
                public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
                    throw new UnsupportedOperationException();
                }
            });
        }
        return m_contentWriter.toXML(entity);
    }
}
